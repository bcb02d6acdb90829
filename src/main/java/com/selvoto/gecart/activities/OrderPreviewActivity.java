/*
 * Shows a read-only summary of the order being checked out and places it. init reads the slot id,
 * payment and delivery strings and address id from the launching intent and takes the current cart
 * from CartManager; setupViews renders the address, cart totals and choices from those fields.
 * Tapping place order first syncs the cart with the server, then sends a create-order request
 * built from the synced cart, the address id, the slot id and a notes string. A successful order
 * clears the cart and saved note and returns to MainActivity; either failure re-enables the button
 * and shows the error.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.managers.ShopManager;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;
import com.selvoto.gecart.utilities.Utilities;

import retrofit2.Call;

public class OrderPreviewActivity extends AppCompatActivity {


    /**
     * Filled once in init from intent extras; the ids fall back to 0 when an extra is missing, and
     * the strings to null.
     */
    private int preferredTimeSlotId, chosenAddressId;
    private String preferredPaymentOption, preferredDeliveryOption;
    private Button mPlaceOrderButton;
    private TextView mAddressNameText, mAddressDetailsText, mItemsCountTextView, mDeliveryChargeTextView,
            mOrderTotalTextView, mRoundOffTextView, mTotalYouPayTextView, mOrderSpecialDiscountTextView,
            mTimeSlotTextView, mPaymentOptionTextView, mDeliveryOptionTextView;
    /**
     * Cart snapshot used only for the totals display; the order request uses the cart handed to
     * the sync callback instead.
     */
    private Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
        initViews();
        setupViews();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so an emptied perishable token ends
        // checkout whenever the user returns here.
        String token = SharedPreferenceManager.getInstance().getPerishableToken(this);
        if(token.equalsIgnoreCase("")){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to whichever screen started this one; every item
        // returns true, marking it handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void init() {
        preferredTimeSlotId = getIntent().getIntExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, 0);
        preferredPaymentOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION);
        preferredDeliveryOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION);
        chosenAddressId = getIntent().getIntExtra("SELECTED_ADDRESS_ID", 0);
        cart = CartManager.getInstance(this).getCurrentCart();
    }


    private void initViews() {
        mPlaceOrderButton = (Button) findViewById(R.id.placeOrderButton);
        mAddressNameText = (TextView) findViewById(R.id.addressNameText);
        mAddressDetailsText = (TextView) findViewById(R.id.addressDetailsText);

        mItemsCountTextView = (TextView) findViewById(R.id.mItemsCountTextView);
        mDeliveryChargeTextView = (TextView) findViewById(R.id.mDeliveryChargeTextView);
        mOrderTotalTextView = (TextView) findViewById(R.id.mOrderTotalTextView);
        mTotalYouPayTextView = (TextView) findViewById(R.id.mTotalYouPayTextView);
        mRoundOffTextView = (TextView) findViewById(R.id.mRoundOffTextView);
        mOrderSpecialDiscountTextView = (TextView) findViewById(R.id.mOrderSpecialDiscountTextView);

        mTimeSlotTextView = (TextView) findViewById(R.id.mTimeSlotTextView);
        mPaymentOptionTextView = (TextView) findViewById(R.id.mPaymentOptionTextView);
        mDeliveryOptionTextView = (TextView) findViewById(R.id.mDeliveryOptionTextView);


    }

    private void setupViews() {
        // When no address matches chosenAddressId, both address views keep their layout text.
        Address address = AddressManager.getInstance().getAddressWithId(chosenAddressId);
        if (address != null) {
            mAddressNameText.setText(address.getName());
            String addressString = "";
            if (address.getAddressLine1() != null)
                addressString += address.getAddressLine1() + ", ";
            if (address.getAddressLine2() != null)
                addressString += address.getAddressLine2() + ", ";
            if (address.getCity() != null)
                addressString += address.getCity() + ", ";
            if (address.getDistrict() != null)
                addressString += address.getDistrict() + ", ";
            if (address.getPincode() != null)
                addressString += address.getPincode() + ", ";
            if (address.getMobile() != null)
                addressString += address.getMobile();

            mAddressDetailsText.setText(addressString);
        }

        if(cart != null){
            mItemsCountTextView.setText(cart.getCartItems().size() + "");
            // Example: with a delivery charge of 40 and a threshold of 500, a payable amount of
            // 520 drops the charge to 0 and shows 520 to pay, while 450 payable shows 490.
            Float deliveryCharge = ShopManager.getInstance().getShop(this).getDeliveryCharge();
            // Delivery is free once the payable amount reaches the shop's threshold
            if(cart.getAmountPayable() >= ShopManager.getInstance().getShop(this).getDeliveryThreshold())
                deliveryCharge = 0f;
            mDeliveryChargeTextView.setText(Utilities.getRupeeString(deliveryCharge));
            // The order total is the gross amount minus item discounts; the offer discount and
            // round-off are shown negated so they read as deductions from it.
            mOrderTotalTextView.setText(Utilities.getRupeeString(cart.getTotalAmount() - cart.getTotalDiscount()));
            mOrderSpecialDiscountTextView.setText(Utilities.getRupeeString(-cart.getOfferDiscountAmount()));
            mRoundOffTextView.setText(Utilities.getRupeeString(-cart.getRoundedAmount()));
            mTotalYouPayTextView.setText(Utilities.getRupeeString(cart.getAmountPayable() + deliveryCharge));
        }

        // Looked up by the model id passed from OrderNoteActivity; an id with no matching slot
        // leaves the view unchanged.
        TimeSlot timeSlot = OrderManager.getInstance().getTimeSlot(preferredTimeSlotId);
        if(timeSlot != null)
            mTimeSlotTextView.setText(timeSlot.toString());

        mPaymentOptionTextView.setText(preferredPaymentOption);
        mDeliveryOptionTextView.setText(preferredDeliveryOption);

    }

    private void setListeners() {
        mPlaceOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the network calls so repeated taps cannot start a second sync
                // and order; only the failure paths turn it back on, so after success it stays
                // disabled.
                mPlaceOrderButton.setEnabled(false);
                CartManager.getInstance(OrderPreviewActivity.this).syncCartWithServer(new CartManager.CartSyncResponse() {
                    @Override
                    public void cartSyncedSuccessfully(Cart cart) {
                        // Both choices are folded into the notes text ahead of the user's saved
                        // note, for example "Delivery Option: Home Delivery, Payment option: Cash
                        // on delivery, leave at gate".
                        String notes = "Delivery Option: " + preferredDeliveryOption + ", Payment option: " + preferredPaymentOption + ", " + SharedPreferenceManager.getInstance().getOrderNote(OrderPreviewActivity.this);
                        // Uses the cart passed to this callback, which shadows the field, so the
                        // order refers to the id of the server-synced cart.
                        CreateOrderRequestModel requestModel = new CreateOrderRequestModel((int)cart.getModelId(), chosenAddressId, notes, preferredTimeSlotId);
                        Call<APIBaseResponseModel> call = APIManager.getApiService(OrderPreviewActivity.this).createOrder(requestModel);

                        // The progress dialog appears only once the sync has succeeded, so the
                        // sync failure path below has no dialog to dismiss.
                        ProgressDialogManager.getInstance(OrderPreviewActivity.this).setProgressMessage("Placing your order...").show();
                        call.enqueue(new CustomRetrofitCallback(OrderPreviewActivity.this) {
                            @Override
                            public void success(APIBaseResponseModel model) {
                                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                                // Cart and note are reset before the dialog appears, so they are
                                // cleared even if the user never taps OK.
                                CartManager.getInstance(OrderPreviewActivity.this).clearCart();
                                SharedPreferenceManager.getInstance().storeOrderNote("", OrderPreviewActivity.this);
                                new AlertDialog.Builder(OrderPreviewActivity.this)
                                        .setTitle("Success")
                                        .setMessage("Your order placed successfully.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                                // When a MainActivity instance is already in the
                                                // task, CLEAR_TOP closes the activities above it,
                                                // taking the checkout screens off the back stack.
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                            }
                                        }).create().show();
                            }

                            @Override
                            public void error(String error) {
                                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                                // Re-enabled so the user can retry; a retry runs the cart sync
                                // again before sending another order request.
                                mPlaceOrderButton.setEnabled(true);
                                new AlertDialog.Builder(OrderPreviewActivity.this)
                                        .setTitle("Error")
                                        .setMessage(error)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create().show();
                            }
                        });
                    }

                    @Override
                    public void cartSyncFailed(String error) {
                        // The sync failed before any order request was made, so only the button
                        // needs restoring.
                        mPlaceOrderButton.setEnabled(true);
                        new AlertDialog.Builder(OrderPreviewActivity.this)
                                .setTitle("Error")
                                .setMessage(error)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                    }
                }, OrderPreviewActivity.this);
            }
        });
    }
}
