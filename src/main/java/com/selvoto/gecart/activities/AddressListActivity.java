/*
 * Shows the saved addresses as an expandable list with one group per address, where opening a
 * group collapses the previously opened one and marks its address as the default inside a Realm
 * transaction. onCreate reads the cart and preference extras and builds the adapter from the
 * AddressManager list. It also registers the activity as the manager's listener, which onDestroy
 * undoes. addressListChanged then swaps the new list into the adapter and toggles between the list
 * and the empty-state text. onResume closes the screen when the stored perishable token is empty,
 * and the floating button opens AddressNewActivity.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.AddressListAdapter;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Address;

import io.realm.Realm;

import java.util.List;

public class AddressListActivity extends AppCompatActivity implements AddressManager.NotificationListenerAddress {


    private AddressListAdapter listAdapter;
    /**
     * Replaced by addressListChanged, so the expand listener always indexes into the latest list
     * rather than the one loaded in setUpViews.
     */
    private List<Address> addresses;
    private ExpandableListView expListView;
    private FloatingActionButton fab;
    private boolean fromCart;
    public static final String FROM_CART = "FROM_CART";
    private String preferredPaymentOption;
    private String preferredDeliveryOption;
    private int preferredTimeSlot;
    private TextView textNoAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
        initViews();
        setUpViews();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Paired with removeAddressListener in onDestroy, so callbacks stop once this activity is
        // destroyed.
        AddressManager.getInstance().addAddressListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty token is treated as logged out; checking on every resume also closes the screen
        // when returning here after a logout elsewhere.
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to see your address List", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AddressManager.getInstance().removeAddressListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    private void init() {
        fromCart = getIntent().getBooleanExtra(FROM_CART, false);
        // -1 when the extra is absent, and the two string extras are null when absent; all four go
        // unchanged into the adapter.
        preferredTimeSlot = getIntent().getIntExtra("PREFERRED_TIME_SLOT", -1);
        preferredPaymentOption = getIntent().getStringExtra("PREFERRED_PAYMENT_OPTION");
        preferredDeliveryOption = getIntent().getStringExtra("PREFERRED_DELIVERY_OPTION");
    }

    private void initViews() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        expListView = (ExpandableListView) findViewById(R.id.addressListView);
        textNoAddress = (TextView) findViewById(R.id.tvNoAddress);
    }

    private void setUpViews() {
        addresses = AddressManager.getInstance().getAddressList();
        listAdapter = new AddressListAdapter(this, addresses, fromCart, preferredTimeSlot, preferredPaymentOption, preferredDeliveryOption);
        // setting list adapter
        expListView.setAdapter(listAdapter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        // Puts the group indicator near the right edge: on a 1080-pixel-wide screen at density 3.0
        // the bounds are 1080-210=870 to 1080-30=1050.
        expListView.setIndicatorBounds(width - GetPixelFromDips(70), width - GetPixelFromDips(10));
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at 0, so the first expansion of group 0 neither collapses anything nor
            // changes the default address.
            int previousGroup = 0;

            @Override
            public void onGroupExpand(final int groupPosition) {

                if (groupPosition != previousGroup) {
                    expListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;


                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Clearing the old default and setting the new one in the same
                            // transaction commits both writes together.
                            AddressManager.getInstance().resetDefaultAddress();
                            addresses.get(groupPosition).setDefault(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 70 dips at density 2.0 gives
     * 140.5, which becomes 140.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    private void setListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddressListActivity.this, AddressNewActivity.class));
            }
        });
    }

    @Override
    public void addressListChanged(List<Address> newAddresses) {
        addresses = newAddresses;
        listAdapter.setAddresses(newAddresses);
        if (newAddresses.size() == 0) {
            expListView.setVisibility(View.GONE);
            textNoAddress.setVisibility(View.VISIBLE);
        }else {
            // expandGroup also fires the expand listener above, so if another group was open it is
            // collapsed and the first address becomes the default.
            expListView.expandGroup(0);
            expListView.setVisibility(View.VISIBLE);
            textNoAddress.setVisibility(View.GONE);
            for (int i = 1; i < newAddresses.size(); i++) {
                expListView.collapseGroup(i);
            }
        }
    }
}
