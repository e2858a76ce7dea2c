/*
 * Stand-in for com.google.android.gms.location.places.Place (Places API, withdrawn and not
 * served; play-services-location 16.0.0 on the class path holds only places.PlaceReport).
 * The members the app reads from a picked place.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Declares only four of the Places API Place getters.
 */
public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
