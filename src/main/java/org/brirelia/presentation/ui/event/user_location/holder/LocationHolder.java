/*
 * Keeps one process-wide map from user id to User, reached through a lazily created instance whose
 * getInstance is synchronized so concurrent first calls share it. Reads go straight to the map,
 * and writes store the entry for an id or overwrite the one already there.
 */
package org.brirelia.presentation.ui.event.user_location.holder;

import java.util.concurrent.ConcurrentHashMap;

import org.brirelia.presentation.ui.event.user_location.entity.User;

public class LocationHolder {

    private static LocationHolder mLocationHolder;

    private ConcurrentHashMap<String, User> userLocation = new ConcurrentHashMap<>();

    public static synchronized LocationHolder getInstance() {
        if (mLocationHolder == null) {
            mLocationHolder = new LocationHolder();
        }
        return mLocationHolder;
    }

    public User getUserLocation(String userId) {
        return userLocation.get(userId);
    }

    /**
     * Either branch leaves user stored under userId. ConcurrentHashMap rejects null keys and
     * values, so a null id or user throws NullPointerException here, and a null id also throws in
     * getUserLocation.
     */
    public void setUserLocation(String userId, User user) {
        createMapIfNotExist();
        if (userLocation.containsKey(userId)) {
            userLocation.replace(userId, user);
        } else {
            userLocation.put(userId, user);
        }

    }

    private void createMapIfNotExist(){
        if(userLocation ==null){
            userLocation =new ConcurrentHashMap<>();
        }
    }

}
