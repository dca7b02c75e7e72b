/*
 * Computes the latitude/longitude bounds that enclose a map circle by moving its center one radius
 * north, east, south and west, then letting the bounds builder span those four points.
 */
package com.britedor.utils;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

public class GeoUtilities {

    public static LatLngBounds getLatLngBounds(Circle circle) {
        // Offsets use headings in degrees, so 0, 90, 180 and 270 give the circle's outermost
        // points. A 1000 m radius yields points 1 km out on each side.
        return new LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius(), 0))
                .include(SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius(), 90))
                .include(SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius(), 180))
                .include(SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius(), 270))
                .build();
    }
}
