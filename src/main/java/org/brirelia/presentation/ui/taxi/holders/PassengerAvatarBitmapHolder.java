/*
 * Caches avatar bitmaps by user id in a concurrent map. Setting an id that already has a bitmap
 * overwrites it, and a lookup of an unknown id returns null.
 */
package org.brirelia.presentation.ui.taxi.holders;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class PassengerAvatarBitmapHolder {
    private ConcurrentHashMap<String, Bitmap> map = new ConcurrentHashMap<>();

    public Bitmap getUserAvatarBitmap(String userId){
        return map.get(userId);
    }

    public void setUserAvatarBitmap(String userId, Bitmap bitmap){
        if(map.containsKey(userId)) {
            map.replace(userId, bitmap);
        } else {
            map.put(userId, bitmap);
        }
    }
}
