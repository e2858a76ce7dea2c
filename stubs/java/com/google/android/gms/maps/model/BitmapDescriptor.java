/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK, not served).
 * A marker icon; the plain map draws none, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
