/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK, not served).
 * Names a marker icon: a drawable resource id, or 0 for the default marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
