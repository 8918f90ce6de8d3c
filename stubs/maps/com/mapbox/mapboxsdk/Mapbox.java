/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * Holds nothing: the stand-in map needs no access token.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static final Mapbox INSTANCE = new Mapbox();

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }
}
