/*
 * Stand-in for the Mapbox Android map SDK, whose map is a native renderer that cannot run here.
 * The view shows a plain area; its map keeps what it is given, and is handed to getMapAsync's
 * callback on the main thread's next turn, as a real map is handed over once it is ready.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The lifecycle calls have nothing to start or release in the stand-in. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Always posts, unlike Mapbox, which hands an already ready map over at once.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
