/*
 * Drives registration, login and logout through the real activities against the inherited test
 * server. Sign-up hands the typed phone number to LoginActivity inside the intent. The server's
 * access key for that number is read back to log in, and a successful login stores a perishable
 * token that MainActivity's drawer then reflects. The screens a test opens share state through the
 * managers' getInstance singletons: SharedPreferenceManager, CartManager and ItemManager.
 */
package com.selvoto.gecart;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.gecart.activities.CartActivity;
import com.selvoto.gecart.activities.LoginActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Covers the happy path plus two refusals. An empty key is stopped in the form, and a wrong
     * key is refused by the server with an alert. In both cases the login button stays enabled so
     * another try is possible.
     */
    @Test
    public void registerThenLogInWithTheKeyTheServerSent() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.name_et)).setText("Asha");
        ((EditText) register.findViewById(R.id.phone_number)).setText("9876543210");
        ((EditText) register.findViewById(R.id.location_et)).setText("Vengola");
        click(register, R.id.sign_up_button);
        // The sign-up click must start LoginActivity with the number under
        // Intent.EXTRA_PHONE_NUMBER. LoginActivity is then built from this very intent, so it
        // receives the number the same way.
        Intent toLogin = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("9876543210", toLogin.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText key = (EditText) login.findViewById(R.id.access_key_et);
        click(login, R.id.login_button);
        // An empty key is caught locally: the field gets an error message.
        assertEquals("Please enter the access key", key.getError().toString());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // Appending a digit to the server's current key guarantees a key that does not match it.
        key.setText(server.accessKey("9876543210") + "9");
        click(login, R.id.login_button);
        assertEquals("Invalid phone number or access key", message(shownAlert()));
        // No screen started on the rejected key. Robolectric's getNextStartedActivity also removes
        // the start it returns, so later checks see only newer starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // The current key is kept so the test can show that the resend issues a different one.
        String firstKey = server.accessKey("9876543210");
        click(login, R.id.resend_access_key_text_view);
        // The resend answer arrives asynchronously, so the test polls for the confirmation toast
        // instead of checking it once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Access key sent to 9876543210".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(firstKey.equals(server.accessKey("9876543210")));

        // The fresh key is accepted: MainActivity starts and a non-empty perishable token is
        // stored.
        key.setText(server.accessKey("9876543210"));
        click(login, R.id.login_button);
        assertStarted(MainActivity.class);
        assertFalse(SharedPreferenceManager.getInstance().getPerishableToken(app).isEmpty());

        // A new MainActivity reads the stored login. The drawer header shows the registered name,
        // and the menu item is titled Logout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals("Asha", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("Logout", drawer.getMenu().findItem(R.id.nav_logout).getTitle().toString());
    }

    /**
     * The test fixes one field at a time and checks that the next empty or bad field gets its
     * error. The order checked is name, then phone, then location.
     */
    @Test
    public void registerChecksItsFieldsAndAGuestGoesStraightHome() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText name = (EditText) register.findViewById(R.id.name_et);
        EditText phone = (EditText) register.findViewById(R.id.phone_number);
        click(register, R.id.sign_up_button);
        assertEquals("Please enter your name", name.getError().toString());
        name.setText("Asha");
        // Nine digits fail the 10-digit phone rule.
        phone.setText("987654321");
        click(register, R.id.sign_up_button);
        assertEquals("Enter 10 digit phone number", phone.getError().toString());
        phone.setText("9876543211");
        click(register, R.id.sign_up_button);
        assertEquals("Please enter your location",
                ((EditText) register.findViewById(R.id.location_et)).getError().toString());
        // With the location still empty, the server has issued no key for this number.
        assertNull(server.accessKey("9876543211"));

        // Continuing without login opens MainActivity and finishes RegisterActivity.
        click(register, R.id.continue_with_out_login_text_view);
        assertStarted(MainActivity.class);
        assertTrue(register.isFinishing());
    }

    /**
     * Checks that the cart outlives a logout. An item added before logout still appears in the
     * cart after the same number logs in again.
     */
    @Test
    public void logoutFromTheDrawerReturnsToRegisterWithTheTokenGoneAndLogInAgainKeepsTheCart() throws Exception {
        logIn("9876500001", "Ravi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sets item 111 to quantity 3, then waits for the cart to reach 57.
        CartManager.getInstance(main).changeItemQuantity(111, 3, null);
        waitForCart(57f);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertStarted(RegisterActivity.class);
        // Logout leaves an empty string as the stored token, not null.
        assertEquals("", SharedPreferenceManager.getInstance().getPerishableToken(app));
        assertTrue(main.isFinishing());

        logIn("9876500001", "Ravi");
        Robolectric.buildActivity(MainActivity.class).setup();
        // This wait comes before CartActivity is built, because the cart's rows are read only
        // once, right after setup.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ItemManager.getInstance().getSubCategoryWithId(32) != null;
            }
        });
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Only the item from before logout is listed. rowNames is CatalogueTest's helper.
        assertEquals(Arrays.asList("Potato Chips"), CatalogueTest.rowNames((RecyclerView) cartScreen.findViewById(R.id.cartRecyclerView)));
    }
}
