/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
