/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * A style is only loaded in name here: nothing is drawn.
 */
package com.mapbox.mapboxsdk.maps;

public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
