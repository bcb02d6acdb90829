// Stand-in for Google Maps' SupportMapFragment (see GoogleMap.java): a fragment holding the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private OnMapReadyCallback pendingCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a plain tinted TextView where the library's fragment renders a Google map.
        // GoogleMap only writes the camera target and the marker into it as text.
        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.rgb(200, 230, 201));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        map = new GoogleMap(view);
        if (pendingCallback != null) {
            pendingCallback.onMapReady(map);
            pendingCallback = null;
        }
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) callback.onMapReady(map);
        else pendingCallback = callback;
    }
}
