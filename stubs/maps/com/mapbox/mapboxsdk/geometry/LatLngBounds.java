/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 */
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds {
    private final double south;
    private final double west;
    private final double north;
    private final double east;

    LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public LatLng getCenter() {
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public static final class Builder {
        private final List<LatLng> points = new ArrayList<>();

        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        /** Bounds need at least two points; a null point throws as well. */
        public LatLngBounds build() {
            if (points.size() < 2) {
                throw new IllegalStateException("Bounds need at least two points, got " + points.size());
            }
            double south = 90, west = 180, north = -90, east = -180;
            for (LatLng point : points) {
                south = Math.min(south, point.getLatitude());
                north = Math.max(north, point.getLatitude());
                west = Math.min(west, point.getLongitude());
                east = Math.max(east, point.getLongitude());
            }
            return new LatLngBounds(south, west, north, east);
        }
    }
}
