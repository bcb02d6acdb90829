/*
 * Shows the items of one order, looked up through OrderManager by the id in the ORDER_ID extra, as
 * a list with an empty message when the order has no items. onResume closes the screen with a
 * login prompt whenever the saved perishable token is empty. cancelOrder asks for confirmation,
 * then calls OrderManager, and either finishes on success or shows the error text in a dialog.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.OrderDetailsAdapter;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;

public class OrderActivity extends AppCompatActivity {

    /**
     * Intent extra key for the order's id; a missing extra reads as 0.
     */
    public static final String ORDER_ID = "ORDER_ID";

    /**
     * The order this screen shows; setupViews reads its id and cart items, so the lookup in init
     * must find an order.
     */
    private OrderListResponseModel.OrderResponse order;
    private RecyclerView mRecyclerView;
    private OrderDetailsAdapter mAdapter;
    private TextView mEmptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run first because setupViews reads the order it loads.
        init();
        initViews();
        setupViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so signing out elsewhere closes this screen when the user comes
        // back.
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to see order details", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // Up finishes with any shared-element exit transition instead of starting a parent
            // screen.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        order = OrderManager.getInstance().getOrder(getIntent().getIntExtra(ORDER_ID, 0));
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.orderItemsListRecyclerView);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
    }

    private void setupViews() {
        // The title shows the order id, so model id 42 gives "Order - 42".
        getSupportActionBar().setTitle("Order - " + order.modelId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the whole order and this activity, and its rows are the order's cart
        // items.
        mAdapter = new OrderDetailsAdapter(order, this);
        mAdapter.setDataSet(order.cart.getCartItems());
        mRecyclerView.setAdapter(mAdapter);

        // Exactly one of the list and the empty text is visible, depending on whether the order
        // has items.
        if (order.cart.getCartItems().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is sent until the user confirms; OrderManager's cancelOrder runs only after "Yes,
     * Cancel" is tapped.
     */
    public void cancelOrder() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to cancel order number: " + order.modelId + "?")
                .setPositiveButton("Yes, Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        OrderManager.getInstance().cancelOrder(order.modelId, new OrderManager.NotificationOrderAction() {
                            @Override public void orderActionCompletedSuccessfully() {
                                // Closes the screen once the cancellation succeeds.
                                finish();
                            }

                            // Shows the returned error text and leaves the screen open, so the
                            // user can try again.
                            @Override public void orderActionFailed(String errorMessage) {
                                new AlertDialog.Builder(OrderActivity.this)
                                        .setTitle("Error")
                                        .setMessage(errorMessage)
                                        .setPositiveButton("Okay", null)
                                        .create().show();
                            }
                        }, true, OrderActivity.this);
                    }
                })
                .setNegativeButton("No", null)
                .create().show();
    }

    private void setListeners() {
    }
}
