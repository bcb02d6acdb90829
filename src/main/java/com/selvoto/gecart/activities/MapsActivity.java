/*
 * Holds one chosen point, selectedLatLng, which starts from the intent extras when
 * IS_PLACE_SELECTED is true and is replaced by each tap on the map. onMapReady centres the camera
 * on that point, or on SHOP_AREA when there is none, and marks the point if it exists. The confirm
 * button returns the point as SELECTED_PLACE_LAT and SELECTED_PLACE_LON with RESULT_OK, or asks
 * for a tap while no point is chosen.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.selvoto.gecart.R;

/**
 * Lets the user pick a delivery point on the map, starting at the point passed in
 * (SELECTED_PLACE_LAT/LON with IS_PLACE_SELECTED) or in the shop's area. Confirming returns the
 * point; Back returns nothing.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Where the map opens when no point is passed in: the shop's area.
     */
    private static final LatLng SHOP_AREA = new LatLng(10.1101, 76.4735);

    private GoogleMap mMap;
    private LatLng selectedLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getBooleanExtra("IS_PLACE_SELECTED", false)) {
            // The 0 defaults apply only when the flag is true but a coordinate extra is missing.
            selectedLatLng = new LatLng(getIntent().getDoubleExtra("SELECTED_PLACE_LAT", 0),
                    getIntent().getDoubleExtra("SELECTED_PLACE_LON", 0));
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        findViewById(R.id.confirmLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null only when no point was passed in and the map hasn't been tapped yet.
                if (selectedLatLng == null) {
                    Toast.makeText(MapsActivity.this, "Tap the map to choose your location", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("SELECTED_PLACE_LAT", selectedLatLng.latitude);
                data.putExtra("SELECTED_PLACE_LON", selectedLatLng.longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom level 15, on the passed point when there is one and otherwise on SHOP_AREA.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng != null ? selectedLatLng : SHOP_AREA, 15));
        if (selectedLatLng != null) {
            mMap.addMarker(new MarkerOptions().position(selectedLatLng));
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectedLatLng = latLng;
                // Clearing first leaves exactly one marker, at the latest tap.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng));
            }
        });
    }
}
