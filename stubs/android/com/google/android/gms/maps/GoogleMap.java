// Stand-in for Google Maps' GoogleMap: Google Maps needs Google Play services on a device, which
// Robolectric lacks. A plain stand-in: a text view of the camera target and marker, which reports
// a tap as the point that far from the camera target at the camera's zoom.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final TextView view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private Marker marker;
    private OnMapClickListener clickListener;

    @SuppressLint("ClickableViewAccessibility")
    GoogleMap(TextView view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                    // Web Mercator near the target: 256 px span 360 degrees at zoom 0
                    double degreesPerPixel = 360 / (256 * Math.pow(2, zoom) * v.getResources().getDisplayMetrics().density);
                    clickListener.onMapClick(new LatLng(
                            target.latitude - (event.getY() - v.getHeight() / 2f) * degreesPerPixel,
                            target.longitude + (event.getX() - v.getWidth() / 2f) * degreesPerPixel));
                }
                return true;
            }
        });
        show();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        show();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        marker = new Marker(options.getPosition());
        show();
        return marker;
    }

    public void clear() {
        marker = null;
        show();
    }

    private void show() {
        view.setText("Map around " + target.latitude + ", " + target.longitude
                + (marker == null ? "" : "\nMarker at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude));
    }
}
