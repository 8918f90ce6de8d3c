/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * A camera update is the camera position that it leads to.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }

    /** Centres the camera on the bounds; the padding in pixels does not matter without a screen. */
    public static CameraPosition newLatLngBounds(LatLngBounds bounds, int padding) {
        // Zoom stays 0 here, where Mapbox fits it to the bounds.
        return new CameraPosition.Builder().target(bounds.getCenter()).build();
    }
}
