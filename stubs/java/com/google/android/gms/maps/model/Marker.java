/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, not served).
 * A marker on the stand-in map; showInfoWindow() shows its title and snippet in the map's text.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private boolean infoWindowShown;

    /** Made by the stand-in GoogleMap; onChange redraws the map's text. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void showInfoWindow() {
        // Never reset here; the Maps SDK keeps one info window open at a time, so another marker's
        // showInfoWindow closes this one.
        infoWindowShown = true;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
