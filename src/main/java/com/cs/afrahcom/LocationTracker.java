/*
 * Takes a single snapshot of the device's last known position when constructed, trying GPS before
 * the network provider. It answers coordinate queries from that snapshot and never refreshes it.
 * promptEnableLocation shows a dialog that opens the system location settings.
 */
package com.cs.afrahcom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/** The device's last known position, from GPS or the network. */
public class LocationTracker {

    private final Context context;
    private Location location;

    public LocationTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service there is no snapshot, and canGetLocation stays false.
        if (manager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check makes GPS win: the network provider is asked only when GPS is off
                // or had no last fix.
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; it is treated the same as having no fix.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is also a real coordinate, so callers must check canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Asks the user to turn location on, opening the settings. */
    public void promptEnableLocation() {
        new AlertDialog.Builder(context)
                .setMessage("Location is off. Turn it on in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
