/*
 * Keeps one cached Profile in memory, backed by ProfileDao storage. getProfile fills the cache
 * lazily from the first stored profile, and setProfile replaces it. The save and clear methods
 * write through to the DAO.
 */
package org.brirelia.presentation.ui.profile.model;

import java.util.List;

import org.brirelia.presentation.ui.model.Proxy;
import org.brirelia.presentation.ui.utils.L;

public class ProfileProxy extends Proxy {

    private Profile profile;
    private Profile openProfile;
    private ProfileDao dao = new ProfileDao();
    public static final String NAME = "profile.proxy";

    public Profile getOpenProfile() {
        return openProfile;
    }

    public ProfileProxy() {
        super(NAME);
    }

    /**
     * Returns the cached profile when set. Otherwise it loads all stored profiles and caches the
     * first. It returns null only when storage is empty, so the next call queries storage again.
     */
    public Profile getProfile(){
        if (profile != null) {
            return profile;
        }

        List<Profile> profiles = dao.getAllSafe();
        L.INSTANCE.d("profile: "+profiles);
        if (!profiles.isEmpty()) {
            profile = profiles.get(0);
            return profile;
        }

        return null;
    }

    public void setProfile(Profile profile){
        // Copies the location's city name and id into the profile's own fields and drops the
        // location object before caching. A profile without a location is cached unchanged.
        if (profile != null && profile.getLocation() != null) {
            profile.setCity(profile.getLocation().getCityName());
            profile.setCityId(profile.getLocation().getCityId());
            profile.setLocation(null);
        }
        this.profile = profile;
    }


    public void saveProfile(Profile profile) {
        dao.saveOrUpdateSafe(profile);
    }

    public void saveProfile(Profile profile, Runnable runnable) {
        dao.saveOrUpdateSafe(profile);
        // The callback runs synchronously, only after saveOrUpdateSafe has returned.
        runnable.run();
    }

    public void clearProfile() {
        // Caches an empty Profile rather than null, so getProfile after clearing returns it
        // instead of reloading from the DAO.
        this.profile = new Profile();
        dao.clearData();
    }
}
