/*
 * Stores login and order data in the app's default shared preferences: a perishable token, an
 * order note, and the customer and shop as JSON. Every read and write opens the default
 * preferences for the given context, so nothing is cached here except the Gson instance. Writes
 * use apply, which saves asynchronously. When the server rejects the token, invalidTokenDetected
 * clears the stored values and asks the user to confirm before the current screen reloads or
 * closes.
 */
package com.selvoto.gecart.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvoto.gecart.activities.LoginActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.Shop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SharedPreferenceManager {


    private static final String CUSTOMER = "CUSTOMER";
    private static final String SHOP = "SHOP";

    /**
     * Only fields marked with Gson's Expose annotation are written and read, so an unannotated
     * field of Customer or Shop is dropped on store and left at its default on load.
     */
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static SharedPreferenceManager ourInstance;


    private SharedPreferenceManager() {
    }

    /**
     * @return returns singleton instance
     */
    public static SharedPreferenceManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new SharedPreferenceManager();
        }
        return ourInstance;
    }

    public void storePerishableToken(String token, Context contextForApplication) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextForApplication).edit();
        editor.putString("perishable_key", token);
        editor.apply();
    }

    /**
     * Returns an empty string when no token was stored, and UserManager.isLoggedIn treats that
     * empty value as logged out.
     */
    public String getPerishableToken(Context contextForApplication) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextForApplication);
        return preferences.getString("perishable_key", "");
    }

    /**
     * Blanks the token and the order note but leaves the stored customer and shop JSON in place;
     * the blank token makes isLoggedIn return false afterward.
     */
    public void clearSharedPreferences(Context contextForApplication) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextForApplication).edit();
        editor.putString("perishable_key", "");
        editor.putString(ORDER_NOTE, "");
        editor.apply();
    }

    /**
     * The context must be an Activity, because both the finishing check and the button handler
     * cast it to one.
     */
    public void invalidTokenDetected(final Context contextForApplication) {
        clearSharedPreferences(contextForApplication);
        AlertDialog alertDialog = new AlertDialog.Builder(contextForApplication).setTitle("ERROR").setMessage("Invalid Access token.").setCancelable(true).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Classes are matched exactly, so a subclass of these activities takes the
                        // finish branch. MainActivity runs onResume again, the login and register
                        // screens stay open, and any other activity closes.
                        if (contextForApplication.getClass() == MainActivity.class) {
                            ((MainActivity) contextForApplication).onResume();
                        } else if (contextForApplication.getClass() != LoginActivity.class && contextForApplication.getClass() != RegisterActivity.class) {
                            ((Activity) contextForApplication).finish();
                        }
                    }
                }).create();

        // The dialog is not shown on an activity that is finishing, but the preferences are
        // cleared either way.
        if (!((Activity) contextForApplication).isFinishing()) {
            alertDialog.show();
        }

    }

    private static final String ORDER_NOTE = "ORDER_NOTE";

    /**
     * @param note               String order note
     * @param contextForActivity context of the calling activity
     */
    public void storeOrderNote(String note, Context contextForActivity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextForActivity).edit();
        editor.putString(ORDER_NOTE, note);
        editor.apply();
    }

    /**
     * @param contextForActivity context of the calling activity
     * @return order note String
     */
    public String getOrderNote(Context contextForActivity) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextForActivity);
        return sp.getString(ORDER_NOTE, "");
    }

    public void storeCustomer(Customer customer,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CUSTOMER,gson.toJson(customer));
        editor.apply();
    }

    public Customer getCustomer(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is stored, "{}" parses to a Customer whose fields are all unset, so callers
        // get an empty object rather than null.
        return gson.fromJson(sp.getString(CUSTOMER,"{}"),Customer.class);
    }

    public void storeShop(Shop shop,Context context){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SHOP,gson.toJson(shop));
        editor.apply();
    }

    public Shop getShop(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to an empty object when no shop has been stored, the same way getCustomer
        // does.
        return gson.fromJson(sp.getString(SHOP,"{}"),Shop.class);
    }
    
}
