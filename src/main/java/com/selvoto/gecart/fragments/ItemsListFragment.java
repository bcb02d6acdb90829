/*
 * Lists the items of one sub-category in a RecyclerView. newInstance stores the sub-category id in
 * the fragment arguments, and onCreateView builds the list, resolves the sub-category, registers
 * with ItemManager and CartManager and asks for a sync. Item lists arrive through itemsListChanged
 * and the cart arrives through cartChanged, and both are handed to the adapter. onDestroy
 * unregisters both listeners.
 */
package com.selvoto.gecart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.ItemsListAdapter;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.SubCategory;

import java.util.List;

public class ItemsListFragment extends Fragment implements ItemManager.NotificationListenerItem, CartManager.NotificationListenerCart {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ItemsListAdapter mAdapter;

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String ARG_SUB_CATEGORY_ID = "SUB_CATEGORY_ID";

    private SubCategory subCategory;
    /**
     * Starts true and is updated by itemsListChanged; its value is passed to syncItemsList when
     * the view is created.
     */
    private boolean mItemListEmpty = true;

    /**
     * The framework needs an empty constructor to recreate the fragment, so all state travels in
     * the arguments Bundle.
     */
    public ItemsListFragment() {
    }

    public static ItemsListFragment newInstance(int subCategoryId) {
        ItemsListFragment fragment = new ItemsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUB_CATEGORY_ID, subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items, container, false);
        // The adapter must exist before the listeners are added, because both callbacks write into
        // it.
        initViews(rootView);
        setupViews();

        int subCategoryId = getArguments().getInt(ARG_SUB_CATEGORY_ID);
        // Resolved before registration and the sync, which receives it directly, so getSubCategory
        // is set from the first callback on.
        subCategory = ItemManager.getInstance().getSubCategoryWithId(subCategoryId);

        ItemManager.getInstance().addItemListener(this, getContext());
        CartManager.getInstance(getContext()).addCartChangedListener(this);
        ItemManager.getInstance().syncItemsList(subCategory, getContext(), mItemListEmpty);
        return rootView;
    }

    private void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.itemsRecyclerView);
    }

    private void setupViews() {
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new ItemsListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void itemsListChanged(List<Item> items, Context context) {
        // An empty list sets the flag to true, and any other list sets it to false.
        mItemListEmpty = items.size() == 0;
        mAdapter.setDataSet(items);
    }

    @Override
    public SubCategory getSubCategory() {
        return subCategory;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops the managers from calling into a destroyed fragment and
        // its adapter.
        ItemManager.getInstance().removeItemListener(this);
        CartManager.getInstance(getContext()).removeCartChangedListener(this);
    }

    @Override
    public void cartChanged(Cart cart) {
        // Each cart change is passed straight to the adapter.
        mAdapter.setCart(cart);
    }
}
