package com.selvoto.gecart.managers;

import android.content.Context;
import android.util.Log;

import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.request.CartRemoveRequestModel;
import com.selvoto.gecart.models.request.SyncCartRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CartEditResponseModel;
import com.selvoto.gecart.models.response.CartResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Singleton that keeps the current cart in Realm, sends each change to the server when a customer
 * is logged in (a guest's cart stays local) and pushes every new snapshot to registered listeners.
 */
public class CartManager {
    private static final String TAG = "CartManager";
    private static CartManager ourInstance;
    private Context context;
    private List<NotificationListenerCart> cartListeners = new ArrayList<>();
    private boolean waitingForServer;
    private boolean changedWhileWaiting;

    public interface NotificationListenerCart {
        void cartChanged(Cart cart);
    }

    public interface CartSyncResponse {
        void cartSyncedSuccessfully(Cart cart);

        void cartSyncFailed(String error);
    }

    private CartManager() {
    }

    public static CartManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new CartManager();
        }
        // Rebinds to the given context, like ProgressDialogManager, so server calls report to the
        // screen in use.
        ourInstance.context = context;
        return ourInstance;
    }

    /**
     * @return the current cart, or null before anything is added or after the cart is cleared
     */
    public Cart getCurrentCart() {
        return Realm.getDefaultInstance().where(Cart.class).findFirst();
    }

    /**
     * Makes the given cart, e.g. the one from the login answer or the server's answer to a change,
     * the current one.
     */
    public void setCurrentCart(final Cart cart) {
        // A new current cart ends any wait for the server's answer to a change.
        waitingForServer = false;
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deleteCarts(realm);
                realm.copyToRealm(cart);
            }
        });
        notifyCartChangeToAllListeners();
    }

    /**
     * Takes the cart from the login answer. When the local cart holds a guest's lines, they go on to
     * the customer's server cart first, and the server's answer becomes the current cart.
     */
    public void setLoginCart(Cart serverCart) {
        Cart cart = getCurrentCart();
        if (cart == null || cart.getCartItems().isEmpty()) {
            setCurrentCart(serverCart);
            return;
        }
        waitingForServer = true;
        APIManager.getApiService(context).addToCart(Realm.getDefaultInstance().copyFromRealm(cart).getCartItems())
                .enqueue(new ServerCartCallback());
    }

    /**
     * Changes the quantity of an item's line, adding the line when needed; a line that reaches zero
     * goes. A logged-in customer's change is sent to the server, whose cart, with its totals, then
     * becomes the current one.
     *
     * @param change  quantity to add, negative to reduce
     * @param cutType cut type of the line, or null to keep it as it is
     */
    public void changeItemQuantity(int itemId, float change, CutType cutType) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Cart cart = getCurrentCart();
        if (cart == null) {
            cart = new Cart();
            cart.setCartItems(new RealmList<CartItem>());
            cart = realm.copyToRealm(cart);
        }
        CartItem cartItem = cart.getCartItemWithItemId(itemId);
        if (cartItem == null) {
            cartItem = realm.copyToRealm(new CartItem(itemId, 0f, cart));
            cart.addCartItem(cartItem);
        }
        if (change > 0) cartItem.increaseQuantity(change);
        else cartItem.reduceQuantity(-change);
        if (cutType != null) cartItem.setCutType(cutType);
        if (cartItem.getQuantity() <= 0) cart.getCartItems().remove(cartItem);
        realm.commitTransaction();
        notifyCartChangeToAllListeners();

        if (!UserManager.getInstance().isLoggedIn(context))
            return;
        // One change goes to the server at a time, so it applies them in order; changes made
        // meanwhile follow together as a sync of the whole cart.
        if (waitingForServer) {
            changedWhileWaiting = true;
            return;
        }
        waitingForServer = true;
        List<CartItem> lines = Collections.singletonList(realm.copyFromRealm(cartItem));
        if (cartItem.getQuantity() > 0) {
            APIManager.getApiService(context).addToCart(lines).enqueue(new ServerCartCallback());
        } else {
            CartRemoveRequestModel requestModel = new CartRemoveRequestModel();
            requestModel.setCart((int) cart.getModelId());
            requestModel.setItems(lines);
            APIManager.getApiService(context).removeFromCart(requestModel).enqueue(new ServerCartCallback());
        }
    }

    /**
     * Takes the server's cart from its answer to a change, unless more changes were made meanwhile:
     * then the whole cart is synced first.
     */
    private class ServerCartCallback extends CustomRetrofitCallback {
        ServerCartCallback() {
            super(context);
        }

        @Override
        public void success(APIBaseResponseModel response) {
            if (changedWhileWaiting) {
                changedWhileWaiting = false;
                syncCurrentCart(context).enqueue(new ServerCartCallback());
                return;
            }
            setCurrentCart(response instanceof CartResponseModel ? ((CartResponseModel) response).getData()
                    : ((CartEditResponseModel) response).getData().getCart());
        }

        @Override
        public void error(String error) {
            // The local change stays; the checkout's sync sends the whole cart again.
            waitingForServer = false;
            changedWhileWaiting = false;
            Log.d(TAG, "Cart change failed with message = [" + error + "]");
        }
    }

    /**
     * Sends the whole current cart to the server; the server's copy becomes the current cart.
     */
    public void syncCartWithServer(final CartSyncResponse listener, Context context) {
        syncCurrentCart(context).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                setCurrentCart(((CartResponseModel) response).getData());
                listener.cartSyncedSuccessfully(getCurrentCart());
            }

            @Override
            public void error(String error) {
                listener.cartSyncFailed(error);
            }
        });
    }

    /**
     * Empties the cart, e.g. once it became an order.
     */
    public void clearCart() {
        clearCache();
        notifyCartChangeToAllListeners();
    }

    public void clearCache() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                deleteCarts(realm);
            }
        });
    }

    public void addCartChangedListener(NotificationListenerCart listener) {
        // A new or existing listener always gets the current cart at once.
        if (!cartListeners.contains(listener)) {
            cartListeners.add(listener);
        }
        listener.cartChanged(getCurrentCart());
    }

    public void removeCartChangedListener(NotificationListenerCart listener) {
        cartListeners.remove(listener);
    }

    public void removeAllListener() {
        cartListeners = new ArrayList<>();
    }

    /**
     * @return the request that sends the whole current cart
     */
    private Call<CartResponseModel> syncCurrentCart(Context context) {
        Cart cart = Realm.getDefaultInstance().copyFromRealm(getCurrentCart());
        return APIManager.getApiService(context).syncCart(new SyncCartRequestModel(cart));
    }

    private void deleteCarts(Realm realm) {
        realm.where(CartItem.class).findAll().deleteAllFromRealm();
        realm.where(Cart.class).findAll().deleteAllFromRealm();
    }

    private void notifyCartChangeToAllListeners() {
        Cart cart = getCurrentCart();
        for (NotificationListenerCart listener : cartListeners) {
            listener.cartChanged(cart);
        }
    }
}
