package com.selvoto.gecart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvoto.gecart.activities.LoginActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.UserManager;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.request.RegisterRequestModel;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import shopapi.ShopApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the app's tests: the app under Robolectric against the shop API stub on this machine, with
 * the managers' singletons reset before each test.
 */
public abstract class AppTest {

    protected static ShopApiServer server;
    protected Application app;

    static {
        server = ShopApiServer.start(0, "stubs/shop-data.json");
        System.setProperty("shop.api.url", "http://127.0.0.1:" + server.getPort());
    }

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String manager : new String[]{"UserManager", "ShopManager", "OrderManager", "AddressManager",
                "ItemManager", "CartManager", "ProgressDialogManager"}) {
            Class<?> c = Class.forName("com.selvoto.gecart.managers." + manager);
            java.lang.reflect.Field field = c.getDeclaredField(manager.equals("ProgressDialogManager") ? "instance" : "ourInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), 10 s at most. */
    protected static <T> T waitFor(Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
        return null;
    }

    /** The next activity the app started, waiting for it. */
    protected Intent nextStartedActivity() {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app).getNextStartedActivity();
            }
        });
    }

    protected void assertStarted(Class<? extends Activity> activity) {
        assertEquals(activity.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Signs the phone up on the stub and logs in through LoginActivity, as the app does. */
    protected void logIn(String phone, String name) throws Exception {
        APIManager.getApiService(app).register(new RegisterRequestModel(phone, name, "Vengola"), 58).execute();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra(Intent.EXTRA_PHONE_NUMBER, phone)).setup().get();
        ((TextView) login.findViewById(R.id.access_key_et)).setText(server.accessKey(phone));
        login.findViewById(R.id.login_button).performClick();
        assertStarted(MainActivity.class);
    }

    /** The support AlertDialog on screen, waiting for it. */
    protected static AlertDialog shownAlert() {
        return waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
            }
        });
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The catalogue as the home screen caches it (and, logged in, the time slots), with the items of
     * sub-categories 31 and 32.
     */
    protected void waitForCatalogue() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ItemManager.getInstance().getSubCategoryWithId(32) != null
                        && OrderManager.getInstance().getCutTypes().size() > 0
                        && (!UserManager.getInstance().isLoggedIn(app) || OrderManager.getInstance().getTimeSlots().size() > 0);
            }
        });
        for (int subCategory : new int[]{31, 32}) {
            ItemManager.getInstance().syncItemsList(ItemManager.getInstance().getSubCategoryWithId(subCategory), app, false);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ItemManager.getInstance().getItemWithId(111) != null;
            }
        });
    }

    /** Lays the list's rows out on a tall screen, as a frame would after its data changed. */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Syncs the address list and waits until the cache holds this many addresses. */
    protected void syncAddresses(final int expected) {
        AddressManager.getInstance().syncAddressList(app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AddressManager.getInstance().getAddressList().size() == expected;
            }
        });
    }

    protected static Address address(String name) {
        Address address = new Address();
        address.setName(name);
        address.setMobile("9876500002");
        address.setAddressLine1(name + " house");
        return address;
    }

    /** The current cart once the server's answer gives it this amount payable. */
    protected Cart waitForCart(final float amountPayable) {
        return waitFor(new Callable<Cart>() {
            @Override
            public Cart call() {
                Cart cart = CartManager.getInstance(app).getCurrentCart();
                return cart != null && cart.getAmountPayable() != null && cart.getAmountPayable() == amountPayable ? cart : null;
            }
        });
    }
}
