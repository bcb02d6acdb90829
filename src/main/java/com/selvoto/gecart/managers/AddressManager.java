/*
 * Keeps the user's addresses in the default Realm in step with the server and sends the list to
 * registered listeners. syncAddressList replaces every stored address with the server's list. Add,
 * edit and delete each send one request and, on success, write the result to Realm, call the
 * caller's AddressCRUDListener and then notify every listener. Lists handed out pass through
 * sortedAddressList, which puts the default address first and rewrites the default flags in Realm
 * so that exactly one address is default.
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.util.Log;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AddressListResponseModel;
import com.selvoto.gecart.models.response.AddressResponseModel;
import com.selvoto.gecart.services.APIService;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {
    private static final String TAG = "AddressManager";
    /**
     * Created lazily on the first getInstance call.
     */
    private static AddressManager ourInstance;
    /**
     * List listeners; addAddressListener never adds the same one twice.
     */
    private List<NotificationListenerAddress> addressListeners = new ArrayList<>();

    public interface NotificationListenerAddress {
        void addressListChanged(List<Address> addresses);
    }

    /**
     * Per-call result callback, separate from the list listeners.
     */
    public interface AddressCRUDListener {
        void addressCRUDSuccess();
        void addressCRUDFailed(String error);
    }

    private AddressManager() {
    }

    public static AddressManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AddressManager();
        }
        return ourInstance;
    }

    /**
     * Does not notify listeners, and a failure is only logged.
     */
    public void syncAddressList(Context context) {
        APIService apiService = APIManager.getApiService(context);
        apiService.getAddressList().enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                AddressListResponseModel addressListResponseModel = (AddressListResponseModel) response;
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                // Clearing first means addresses gone from the server also vanish locally, and the
                // single transaction keeps the delete and the inserts together.
                realm.where(Address.class).findAll().deleteAllFromRealm();
                for (Address address : addressListResponseModel.getData()) {
                    // Plain copyToRealm is used because the table was emptied just above.
                    realm.copyToRealm(address);
                }
                realm.commitTransaction();
            }

            @Override
            public void error(String error) {
                Log.d(TAG, "Address sync failed with message = [" + error + "]");
            }
        });
    }

    /**
     * Goes through sortedAddressList, so reading the list can also change default flags in Realm.
     */
    public List<Address> getAddressList() {
        return sortedAddressList(Realm.getDefaultInstance().where(Address.class).findAll());
    }

    /**
     * Returns null when no address has that modelId.
     */
    public Address getAddressWithId(int modelId) {
        return Realm.getDefaultInstance().where(Address.class)
                .equalTo("modelId", modelId).findFirst();
    }

    /**
     * Changes managed objects, so Realm requires the caller to have a write transaction open.
     */
    public void resetDefaultAddress() {
        RealmResults<Address> addressResults = Realm.getDefaultInstance().where(Address.class).findAll();
        if (addressResults.size() <= 0)
            return;
        for (Address address : addressResults) {
            if (address.isDefault()) {
                address.setDefault(false);
            }
        }
    }

    public void addAddress(final Address address, final AddressCRUDListener listener, Context context) {
        APIService apiService = APIManager.getApiService(context);
        apiService.addAddress(address).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                final AddressResponseModel modelResponse = (AddressResponseModel) response;
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The default flag is local only, so the server's copy takes it from the
                        // address sent.
                        modelResponse.getData().setDefault(address.isDefault());
                        // Inserts the returned address, or replaces the stored one with the same
                        // key.
                        realm.copyToRealmOrUpdate(modelResponse.getData());
                    }
                });

                // The caller's listener runs only after the Realm write, and it must be non-null.
                listener.addressCRUDSuccess();

                // Notifying after the write means listeners receive a list that includes the
                // change.
                AddressManager.this.notifyAddressChangeToAllListeners();
            }

            @Override
            public void error(String error) {
                listener.addressCRUDFailed(error);
            }
        });
    }

    public void editAddress(final Address address, final AddressCRUDListener listener, Context context) {
        APIService apiService = APIManager.getApiService(context);
        // Sends the modelId to identify the address, with the full address as the body.
        apiService.editAddress(address.getModelId(), address).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                final AddressResponseModel modelResponse = (AddressResponseModel) response;
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The default flag is local only, so the server's copy takes it from the
                        // address sent.
                        modelResponse.getData().setDefault(address.isDefault());
                        realm.copyToRealmOrUpdate(modelResponse.getData());
                    }
                });

                listener.addressCRUDSuccess();

                AddressManager.this.notifyAddressChangeToAllListeners();
            }

            @Override
            public void error(String error) {
                listener.addressCRUDFailed(error);
            }
        });
    }

    public void deleteAddress(final Address address, final  AddressCRUDListener listener, Context context) {
        APIService apiService = APIManager.getApiService(context);
        apiService.deleteAddress(address.getModelId()).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The address must be a managed Realm object, since deleteFromRealm works
                        // only on stored objects.
                        address.deleteFromRealm();
                    }
                });

                listener.addressCRUDSuccess();

                AddressManager.this.notifyAddressChangeToAllListeners();
            }

            @Override
            public void error(String error) {
                listener.addressCRUDFailed(error);
            }
        });
    }

    /**
     * Delivers the current sorted list right away, even if the listener was already registered.
     */
    public void addAddressListener(NotificationListenerAddress addressListener) {
        if (!addressListeners.contains(addressListener)) {
            addressListeners.add(addressListener);
        }
        addressListener.addressListChanged(sortedAddressList(Realm.getDefaultInstance()
                .where(Address.class).findAll()));
    }

    public void removeAddressListener(NotificationListenerAddress addressListener) {
        // Removes the listener if present and does nothing otherwise.
        if (addressListeners.contains(addressListener)) {
            addressListeners.remove(addressListener);
        }
    }

    // Puts the default address first; if none is marked default, the first address becomes default.
    private List<Address> sortedAddressList(final List<Address> addresses) {
        // An empty list is returned unchanged and no flags are touched.
        if (addresses.size() <= 0)
            return addresses;

        List<Address> sortedList = new ArrayList<>();
        Boolean defaultAddressFound = false;
        // The first address marked default wins; the loop stops there.
        for (Address address : addresses) {
            if (address.isDefault()) {
                defaultAddressFound = true;
                sortedList.add(address);
                break;
            }
        }

        // Example: A (default), B (default), C gives [A, B, C] with B's flag cleared. Every other
        // address is set to false in its own transaction, and their order is kept.
        if (defaultAddressFound) {
            for (Address address : addresses) {
                // Compares by modelId so the chosen default is not added twice.
                if (address.getModelId() != sortedList.get(0).getModelId()) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    address.setDefault(false);
                    sortedList.add(address);
                    realm.commitTransaction();
                }
            }
        } else {
            // Example: [A, B] with no default marks A as default and returns the input list [A, B]
            // itself, in its original order.
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    addresses.get(0).setDefault(true);
                }
            });

            sortedList = addresses;
        }

        return sortedList;
    }

    /**
     * Deletes every stored address without notifying listeners.
     */
    public void clearCache() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Address.class).findAll().deleteAllFromRealm();
            }
        });
    }

    public void removeAllListener() {
        // Replaces the list instead of clearing it, dropping every registration.
        addressListeners = new ArrayList<>();
    }

    public void notifyAddressChangeToAllListeners() {
        // The sorted list is built once and the same list is shared by all listeners.
        final List<Address> addresses = sortedAddressList(Realm.getDefaultInstance().where(Address.class).findAll());

        for (final NotificationListenerAddress listener : addressListeners) {
            // run is called directly, so each listener is called synchronously on the calling
            // thread, in registration order.
            new Runnable() {
                @Override
                public void run() {
                    listener.addressListChanged(addresses);
                }
            }.run();
        }
    }
}
