/*
 * Checks that a customer request answered with 401 clears the stored token and says so. Here the
 * request is the order list's load under an expired token. The test expects an alert reading
 * Invalid Access token. and the token reset to an empty string.
 */
package com.selvoto.gecart;

import android.app.AlertDialog;

import com.selvoto.gecart.activities.OrderListActivity;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest extends AppTest {

    @Test
    public void aCustomerCallAnswered401ClearsTheTokenAndSaysSo() {
        SharedPreferenceManager.getInstance().storePerishableToken("expired-token", app);
        Robolectric.buildActivity(OrderListActivity.class).setup();
        // The answer arrives after setup returns, so this waits for the latest alert dialog and
        // uses the dialog it returns.
        AlertDialog dialog = waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        });
        assertEquals("Invalid Access token.", shadowOf(dialog).getMessage().toString());
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(app));
    }
}
