/*
 * Caches rendered avatar bitmaps by user id in one shared instance. A marker image built once can
 * then be reused instead of drawn again.
 */
package org.brirelia.presentation.ui.event.user_location.holder;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class UserAvatarBitmapHolder {

    private static UserAvatarBitmapHolder sUserAvatarBitmapHolder;

    private ConcurrentHashMap<String, Bitmap> map = new ConcurrentHashMap<>();

    public static UserAvatarBitmapHolder getInstance() {
        if (sUserAvatarBitmapHolder == null) {
            sUserAvatarBitmapHolder = new UserAvatarBitmapHolder();
        }
        return sUserAvatarBitmapHolder;
    }

    public Bitmap getUserAvatarBitmap(String userId) {
        return map.get(userId);
    }

    /**
     * Either branch leaves bitmap as the only entry for userId, so the map holds just the latest
     * bitmap per user. Null ids or bitmaps throw, as ConcurrentHashMap allows no nulls.
     */
    public void setUserAvatarBitmap(String userId, Bitmap bitmap) {
        createMapIfNotExist();
        if (map.containsKey(userId)) {
            map.replace(userId, bitmap);
        } else {
            map.put(userId, bitmap);
        }
    }

    private void createMapIfNotExist() {
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
    }
}
