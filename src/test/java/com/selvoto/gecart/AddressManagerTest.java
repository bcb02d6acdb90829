/*
 * Checks that syncing addresses replaces the cached list and that the default address is listed
 * first. Two addresses are added through the API and synced. The default then moves to the second
 * address. Finally the first address is deleted on the server and the cache is synced again.
 */
package com.selvoto.gecart;

import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.models.db.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest extends AppTest {

    @Test
    public void syncReplacesTheCacheAndTheDefaultComesFirst() throws Exception {
        logIn("9876500002", "Meera");
        int home = APIManager.getApiService(app).addAddress(address("Home")).execute().body().getData().getModelId();
        APIManager.getApiService(app).addAddress(address("Office")).execute();
        syncAddresses(2);

        // With no default, the first becomes the default.
        final List<Address> addresses = AddressManager.getInstance().getAddressList();
        assertEquals("Home", addresses.get(0).getName());
        assertTrue(addresses.get(0).isDefault());

        // Default flags are Realm fields, so moving the default happens inside a transaction.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                AddressManager.getInstance().resetDefaultAddress();
                addresses.get(1).setDefault(true);
            }
        });
        List<Address> sorted = AddressManager.getInstance().getAddressList();
        assertEquals("Office", sorted.get(0).getName());
        assertFalse(sorted.get(1).isDefault());

        // After the first address is deleted on the server, the next sync must leave the other one
        // first in the list.
        APIManager.getApiService(app).deleteAddress(home).execute();
        syncAddresses(1);
        assertEquals("Office", AddressManager.getInstance().getAddressList().get(0).getName());
    }
}
