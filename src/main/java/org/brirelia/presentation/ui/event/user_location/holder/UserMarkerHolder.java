/*
 * Tracks the map marker currently shown for each user id in one shared instance. Setting a marker
 * for an id that already has one first removes the old marker from the map, so each user keeps one
 * pin set through this holder.
 */
package org.brirelia.presentation.ui.event.user_location.holder;

import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.ConcurrentHashMap;

public class UserMarkerHolder {

    private static UserMarkerHolder sUserMarkerHolder;

    private ConcurrentHashMap<String, Marker> map = new ConcurrentHashMap<>();

    public static synchronized UserMarkerHolder getInstance() {
        if (sUserMarkerHolder == null) {
            sUserMarkerHolder = new UserMarkerHolder();
        }
        return sUserMarkerHolder;
    }


    public Marker getUserMarker(String userId) {
        // A null id returns null here instead of reaching ConcurrentHashMap.get, which would
        // throw.
        if (this.map != null && userId != null) {
            return map.get(userId);
        } else {
            return null;
        }
    }

    public void setUserMarker(String userId, Marker marker) {
        createMapIfNotExist();
        if (map.containsKey(userId)) {
            // The previous marker is taken off the map before its entry is replaced, so the old
            // pin does not linger. Marker methods belong on the UI thread, so callers must call
            // this from there.
            map.get(userId).remove();
            map.replace(userId, marker);
        } else {
            map.put(userId, marker);
        }
    }

    /**
     * Only the lookup is emptied; markers already added stay on the GoogleMap.
     */
    public void clear() {
        map.clear();
    }

    private void createMapIfNotExist() {
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
    }
}
