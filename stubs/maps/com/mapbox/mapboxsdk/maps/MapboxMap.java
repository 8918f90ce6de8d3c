/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * The map keeps the markers, polylines and camera position that it is given, so that they can be
 * read back; nothing is drawn.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;

    /**
     * Calls back before returning, unlike Mapbox, which loads the style from the uri later.
     */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        callback.onStyleLoaded(new Style());
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
    }

    public void addPolyline(PolylineOptions polyline) {
        polylines.add(polyline);
    }

    /** The stand-in moves at once; the duration in milliseconds is not waited for. */
    public void animateCamera(CameraPosition update, int durationMs) {
        cameraPosition = update;
    }

    public void easeCamera(CameraPosition update, int durationMs) {
        cameraPosition = update;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }
}
