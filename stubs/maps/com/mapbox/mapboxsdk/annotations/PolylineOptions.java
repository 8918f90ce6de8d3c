/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * Only the points are kept: nothing is drawn.
 */
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
