/*
 * Represents one amenity with an id, an icon and a title resource, and turns a bit mask back into
 * the matching entries of AmenitiesCollection.
 */
package org.brirelia.presentation.ui.hotels.model.local;

import java.util.ArrayList;
import java.util.List;

public class AmenityLocal extends BaseLocalObject {

    private long id;
    private int iconResId;
    private int titleResId;

    /**
     * Leaves titleResId at 0, so getTitleResId and toString give 0 for objects built this way.
     */
    protected AmenityLocal(AmenitiesCollection collection,long id, String title, int iconResId) {
        super(collection, title);
        this.id = id;
        this.iconResId = iconResId;
    }

    protected AmenityLocal(AmenitiesCollection collection,long id, int titleResId, int iconResId) {
        super(collection);
        this.id = id;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String toString() {
        return String.valueOf(titleResId);
    }

    /**
     * Walks the mask one bit at a time from the lowest. Shifting right then left clears bit 0, so
     * a smaller result means that bit was set and the entry at index i is added. Mask 5 (binary
     * 101) yields indexes 0 and 2. A zero or negative mask gives an empty list, and each set bit
     * needs an entry at its index.
     */
    public static List<AmenityLocal> decodeAmenities(long mask) {
        List<AmenityLocal> result = new ArrayList<AmenityLocal>();
        List<BaseLocalObject> amenities = AmenitiesCollection.INSTANCE.toObjects();

        long tmpMask = mask;
        int i = 0;
        while (tmpMask > 0 ) {
            long shifted = (tmpMask >> 1);
            // lowest bit of the current mask is set
            if (((shifted << 1) < tmpMask)) {
                result.add((AmenityLocal) amenities.get(i));
            }
            tmpMask = shifted;
            i++;
        }

        return result;
    }
}
