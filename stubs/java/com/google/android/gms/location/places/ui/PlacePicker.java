/*
 * Stand-in for com.google.android.gms.location.places.ui.PlacePicker (Places API, withdrawn and
 * not served). IntentBuilder.build(Activity) gives an Intent for the plain stand-in picker,
 * PlacePickerActivity (name, address, latitude, longitude typed in); getPlace(Context, Intent)
 * reads the picked place back from the result Intent's extras (keys EXTRA_* below).
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String EXTRA_ID = "com.google.android.gms.location.places.ui.ID";
    public static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.NAME";
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.ADDRESS";
    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        /**
         * Opens the local PlacePickerActivity form instead of the Places API picker, and never
         * throws the two declared Play services exceptions.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /** The place in a picker result Intent, or null when it holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE)) {
            return null;
        }
        final String id = intent.getStringExtra(EXTRA_ID);
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public String getId() {
                return id == null ? "" : id;
            }

            @Override
            public CharSequence getName() {
                return name == null ? "" : name;
            }

            @Override
            public CharSequence getAddress() {
                return address == null ? "" : address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
