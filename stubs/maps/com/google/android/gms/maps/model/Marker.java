/*
 * Stand-in for the Google Maps SDK for Android, which no registry here serves. The app only
 * declares fields of this type and never uses them, so it is empty.
 */
package com.google.android.gms.maps.model;

public class Marker {
}
