/*
 * Keeps the logged-in customer in memory, backed by shared preferences, and pushes it to
 * registered profile listeners. A listener gets the current customer as soon as it is added,
 * loaded from preferences if memory is empty. It gets the customer again each time
 * fetchUserDetailsFromServer succeeds, after the new customer has been stored. Login state is
 * decided separately, by whether a token is stored. Listeners are called synchronously, in the
 * thread that triggers the change.
 */
package com.selvoto.gecart.managers;

import android.content.Context;

import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.UserInfoResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserManager {

    private static UserManager ourInstance;

    private Customer customer;

    private List<NotificationListenerUserProfile> listeners = new ArrayList<>();

    public static UserManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new UserManager();
        }
        return ourInstance;
    }

    private UserManager() {
    }

    public void refreshUserDetails(Context context) {
        fetchUserDetailsFromServer(context);
    }

    private void storeUser(Customer customer, Context context) {
        SharedPreferenceManager.getInstance().storeCustomer(customer, context);
        this.customer = customer;
    }

    public boolean isLoggedIn(Context context) {
        // Returns true for any non-empty token, comparing it against the empty string with case
        // ignored.
        return !SharedPreferenceManager.getInstance().getPerishableToken(context).equalsIgnoreCase("");
    }

    private Customer getCustomer(Context context) {
        // Preferences are read only while memory is empty; after that the memory copy is used
        // until storeUser replaces it.
        if (customer == null) customer = SharedPreferenceManager.getInstance().getCustomer(context);
        return customer;
    }

    /**
     * Replaces the list rather than clearing it, so the old listeners get no further
     * notifications.
     */
    public void removeAllListener() {
        listeners = new ArrayList<>();
    }

    public void addListener(NotificationListenerUserProfile listener, Context context) {
        // A listener that is already present is neither added again nor sent the customer again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            checkIsCustomerNull(context);
            listener.userProfileChanged(customer);
        }
    }

    public void removeListener(NotificationListenerUserProfile listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    private void notifyChangeToAllListeners() {
        for (final NotificationListenerUserProfile listener : listeners) {
            // Runnable.run is called directly, so listeners are notified one after another in this
            // thread before the method returns.
            new Runnable() {
                @Override
                public void run() {
                    listener.userProfileChanged(customer);
                }
            }.run();
        }
    }

    public void fetchUserDetailsFromServer(final Context context) {
        Call getUserInfo = APIManager.getApiService(context).getUserInfo();
        getUserInfo.enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                UserInfoResponseModel userInfoResponseModel = (UserInfoResponseModel) response;
                // Storing before notifying means each listener receives the new customer.
                storeUser(userInfoResponseModel.getData(), context);
                notifyChangeToAllListeners();
            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }


    private void checkIsCustomerNull(Context context) {
        if (customer == null) customer = getCustomer(context);
    }

    /**
     * Listner interface which provides action listener methods for the an User Profile.
     */
    public interface NotificationListenerUserProfile {
        /**
         * Method should call when user profile changes.
         *
         * @param customer Customer information.
         */
        void userProfileChanged(Customer customer);
    }

   
}
