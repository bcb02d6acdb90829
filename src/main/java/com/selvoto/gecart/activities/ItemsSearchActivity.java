/*
 * On the keyboard's editor action, search trims the field's text and, if anything is left, asks
 * the API for this shop's matching items while a progress dialog shows. The results are written to
 * Realm first and then shown through the same ItemsListAdapter the category screens use, with an
 * empty message that names the query. A failed request closes the dialog and shows the error in an
 * alert. The activity also listens to CartManager, so each cart change reaches the adapter.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.ItemsListAdapter;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.ItemResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;
import com.selvoto.gecart.utilities.Utilities;

import io.realm.Realm;

import java.util.List;

/**
 * Searches the shop's items by the text in the toolbar and lists them like a sub-category, with
 * their cart actions.
 */
public class ItemsSearchActivity extends AppCompatActivity implements CartManager.NotificationListenerCart {

    private EditText mSearchField;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTextView;
    private ItemsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSearchField = (EditText) findViewById(R.id.searchEditText);
        mRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTextView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemsListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search, whatever its actionId. Returning true
                // consumes the action.
                search();
                return true;
            }
        });
        CartManager.getInstance(this).addCartChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartManager.getInstance(this).removeCartChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            supportFinishAfterTransition();
        return true;
    }

    private void search() {
        final String query = mSearchField.getText().toString().trim();
        // A blank or whitespace-only query does nothing: no keyboard change, no dialog and no
        // request.
        if (query.equals(""))
            return;
        Utilities.hideKeyBoard(this);
        ProgressDialogManager.getInstance(this).setProgressMessage("Searching...").show();
        // Constants.SHOP_ID limits the search to this shop's items.
        APIManager.getApiService(this).searchItemList(Constants.SHOP_ID, query).enqueue(new CustomRetrofitCallback(this) {
            @Override
            public void success(APIBaseResponseModel response) {
                ProgressDialogManager.getInstance(ItemsSearchActivity.this).dismiss();
                // The callback hands over the base response type, and this endpoint's reply is
                // read as an ItemResponseModel.
                final List<Item> items = ((ItemResponseModel) response).getData();
                // Kept with the catalogue, so the quantity dialog and the cart know these items;
                // an item already kept stays linked to its sub-category.
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Item item : items) {
                            Item cached = ItemManager.getInstance().getItemWithId(item.getModelId());
                            // copyToRealmOrUpdate writes every field of the object it is given.
                            // Without this copy, the stored sub-category link would be overwritten
                            // by the incoming item's value.
                            if (cached != null) item.setSubCategory(cached.getSubCategory());
                            realm.copyToRealmOrUpdate(item);
                        }
                    }
                });
                // The adapter gets the list from the reply, not the Realm copies.
                mAdapter.setDataSet(items);
                // The text is set on every search but is visible only when nothing came back. For
                // example, a search for rice with no hits shows: No item found for "rice".
                mEmptyTextView.setText("No item found for \"" + query + "\"");
                mEmptyTextView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(String error) {
                ProgressDialogManager.getInstance(ItemsSearchActivity.this).dismiss();
                new AlertDialog.Builder(ItemsSearchActivity.this)
                        .setTitle("Error")
                        .setMessage(error)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // The OK button only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
    }

    @Override
    public void cartChanged(Cart cart) {
        // Only the cart is updated here; the search results stay as they were.
        mAdapter.setCart(cart);
    }
}
