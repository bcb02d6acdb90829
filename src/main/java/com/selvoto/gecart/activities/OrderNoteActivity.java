/*
 * Collects the checkout choices that come before the address step: an optional free-text order
 * note, a delivery time slot, a payment option and a delivery option. onCreate wires the views,
 * fills the three read-only dropdowns and the saved note, then attaches the continue handler. On
 * continue, validateInputs checks the selections from the top of the screen down. If they pass,
 * the note is saved to shared preferences, and the slot's model id plus the two option strings go
 * to AddressListActivity as extras under the keys declared here, which OrderPreviewActivity reads
 * back.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OrderNoteActivity extends AppCompatActivity {


    /**
     * Intent extra keys that OrderPreviewActivity reads through these same constants; the time
     * slot travels as the slot's model id, the other two as the displayed option text.
     */
    public static final String PREFERRED_TIME_SLOT = "PREFERRED_TIME_SLOT";
    public static final String PREFERRED_PAYMENT_OPTION = "PREFERRED_PAYMENT_OPTION";
    public static final String PREFERRED_DELIVERY_OPTION = "PREFERRED_DELIVERY_OPTION";

    private Button mContinueButton;
    private EditText mOrderNoteEditText;
    private AutoCompleteTextView mTimeSlotTextview, mPaymentOptionsTextview, mDeliveryOptionsTextview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_note);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        setUpViews();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty perishable token closes the screen on every resume, so coming back here after
        // the token was cleared leaves checkout instead of showing a usable form.
        String token = SharedPreferenceManager.getInstance().getPerishableToken(this);
        if(token.equalsIgnoreCase("")){
            finish();
        }
    }

    private void initViews() {
        mContinueButton = (Button) findViewById(R.id.orderNoteSaveButton);
        mOrderNoteEditText = (EditText) findViewById(R.id.orderNoteEditText);
        mTimeSlotTextview = (AutoCompleteTextView) findViewById(R.id.timeSpinner);
        mPaymentOptionsTextview = (AutoCompleteTextView) findViewById(R.id.paymentSpinner);
        mDeliveryOptionsTextview = (AutoCompleteTextView) findViewById(R.id.deliveryOptionsSpinner);
    }

    private void setUpTimeListView() {
        // Labels come from each slot's toString; the picked label is later handed back to
        // OrderManager.getTimeSlot(String) to recover the slot, so these strings act as the lookup
        // keys.
        List<String> timeSlots = new ArrayList<>();

        for (TimeSlot slot : OrderManager.getInstance().getTimeSlots()) {
            timeSlots.add(slot.toString());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, timeSlots);
        mTimeSlotTextview.setAdapter(arrayAdapter);
        // With no key listener the field can't be typed into, so its text comes from picking a
        // dropdown entry.
        mTimeSlotTextview.setKeyListener(null);

        // The click listener covers taps on a field that already has focus; a tap that moves focus
        // into it raises a focus change instead, handled below. Both hide the soft keyboard first
        // so it does not cover the list.
        mTimeSlotTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mTimeSlotTextview.showDropDown();
            }
        });

        mTimeSlotTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mTimeSlotTextview.showDropDown();
                }
            }
        });
    }


    private void setUpDeliveryOptionsListView() {
        List<String> deliveryOptions = new ArrayList<>();
        // Fixed choices whose selected text is forwarded verbatim; OrderPreviewActivity shows it
        // and writes it into the order notes.
        deliveryOptions.add("Self Pickup");
        deliveryOptions.add("Home Delivery");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, deliveryOptions);
        mDeliveryOptionsTextview.setAdapter(arrayAdapter);
        mDeliveryOptionsTextview.setKeyListener(null);

        mDeliveryOptionsTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mDeliveryOptionsTextview.showDropDown();
            }
        });

        mDeliveryOptionsTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mDeliveryOptionsTextview.showDropDown();
                }
            }
        });
    }

    private void setUpPaymentOptionsListView() {
        List<String> paymentOptions = new ArrayList<>();
        // Same read-only dropdown setup as the delivery options; the chosen text also ends up
        // verbatim in the notes of the order request.
        paymentOptions.add("Cash on delivery");
        paymentOptions.add("Card on delivery");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, paymentOptions);
        mPaymentOptionsTextview.setAdapter(arrayAdapter);
        mPaymentOptionsTextview.setKeyListener(null);

        mPaymentOptionsTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mPaymentOptionsTextview.showDropDown();
            }
        });

        mPaymentOptionsTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mPaymentOptionsTextview.showDropDown();
                }
            }
        });
    }

    private void setUpViews() {
        // Restores the note stored by the last continue, so it survives leaving and reopening this
        // screen; OrderPreviewActivity resets it to an empty string once an order is placed.
        mOrderNoteEditText.setText(SharedPreferenceManager.getInstance().getOrderNote(this));
        setUpTimeListView();
        setUpPaymentOptionsListView();
        setUpDeliveryOptionsListView();

    }

    private void setListeners() {
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInputs())
                    return;

                // validateInputs has just confirmed that this same lookup returns a slot, so
                // getModelId below is called without a null check.
                TimeSlot timeSlot = OrderManager.getInstance().getTimeSlot(mTimeSlotTextview.getText().toString());

                // The note is stored rather than sent as an extra; OrderPreviewActivity reads it
                // back from shared preferences when building the order request.
                SharedPreferenceManager.getInstance().storeOrderNote(mOrderNoteEditText.getText().toString(), OrderNoteActivity.this);
                Intent intent = new Intent(OrderNoteActivity.this, AddressListActivity.class);
                // OrderPreviewActivity also reads the chosen address id from its own intent under
                // SELECTED_ADDRESS_ID, alongside the three preferences set here.
                intent.putExtra("FROM_CART", true);
                intent.putExtra(PREFERRED_TIME_SLOT, timeSlot.getModelId());
                intent.putExtra(PREFERRED_PAYMENT_OPTION, mPaymentOptionsTextview.getText().toString());
                intent.putExtra(PREFERRED_DELIVERY_OPTION, mDeliveryOptionsTextview.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Stops at the first problem, putting an error on that field and focusing it, which for these
     * dropdowns also opens the list through the focus listener. Example: with a slot and payment
     * chosen but delivery empty, it returns false with the error on the delivery field.
     */
    private boolean validateInputs() {


        if (mTimeSlotTextview.getText().toString().equals("")) {
            mTimeSlotTextview.setError("Please select your preferred delivery time slot");
            mTimeSlotTextview.requestFocus();
            return false;
        }

        // Non-empty text is not enough; it must map to a slot known to OrderManager, and a null
        // lookup rejects it.
        TimeSlot slot = OrderManager.getInstance().getTimeSlot(mTimeSlotTextview.getText().toString());

        if (slot == null) {
            mTimeSlotTextview.setError("Invalid time delivery time slot chosen");
            mTimeSlotTextview.requestFocus();
            return false;
        }

        if (mPaymentOptionsTextview.getText().toString().equals("")) {
            mTimeSlotTextview.setError(null);
            mPaymentOptionsTextview.setError("Please select your preferred payment option");
            mPaymentOptionsTextview.requestFocus();
            return false;
        }

        if (mDeliveryOptionsTextview.getText().toString().equals("")) {
            mDeliveryOptionsTextview.setError("Please select your preferred delivery option");
            mTimeSlotTextview.setError(null);
            mPaymentOptionsTextview.setError(null);
            mDeliveryOptionsTextview.requestFocus();
            return false;
        }

        mPaymentOptionsTextview.setError(null);


        return true;
    }
}
