/*
 * Shows the shop's home screen: a banner carousel set as the header of a category grid, a cart
 * button and a navigation drawer with account, order, contact, share, terms and login or logout
 * actions. Category lists and cart snapshots arrive through manager listener callbacks and are
 * kept in the grid adapter and the cart field, while user profile updates redraw the drawer
 * header. onCreate loads the saved customer and builds the views before it registers listeners.
 * Each onResume asks the managers to refresh shop, item and cut type data, and, for a signed-in
 * user, time slots, addresses and the profile. Logging out clears manager caches, listeners and
 * preferences, then replaces this screen with the register screen.
 */
package com.selvoto.gecart.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.page.Page;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.ItemsCategoryGridViewAdapter;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.managers.ShopManager;
import com.selvoto.gecart.managers.UserManager;
import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.utilities.PicassoLoader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
                   ItemManager.NotificationListenerCategory,
                   CartManager.NotificationListenerCart,
                   UserManager.NotificationListenerUserProfile {

    /**
     * Intent extra key under which the tapped category's model id is sent to ItemsActivity.
     */
    public static final String SELECTED_CATEGORY = "SELECTED_CATEGORY";

    /**
     * Banner pages built from the shop's banner paths; initCaroasalData fills this before the list
     * is handed to the carousel.
     */
    private ArrayList<Page> pageViews;
    private InfiniteIndicator mAnimCircleIndicator;
    private ItemsCategoryGridViewAdapter itemsCategoryGridViewAdapter;

    /**
     * Customer read from shared preferences and later replaced by userProfileChanged; null when no
     * customer is saved, which the header code handles.
     */
    private Customer customer;
    /**
     * Latest cart snapshot from CartManager; null until the first cartChanged callback, and the
     * FAB treats null the same as an empty cart.
     */
    private Cart cart;

    private FloatingActionButton fab;
    private GridViewWithHeaderAndFooter gridView;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ActionBar ab;
    private TextView mUserNameTextView;
    private TextView mShopNameTextView;
    private LinearLayout mRewardPointLayoutView;
    private TextView mRewardPointTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters: init loads the customer that setUpViews shows, and initViews must find
        // the views before setUpViews and setListeners use them.
        init();
        initViews();
        setUpViews();
        setListeners();
        setSupportActionBar(toolbar);
        // These two listeners are added once per creation and removed in onDestroy.
        ItemManager.getInstance().addCategoryListener(this);
        CartManager.getInstance(this).addCartChangedListener(this);
        hideItem();
    }

    private void hideItem() {
        navigationView.getMenu();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a closed drawer lets the activity handle back
        // normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The home button shows the menu icon set in setupActionBar, so it opens the drawer
            // instead of navigating up.
            case android.R.id.home:
                drawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_search:
                // Starts search with a shared-element transition that pairs the toolbar with a
                // view named searchToolBar on the search screen.
                startActivity(new Intent(MainActivity.this, ItemsSearchActivity.class),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this, toolbar, "searchToolBar").toBundle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so all refresh calls below repeat each time; the
        // user listener added here is removed again in onStop, which pairs registration with
        // visibility.
        super.onResume();

        // Refresh shop details, items and cut types
        ShopManager.getInstance().refreshShopDetails(this);
        ItemManager.getInstance().sync(this);
        OrderManager.getInstance().refreshCutTypes(this);
        // Start the carousel banner
        mAnimCircleIndicator.start();

        // Check if user is signed in or not
        if (UserManager.getInstance().isLoggedIn(MainActivity.this)) {
            // One drawer item serves as both logout and login; its title is set here, and
            // onNavigationItemSelected checks login state again when it is tapped.
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
            OrderManager.getInstance().refreshDeliveryTimeSlots(this);
            AddressManager.getInstance().syncAddressList(this);
            UserManager.getInstance().addListener(this, this);
            UserManager.getInstance().refreshUserDetails(this);
        } else {
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");
        }
    }

    private void init() {
        customer = SharedPreferenceManager.getInstance().getCustomer(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.items_category_grid_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        mUserNameTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userNameTextView);
        mShopNameTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.shopNameTextView);
        mRewardPointLayoutView = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.reward_point_layout);
        mRewardPointTextView =(TextView) navigationView.getHeaderView(0).findViewById(R.id.reward_point_left_text_view);
    }

    private void setUpViews() {
        // Nested scrolling on the grid is only available from API 21
        if (Build.VERSION.SDK_INT >= 21){
            gridView.setNestedScrollingEnabled(true);
        }

        setupActionBar();
        // The carousel is built here, before onResume first calls mAnimCircleIndicator.start().
        setupCarousalView();

        // Setup items list.
        itemsCategoryGridViewAdapter = new ItemsCategoryGridViewAdapter(this);
        gridView.setAdapter(itemsCategoryGridViewAdapter);

        // The toggle links the drawer to the toolbar; syncState puts the indicator in the state
        // that matches whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // The shop name is set only here, from ShopManager's shop at creation time.
        mShopNameTextView.setText(ShopManager.getInstance().getShop(this).getShopName());

        setUpUserDetails();
    }

    /**
     * Fills the drawer header from the customer field: a blank name and hidden points row when
     * there is no customer, and the points row shown only for a positive balance, so 0 points
     * hides it while 12 points shows "12".
     */
    private void setUpUserDetails() {
        if (customer == null) {
            mUserNameTextView.setText("");
            mRewardPointLayoutView.setVisibility(View.GONE);
        } else {
            mUserNameTextView.setText(customer.getName());

            // Setup, reward points.
            if (customer.getPoints() <= 0) {
                mRewardPointLayoutView.setVisibility(View.GONE);
            } else {
                mRewardPointTextView.setText(String.valueOf(customer.getPoints()));
                mRewardPointLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sends the tapped category's model id so ItemsActivity knows which category to
                // list.
                Intent intent = new Intent(MainActivity.this, ItemsActivity.class);
                intent.putExtra(SELECTED_CATEGORY, getCategoryId(i));
                MainActivity.this.startActivity(intent);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the cart only when a snapshot holds at least one item; with no snapshot
                // yet or an empty cart it shows a snackbar instead.
                if (cart != null && cart.getCartItems().size() > 0) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, CartActivity.class));
                } else {
                    Snackbar.make(v, "No item found on your cart!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
    }

    private int getCategoryId(int i){
        // Reads the model id at position i of the adapter's current category list, so that list
        // must match what the grid displays.
        return itemsCategoryGridViewAdapter.getCategories().get(i).getModelId();
    }

    /**
     * Inflates the banner layout as a grid header so it scrolls with the categories, then sets up
     * the indicator to loop endlessly with Picasso loading the images.
     */
    private void setupCarousalView() {
        View bannerView = LayoutInflater.from(this).inflate(R.layout.grid_view_header_layout, null);
        gridView.addHeaderView(bannerView);
        initCaroasalData();
        mAnimCircleIndicator = (InfiniteIndicator) bannerView.findViewById(R.id.infinite_anim_circle);
        mAnimCircleIndicator.setImageLoader(new PicassoLoader());
        mAnimCircleIndicator.setPosition(InfiniteIndicator.IndicatorPosition.Center_Bottom);
        // pageViews is already filled at this point because initCaroasalData runs above.
        mAnimCircleIndicator.addPages(pageViews);
        mAnimCircleIndicator.setInfinite(true);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_grey);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_addresses:
                startActivity(new Intent(this, AddressListActivity.class));
                break;
            case R.id.nav_orders:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.nav_cart:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case R.id.nav_contact:
                // Dials the shop's customer care number; ACTION_DIAL only opens the dialer with
                // the number filled in, and a device with no dialer raises
                // ActivityNotFoundException, which becomes a toast.
                String contactNumber = ShopManager.getInstance().getShop(this).getCustomerCare();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNumber));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "Sorry, can't make call.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_logout:
                // When signed in, the server is asked to remove the auth token, and local logout
                // runs on both response and failure, so the device is signed out either way.
                if (UserManager.getInstance().isLoggedIn(this)) {
                    ProgressDialogManager.getInstance(this).setProgressMessage("Signing you off. See you soon.").show();
                    APIManager.getApiService(this).removeAuthToken().enqueue(new Callback<APIBaseResponseModel>() {
                        @Override public void onResponse(Call<APIBaseResponseModel> call, Response<APIBaseResponseModel> response) {
                            MainActivity.this.logout();
                        }

                        @Override public void onFailure(Call<APIBaseResponseModel> call, Throwable t) {
                            MainActivity.this.logout();
                        }
                    });
                } else {
                    // Login, start register activity
                    logout();
                }
                break;
            case R.id.nav_terms:
                // The terms are fixed text in the code, shown in a dialog whose only button
                // dismisses it.
                new AlertDialog.Builder(this)
                        .setTitle("Terms & Conditions")
                        .setMessage("*Order will be delivered with in 30min during normal hours and up to 45  min during rush hours.\n" +
                                    "*The order cannot be cancelled after the order is OUT FOR DELIVERY.\n" +
                                    "*The Delivery is free for 3km Radius.\n" +
                                    "*Extra Delivery Charges will be applied for areas above 3km radius.\n")
                        .setPositiveButton("Okay", null)
                        .create().show();
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shares a fixed promotional message through the system chooser, with the app name as subject.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Get your Food at SAMPLE\u00a0MART by Sample Eatery\n" +
                "Download the APP Now\n" +
                " http://onelink.to/APP_LINK_ID";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share URL"));
    }

    /**
     * Clears the cache and listeners of each manager, then wipes shared preferences, opens the
     * register screen and finishes this one so back does not return here. It also dismisses the
     * progress dialog shown during the token call; in the signed-out branch no dialog was shown
     * first.
     */
    private void logout() {
        ItemManager.getInstance().clearCache();
        ItemManager.getInstance().removeAllListener();

        CartManager.getInstance(MainActivity.this).clearCache();
        CartManager.getInstance(MainActivity.this).removeAllListener();

        AddressManager.getInstance().clearCache();
        AddressManager.getInstance().removeAllListener();

        UserManager.getInstance().removeAllListener();

        ProgressDialogManager.getInstance(MainActivity.this).dismiss();
        SharedPreferenceManager.getInstance().clearSharedPreferences(this);
        startActivity(new Intent(MainActivity.this, RegisterActivity.class));
        finish();
    }

    private void initCaroasalData() {
        pageViews = new ArrayList<>();

        List<String> shopBanners = ShopManager.getInstance().getShop(this).getShopBanners();
        // Builds one page per banner path, using the index as the page id and putting a fixed host
        // in front of each path; a null banner list gives no pages.
        for(int i=0;shopBanners!=null && i < shopBanners.size();i++){
            pageViews.add(new Page(String.valueOf(i),
                    "http://shop.example" + shopBanners.get(i)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is hidden; onResume starts it again.
        mAnimCircleIndicator.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the user profile listener registered in onResume.
        UserManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listeners added in onCreate, so a destroyed screen gets no more updates.
        ItemManager.getInstance().removeCategoryListener(this);
        CartManager.getInstance(this).removeCartChangedListener(this);
    }

    @Override
    public void categoryListChanged(List<Category> lastCategorySnapshot) {
        // ItemManager passes the newest category list, and the adapter takes it as its new data.
        itemsCategoryGridViewAdapter.setCategories(lastCategorySnapshot);
    }

    @Override
    public void cartChanged(Cart cartSnapshot) {
        // Keeps only the latest cart, which the FAB reads when tapped.
        cart = cartSnapshot;
    }

    @Override
    public void userProfileChanged(Customer customer) {
        // Replaces the stored customer and redraws the header name and points from it.
        this.customer = customer;
        setUpUserDetails();
    }
}
