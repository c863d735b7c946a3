/*
 * Computes a LatLngBounds enclosing a list of points. It then widens the bounds along one axis
 * when that side is narrower than OFFSET, so the map does not zoom in too far.
 */
package org.brirelia.presentation.ui.activities.event.search.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapZoomLevelUtil {

    private static final double OFFSET = 0.101;

    public static LatLngBounds setMarkers(List<LatLng> points) {

        // Each value starts at the opposite extreme so the first point replaces all four.
        double maxLatitude = -Double.MAX_VALUE;
        double minLatitude = Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLongitude = -Double.MAX_VALUE;

        for (LatLng point : points) {
            maxLatitude = Math.max(point.latitude, maxLatitude);
            minLatitude = Math.min(point.latitude, minLatitude);
            maxLongitude = Math.max(point.longitude, maxLongitude);
            minLongitude = Math.min(point.longitude, minLongitude);
        }
        // An empty list leaves minLatitude at Double.MAX_VALUE, so it falls into the second check
        // and returns null; callers must handle null.
        if(maxLatitude > 90){
            return null;
        }else if(minLatitude > 90){
            return null;
        }
        LatLngBounds bndryBounds = new LatLngBounds(
                new LatLng(minLatitude, minLongitude), new LatLng(
                maxLatitude, maxLongitude));

        bndryBounds = adjustBoundsForMaxZoomLevel(bndryBounds);

        return bndryBounds;
    }


    // Widens bounds that are too narrow so the map does not zoom in too far.
    private static LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {

        LatLngBounds b = bounds;
        LatLng southwest = b.southwest;
        LatLng northeast = b.northeast;

        double diffLat = Math.abs(southwest.latitude - northeast.latitude);
        double diffLon = Math.abs(southwest.longitude - northeast.longitude);

        // At most one axis is widened: longitude is checked only when latitude is already wide
        // enough. The delta makes the new span exactly twice OFFSET. For example, a span of 0.02
        // gives delta 0.091 and a new span of 0.02 + 2 × 0.091 = 0.202.
        if (diffLat < OFFSET) {
            double delta = OFFSET - (diffLat / 2);
            LatLng newSouthWest = new LatLng(southwest.latitude - delta,
                    southwest.longitude);
            LatLng newNortEast = new LatLng(northeast.latitude + delta,
                    northeast.longitude);

            b = new LatLngBounds(newSouthWest, newNortEast);
        } else if (diffLon < OFFSET) {
            double delta = OFFSET - (diffLon / 2);
            LatLng newSouthWest = new LatLng(southwest.latitude, southwest.longitude
                    - delta);
            LatLng newNortEast = new LatLng(northeast.latitude, northeast.longitude
                    + delta);

            b = new LatLngBounds(newSouthWest, newNortEast);
        }

        return b;
    }

}
