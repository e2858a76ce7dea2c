/*
 * Robolectric shadow for Geocoder, installed through @Config(shadows = ...) on the tests that open
 * a place picker.
 */
package com.cs.afrahcom.hostdash;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's reverse geocoder, finding one address where Robolectric's finds none: the place pickers read the first. */
@Implements(Geocoder.class)
public class OneAddressGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Coordinates and maxResults are ignored, so every lookup returns the same address whose
        // locality is "Riyadh".
        Address address = new Address(Locale.US);
        address.setLocality("Riyadh");
        return Collections.singletonList(address);
    }
}
