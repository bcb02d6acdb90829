/*
 * Lists the signed-in user's orders, which arrive through the OrderManager order listener
 * callbacks. onCreate requests the list, passing itself as the listener, and onResume, the refresh
 * menu item and the swipe gesture ask OrderManager to refresh it, with true for refreshes the user
 * asks for and false on resume. A signed-out user gets a toast and the screen closes, and a failed
 * fetch shows the error in a dialog whose OK closes the screen. The listener is removed in
 * onDestroy.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.OrderListAdapter;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.UserManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;

import java.util.List;

public class OrderListActivity extends AppCompatActivity implements OrderManager.NotificationListenerOrder {

    private RecyclerView mRecyclerView;
    private OrderListAdapter mAdapter;
    private TextView mEmptyTextView;
    /**
     * Gives the pull-to-refresh gesture; its spinner is cleared at once, so it does not track
     * loading.
     */
    private SwipeRefreshLayout mOrderListSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setupViews();
        setListeners();

        // The first fetch runs only for a signed-in user; otherwise onResume closes the screen.
        if (UserManager.getInstance().isLoggedIn(this)) {
            OrderManager.getInstance().getOrderListResponseModel(this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLoggedIn(this)) {
            // Refreshes on every return with false; true is passed only for refreshes the user
            // asks for, from the menu or a swipe.
            OrderManager.getInstance().refreshOrderListResponseModel(false, this);
        } else {
            Toast.makeText(this, "Login to see your order history", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so OrderManager stops calling back into this destroyed screen.
        OrderManager.getInstance().removeOrderChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            OrderManager.getInstance().refreshOrderListResponseModel(true, this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.orderListRecyclerView);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
        mOrderListSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.orderListSwipeRefreshLayout);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mOrderListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The spinner is stopped right away, before the refresh starts, so it is not tied
                // to the request finishing.
                mOrderListSwipeRefreshLayout.setRefreshing(false);
                OrderManager.getInstance().refreshOrderListResponseModel(true, OrderListActivity.this);
            }
        });
    }

    @Override
    public void orderListFetchedSuccessfully(List<OrderListResponseModel.OrderResponse> orderList) {
        // Replaces the adapter data and switches between the list and the "No order found."
        // message, so an empty list hides the list view.
        mAdapter.setDataSet(orderList);
        if (orderList.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyTextView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyTextView.setText("No order found.");
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void orderListFetchFailed(String errorMessage) {
        // Tapping OK finishes the whole activity, not just the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(errorMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }
}
