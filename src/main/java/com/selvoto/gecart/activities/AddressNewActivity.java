/*
 * Form for creating a new delivery address or, when an address id arrives in the intent, editing
 * that stored address. setUpViews fills two selection-only dropdowns from string-array resources,
 * rebuilding the area list from the chosen panchayath on every panchayath change, and in edit mode
 * it preloads the fields and the map coordinates. setListeners must run after setUpViews, because
 * the save button's add-or-update behaviour is chosen by whether an address was loaded. The map
 * field opens MapsActivity for a result that fills a Place holder. On save, the inputs are
 * validated and written to an Address in a Realm transaction that also clears the previous
 * default, then sent through AddressManager behind a progress dialog.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.utilities.Utilities;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressNewActivity extends AppCompatActivity {
    private EditText mNameTextView;
    private EditText mMobileTextView;
    private EditText mAddress1TextView;
    private AutoCompleteTextView mPanchayathTextView, mAreaTextView;
    private Button mAddressSaveButton;
    /**
     * Null until an address is loaded for editing or a map result arrives; the save handlers and
     * launchMap read its coordinates.
     */
    private Place mPlace;
    private TextView mMapTextView;
    /**
     * 0 when no id was passed, which selects create mode.
     */
    private int editingAddressId;
    /**
     * Set only when the id lookup in setUpViews succeeds; setListeners uses it to pick the update
     * handler over the add handler.
     */
    private Address address;
    /**
     * Request code that onActivityResult matches before reading the chosen coordinates.
     */
    static final int PICK_PLACE_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_new);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
        initViews();
        setUpViews();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to add new address", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void init() {
        editingAddressId = getIntent().getIntExtra("SELECTED_ADDRESS_ID", 0);
    }

    private void initViews() {
        mNameTextView = (EditText) findViewById(R.id.nameTextView);
        mMobileTextView = (EditText) findViewById(R.id.mobileTextView);
        mAddress1TextView = (EditText) findViewById(R.id.address1TextView);
        mPanchayathTextView = (AutoCompleteTextView) findViewById(R.id.panchayathSpinner);
        mAreaTextView = (AutoCompleteTextView) findViewById(R.id.areaSpinner);
        mAddressSaveButton = (Button) findViewById(R.id.addressSaveButton);
        mMapTextView = (TextView) findViewById(R.id.mapTextView);
    }

    private void setUpPanchayathListView() {
        String[] stringArray = getResources().getStringArray(R.array.panchayath_list);
        List<String> arrayList = Arrays.asList(stringArray);
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, arrayList);

        mPanchayathTextView.setAdapter(adapter);
        // With no key listener the field cannot be typed into, so its text comes only from a
        // dropdown pick or from setText in edit mode.
        mPanchayathTextView.setKeyListener(null);
        mPanchayathTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                mPanchayathTextView.showDropDown();
            }
        });
        // The click listener covers taps on an already focused field; this one opens the list when
        // focus first arrives.
        mPanchayathTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                if (b) {
                    mPanchayathTextView.showDropDown();
                }
            }
        });
        // Runs on every text change, including the setText in edit mode, so the area dropdown
        // always matches the panchayath currently shown.
        mPanchayathTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setUpAreaListView();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Rebuilds the area adapter and reattaches the area listeners each time it is called. Matching
     * ignores case: with "x" chosen, entries "X/one" and "x/two" yield one and two. An entry whose
     * prefix matches must contain a "/" with text after it, because splitArray[1] is read.
     */
    private void setUpAreaListView() {
        String[] stringArray = getResources().getStringArray(R.array.area_list);
        // Entries are "panchayath/area"; keep the areas of the chosen panchayath
        List<String> arrayList = new ArrayList<>();
        String panchayath = mPanchayathTextView.getText().toString();
        // With no panchayath chosen the adapter gets an empty list, so no areas are offered yet.
        if (!panchayath.equals("")) {
            for (String area : stringArray) {
                String[] splitArray = area.split("/");
                if (panchayath.equalsIgnoreCase(splitArray[0])) {
                    arrayList.add(splitArray[1]);
                }
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, arrayList);
        mAreaTextView.setAdapter(adapter);
        mAreaTextView.setKeyListener(null);
        mAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                mAreaTextView.showDropDown();
            }
        });
        mAreaTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Utilities.hideKeyBoard(AddressNewActivity.this);
                if (b) {
                    mAreaTextView.showDropDown();
                }
            }
        });
    }

    private void setUpViews() {
        setUpPanchayathListView();
        // Called once here so the area field has an adapter and listeners before any panchayath is
        // picked.
        setUpAreaListView();
        /*
            If an address id is provided then we are editing that address
         */
        if (editingAddressId != 0) {
            Address address = AddressManager.getInstance().getAddressWithId(editingAddressId);
            // An unknown id leaves the form empty and address null, so saving adds a new address
            // instead of updating.
            if (address == null) return;
            this.address = address;
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            // The Place name is the coordinate text shown in the map field, and validation
            // requires that field to be non-empty.
            mPlace = new Place(latitude, longitude, "Latitude: " + latitude + ", Longitude: " + longitude);
            mMapTextView.setText(mPlace.name);
            mNameTextView.setText(address.getName());
            mMobileTextView.setText(address.getMobile());
            mAddress1TextView.setText(address.getAddressLine1());
            // Address line two holds the panchayath and the city holds the area
            mPanchayathTextView.setText(address.getAddressLine2());
            mAreaTextView.setText(address.getCity());
            // Labels the button for edit mode; the update behaviour itself is attached in
            // setListeners.
            mAddressSaveButton.setText("UPDATE");
        }
    }

    private void setListeners() {
        mMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMap();
            }
        });
        // Decided once at setup, so the button keeps whichever handler is chosen here for the
        // activity's lifetime.
        if (address == null) {
            mAddressSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkForInvalidInputs()) return;
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Clearing the old default in the same transaction that marks this address
                    // default means the two changes commit together.
                    AddressManager.getInstance().resetDefaultAddress();
                    Address address = new Address();
                    address.setName(mNameTextView.getText().toString());
                    address.setMobile(mMobileTextView.getText().toString());
                    address.setAddressLine1(mAddress1TextView.getText().toString());
                    address.setAddressLine2(mPanchayathTextView.getText().toString());
                    address.setCity(mAreaTextView.getText().toString());
                    // Pincode and district are fixed values written on every save, whatever the
                    // user entered.
                    address.setPincode("683542");
                    address.setDistrict("Ernakulam");
                    // checkForInvalidInputs rejects an empty map field, and this code sets that
                    // field's text only together with mPlace.
                    address.setLatitude(mPlace.latitude);
                    address.setLongitude(mPlace.longitude);
                    address.setDefault(true);
                    realm.commitTransaction();
                    // The dialog is shown after the local commit; both callbacks dismiss it.
                    ProgressDialogManager.getInstance(AddressNewActivity.this).setProgressMessage("Saving your new address, Please wait").show();
                    AddressManager.getInstance().addAddress(address, new AddressManager.AddressCRUDListener() {
                        @Override
                        public void addressCRUDSuccess() {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            // Success closes the form.
                            finish();
                        }

                        @Override
                        public void addressCRUDFailed(String errorMessage) {
                            // Failure leaves the form open with its entries so the user can retry;
                            // the OK button only closes the alert.
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            new AlertDialog.Builder(AddressNewActivity.this)
                                    .setTitle("Error")
                                    .setMessage(errorMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }, AddressNewActivity.this);
                }
            });
        } else {
            mAddressSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkForInvalidInputs()) return;
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    AddressManager.getInstance().resetDefaultAddress();
                    // The loaded address is modified directly inside the transaction, so the local
                    // record changes before the remote edit is confirmed.
                    address.setDefault(true);
                    address.setName(mNameTextView.getText().toString());
                    address.setMobile(mMobileTextView.getText().toString());
                    address.setAddressLine1(mAddress1TextView.getText().toString());
                    address.setAddressLine2(mPanchayathTextView.getText().toString());
                    address.setCity(mAreaTextView.getText().toString());
                    address.setPincode("683542");
                    address.setDistrict("Ernakulam");
                    address.setLatitude(mPlace.latitude);
                    address.setLongitude(mPlace.longitude);
                    realm.commitTransaction();
                    ProgressDialogManager.getInstance(AddressNewActivity.this).setProgressMessage("Updating you address, Please wait").show();
                    // copyFromRealm hands editAddress a detached copy of the just-updated address.
                    AddressManager.getInstance().editAddress(realm.copyFromRealm(address), new AddressManager.AddressCRUDListener() {
                        @Override
                        public void addressCRUDSuccess() {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            finish();
                        }

                        @Override
                        public void addressCRUDFailed(String errorMessage) {
                            ProgressDialogManager.getInstance(AddressNewActivity.this).dismiss();
                            new AlertDialog.Builder(AddressNewActivity.this)
                                    .setTitle("Error")
                                    .setMessage(errorMessage)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }, AddressNewActivity.this);
                }
            });
        }
    }

    private void launchMap() {
        Intent intent = new Intent(this, MapsActivity.class);
        // A non-empty map field means a place was already chosen, so its coordinates are passed on
        // and the map can start from them.
        if (!mMapTextView.getText().toString().equals("")) {
            intent.putExtra("SELECTED_PLACE_LON", mPlace.longitude);
            intent.putExtra("SELECTED_PLACE_LAT", mPlace.latitude);
            intent.putExtra("IS_PLACE_SELECTED", true);
        }
        startActivityForResult(intent, PICK_PLACE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PLACE_REQUEST && resultCode == RESULT_OK) {
            // Missing extras read as 0.0; if either coordinate is 0 the result is ignored and the
            // previous place and text stay.
            double latitude = data.getExtras().getDouble("SELECTED_PLACE_LAT", 0.0);
            double longitude = data.getExtras().getDouble("SELECTED_PLACE_LON", 0.0);
            if (0.0 == latitude || 0 == longitude) {
                return;
            }
            mPlace = new Place(latitude, longitude, "Latitude: " + latitude + ", Longitude: " + longitude);
            mMapTextView.setText(mPlace.name);
        }
    }

    /**
     * Returns true when input is invalid. Fields are checked top to bottom and only the first
     * failure gets the error and focus. The mobile rule counts characters, so "12345" fails with
     * the 10-digit message.
     */
    private boolean checkForInvalidInputs() {
        if (mNameTextView.getText().toString().equals("")) {
            mNameTextView.setError("Please enter your name");
            mNameTextView.requestFocus();
            return true;
        } else if (mMobileTextView.getText().toString().equals("")) {
            mMobileTextView.setError("Please enter phone number");
            mMobileTextView.requestFocus();
            return true;
        } else if (mMobileTextView.getText().length() != 10) {
            mMobileTextView.setError("Enter 10 digit phone number");
            mMobileTextView.requestFocus();
            return true;
        } else if (mAddress1TextView.getText().toString().equals("")) {
            mAddress1TextView.setError("Please enter your house name");
            mAddress1TextView.requestFocus();
            return true;
        } else if (mPanchayathTextView.getText().toString().equals("")) {
            mPanchayathTextView.setError("Please select your city");
            mPanchayathTextView.requestFocus();
            return true;
        } else if (mAreaTextView.getText().toString().equals("")) {
            mAreaTextView.setError("Please select your area");
            mAreaTextView.requestFocus();
            return true;
        } else if (mMapTextView.getText().toString().equals("")) {
            mMapTextView.setError("Please choose your Google map location");
            mMapTextView.requestFocus();
            return true;
        } else return false;
    }

    /**
     * Holds the picked coordinates plus the text shown in the map field. This file uses only the
     * coordinate constructor; the other copies latitude, longitude and address text from a Play
     * services Place.
     */
    class Place {
        double latitude;
        double longitude;
        String name;

        Place(com.google.android.gms.location.places.Place place) {
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;
            name = place.getAddress().toString();
        }

        Place(double latitude, double longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }
    }
}
