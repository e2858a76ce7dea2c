/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, not served).
 * A plain map: it draws no tiles, it lists the camera position and each marker (title, snippet,
 * position) as text in the SupportMapFragment's view. Tapping a marker's line counts as a tap on
 * its info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        redraw();
    }

    View getView() {
        return view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        redraw();
    }

    /**
     * Moves the camera at once, with no animation, unlike the Maps SDK, which animates the move
     * over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * Lists the camera and each marker as text rows instead of drawing map tiles. A snippet shows
     * only while the marker's info window is shown, yet tapping a row fires the info window
     * listener even when that window is closed, unlike the Maps SDK, where only a shown info
     * window takes the tap.
     */
    private void redraw() {
        view.removeAllViews();
        TextView camera = new TextView(view.getContext());
        camera.setText(target.latitude + ", " + target.longitude + " (zoom " + zoom + ")");
        view.addView(camera);
        for (final Marker marker : markers) {
            TextView line = new TextView(view.getContext());
            StringBuilder text = new StringBuilder();
            text.append(marker.getTitle() == null ? "" : marker.getTitle());
            if (marker.isInfoWindowShown() && marker.getSnippet() != null) {
                text.append('\n').append(marker.getSnippet());
            }
            text.append('\n').append(marker.getPosition().latitude).append(", ")
                    .append(marker.getPosition().longitude);
            line.setText(text);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInfoWindowClickListener != null) {
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            view.addView(line);
        }
    }
}
