/*
 * Keeps the cart screen in step with CartManager: onCreate registers the activity as a cart
 * listener, and each cartChanged call rebuilds the item rows, the empty state and the totals from
 * the Cart it is given. Cart lines refer to items by id, and those ids are resolved through
 * ItemManager's cache. When some can't be resolved, fetchItems adds one item listener per stored
 * sub-category and starts a sync for each, and every arrival calls cartChanged again with
 * CartManager's current cart. onDestroy removes the cart listener and every item listener, so
 * neither manager calls back into a finished activity.
 */
package com.selvoto.gecart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.ItemsListAdapter;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.UserManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.SubCategory;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Lists the cart's items with their quantities, which can change or go, shows the server's totals
 * and checks out: OrderNoteActivity when logged in, RegisterActivity when not.
 */
public class CartActivity extends AppCompatActivity implements CartManager.NotificationListenerCart {

    private ItemsListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTextView;
    private View mTotalsLayout;
    private TextView mTotalAmountTextView, mDiscountTextView, mOfferDiscountTextView, mRoundOffTextView,
            mAmountPayableTextView;
    private Button mCheckoutButton;
    /**
     * Item listeners added by fetchItems. A non-empty list means a fetch has already started, and
     * onDestroy removes each listener in it.
     */
    private List<ItemManager.NotificationListenerItem> mItemListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        setListeners();
        // Registered after initViews, because cartChanged writes to the adapter and the views that
        // initViews sets up.
        CartManager.getInstance(this).addCartChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartManager.getInstance(this).removeCartChangedListener(this);
        // Without this, ItemManager would keep calling cartChanged on this destroyed activity
        // whenever a sub-category sync finished.
        for (ItemManager.NotificationListenerItem listener : mItemListeners) {
            ItemManager.getInstance().removeItemListener(listener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every menu item, whether or not it was handled.
        return true;
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.cartRecyclerView);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
        mTotalsLayout = findViewById(R.id.totalsLayout);
        mTotalAmountTextView = (TextView) findViewById(R.id.totalAmountTextView);
        mDiscountTextView = (TextView) findViewById(R.id.discountTextView);
        mOfferDiscountTextView = (TextView) findViewById(R.id.offerDiscountTextView);
        mRoundOffTextView = (TextView) findViewById(R.id.roundOffTextView);
        mAmountPayableTextView = (TextView) findViewById(R.id.amountPayableTextView);
        mCheckoutButton = (Button) findViewById(R.id.checkoutButton);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemsListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state decides where checkout goes; a guest is told to log in and sent
                // to registration instead.
                if (UserManager.getInstance().isLoggedIn(CartActivity.this)) {
                    startActivity(new Intent(CartActivity.this, OrderNoteActivity.class));
                } else {
                    Toast.makeText(CartActivity.this, "Login to place your order", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CartActivity.this, RegisterActivity.class));
                }
            }
        });
    }

    @Override
    public void cartChanged(Cart cart) {
        // Only lines whose item is in ItemManager's cache get a row. For example, a cart of 3
        // lines with 2 cached items shows 2 rows and calls fetchItems.
        List<Item> items = new ArrayList<>();
        if (cart != null) {
            for (CartItem cartItem : cart.getCartItems()) {
                Item item = ItemManager.getInstance().getItemWithId(cartItem.getItem());
                if (item != null) items.add(item);
            }
            // Fewer resolved items than lines means some items are missing from the cache.
            // fetchItems returns at once if a fetch has already started.
            if (items.size() < cart.getCartItems().size()) fetchItems();
        }
        // A null cart reaches the adapter here together with an empty item list.
        mAdapter.setCart(cart);
        mAdapter.setDataSet(items);

        // Empty covers both a null cart and a cart with no lines. The list and the checkout button
        // switch together on this flag.
        boolean empty = cart == null || cart.getCartItems().size() == 0;
        mEmptyTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mCheckoutButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A guest's cart stays local, so it has no totals from the server.
        if (empty || cart.getAmountPayable() == null) {
            mTotalsLayout.setVisibility(View.GONE);
            return;
        }
        mTotalsLayout.setVisibility(View.VISIBLE);
        mTotalAmountTextView.setText(Utilities.getRupeeString(cart.getTotalAmount()));
        // Discount, offer discount and round-off are shown negated, as deductions. For example, a
        // total discount of 20 is shown as the rupee string of -20.
        mDiscountTextView.setText(Utilities.getRupeeString(-cart.getTotalDiscount()));
        mOfferDiscountTextView.setText(Utilities.getRupeeString(-cart.getOfferDiscountAmount()));
        mRoundOffTextView.setText(Utilities.getRupeeString(-cart.getRoundedAmount()));
        mAmountPayableTextView.setText(Utilities.getRupeeString(cart.getAmountPayable()));
    }

    /**
     * Fetches the items of the cached sub-categories, once, when a line's item isn't cached (e.g.
     * after logout cleared them); the list refreshes as they arrive.
     */
    private void fetchItems() {
        // This makes the fetch run once per activity, because the listeners stay in the list until
        // onDestroy. Later misses therefore don't start another fetch.
        if (!mItemListeners.isEmpty()) return;
        // One listener and one sync for each sub-category stored in Realm. If none are stored,
        // nothing is fetched and the unresolved lines stay hidden.
        for (final SubCategory subCategory : Realm.getDefaultInstance().where(SubCategory.class).findAll()) {
            ItemManager.NotificationListenerItem listener = new ItemManager.NotificationListenerItem() {
                @Override
                public void itemsListChanged(List<Item> items, Context context) {
                    // Rebuilds from CartManager's current cart rather than from the items passed
                    // in. Every sub-category that arrives therefore re-resolves all of the lines.
                    cartChanged(CartManager.getInstance(CartActivity.this).getCurrentCart());
                }

                @Override
                public SubCategory getSubCategory() {
                    return subCategory;
                }
            };
            mItemListeners.add(listener);
            // The listener is added before syncItemsList, so the result reaches it even if it
            // comes back at once.
            ItemManager.getInstance().addItemListener(listener, this);
            ItemManager.getInstance().syncItemsList(subCategory, this, false);
        }
    }
}
