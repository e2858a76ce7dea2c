/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK, not served).
 * A move of the camera: a new target, a new zoom, or both (null / NaN = keep).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
