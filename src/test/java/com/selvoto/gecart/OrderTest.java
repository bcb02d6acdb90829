/*
 * Checks the order list and an order's detail screen against orders placed directly through the
 * app's APIService rather than the UI. placeTwoOrders logs in, adds one address and creates two
 * single-item orders, keeping their ids in firstOrder and secondOrder. Each test then sets a
 * status on the test server and reads the screens. The static helpers poll with waitFor until the
 * RecyclerView holds what is expected, lay it out so rows exist as child views, and read text from
 * a row.
 */
package com.selvoto.gecart;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.OrderActivity;
import com.selvoto.gecart.activities.OrderListActivity;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.services.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    /**
     * Ids of the older and the newer order, filled in by placeTwoOrders, which each test calls
     * first.
     */
    private int firstOrder, secondOrder;

    @Test
    public void theListShowsEachOrderWithItsStatus() throws Exception {
        placeTwoOrders("9876500008");
        // Only the first order moves on; the second keeps the status a new order gets.
        server.setOrderStatus(firstOrder, "Dispatched");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rows = rows(list, 2);
        // Row 0 is the newer order, so the list runs newest first.
        assertEquals("Order #" + secondOrder, rowText(rows, 0, R.id.orderNumberTextView));
        assertEquals("Placed", rowText(rows, 0, R.id.orderStatusTextView));
        assertEquals("Dispatched", rowText(rows, 1, R.id.orderStatusTextView));
        // Dispatched is drawn in blue, #0000ff.
        assertEquals(Color.parseColor("#0000ff"),
                ((TextView) rows.getChildAt(1).findViewById(R.id.orderStatusTextView)).getCurrentTextColor());
        // The amount is shown with the rupee sign (U+20B9) and two decimals, taken from the
        // server's total for the order.
        assertEquals("\u20b9 104.00", rowText(rows, 0, R.id.orderAmountTextView));
    }

    @Test
    public void anOrderOpensWithItsItemsAndCancelsWhileTheShopAllowsIt() throws Exception {
        placeTwoOrders("9876500009");
        // OrderManager has cached no orders before a list fetch, so the lookup gives null.
        assertNull("no list fetched yet", OrderManager.getInstance().getOrder(secondOrder));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's background refreshes leave a dialog that another request shows open.
        ProgressDialogManager.getInstance(main).setProgressMessage("Placing your order...").show();
        // The order list is fetched while that dialog is open.
        OrderManager.getInstance().refreshOrderListResponseModel(false, main);
        waitForCatalogue();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderManager.getInstance().getOrder(secondOrder) != null;
            }
        });
        // Finishing the catalogue and order refreshes must not dismiss a dialog that another
        // request opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView rows = rows(list, 2);

        // Tapping the first row must start OrderActivity with that row's order id under ORDER_ID.
        rows.getChildAt(0).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(secondOrder, intent.getIntExtra(OrderActivity.ORDER_ID, 0));
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        RecyclerView items = (RecyclerView) order.findViewById(R.id.orderItemsListRecyclerView);
        assertEquals("Basmati Rice", ((TextView) items.getChildAt(0).findViewById(R.id.itemNameTextView)).getText().toString());
        // The cancel button sits in row 1 of the items list, not in row 0, which shows the first
        // item. The alert's positive button confirms the cancel.
        items.getChildAt(1).findViewById(R.id.cancelOrderButton).performClick();
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a cancel the detail screen finishes. The list, still open, shows Cancelled once it
        // is laid out again.
        waitFor(finishing(order));
        waitFor(status(rows, 0, "Cancelled"));

        // The server refuses to cancel a dispatched order. The alert names the order and its
        // status, and the screen stays open.
        server.setOrderStatus(firstOrder, "Dispatched");
        OrderActivity dispatched = Robolectric.buildActivity(OrderActivity.class,
                new Intent(app, OrderActivity.class).putExtra(OrderActivity.ORDER_ID, firstOrder)).setup().get();
        ((RecyclerView) dispatched.findViewById(R.id.orderItemsListRecyclerView)).getChildAt(1)
                .findViewById(R.id.cancelOrderButton).performClick();
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Order " + firstOrder + " can't be cancelled now: it is Dispatched", message(shownAlert()));
        assertTrue(!dispatched.isFinishing());
    }

    /**
     * Each loop pass builds a cart holding one unit of item 110 and turns it into an order on the
     * single address. The cart id comes back as a long and is narrowed to int for the request.
     */
    private void placeTwoOrders(String phone) throws Exception {
        logIn(phone, "Joy");
        APIService api = APIManager.getApiService(app);
        Address address = new Address();
        address.setName("Joy");
        address.setMobile(phone);
        int addressId = api.addAddress(address).execute().body().getData().getModelId();
        int[] orders = new int[2];
        for (int i = 0; i < 2; i++) {
            long cart = api.addToCart(Collections.singletonList(new CartItem(110, 1f, null))).execute()
                    .body().getData().getCart().getModelId();
            api.createOrder(new CreateOrderRequestModel((int) cart, addressId, "note", 1)).execute();
        }
        // getOrders lists newest first, so index 1 is the order placed first and index 0 the one
        // placed second.
        firstOrder = api.getOrders().execute().body().getData().get(1).modelId;
        secondOrder = api.getOrders().execute().body().getData().get(0).modelId;
    }

    /**
     * Waits until the adapter holds exactly count orders, then lays the list out, and returns the
     * same RecyclerView.
     */
    private static RecyclerView rows(OrderListActivity list, final int count) {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.orderListRecyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == count;
            }
        });
        // A RecyclerView attaches its row views only during layout, and getChildAt depends on
        // them.
        layOut(rows);
        return rows;
    }

    /**
     * Works only on a row already laid out; getChildAt gives null past the attached rows, which
     * makes this throw a NullPointerException.
     */
    private static String rowText(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out again before every read, because the status changes after the list was
     * first laid out.
     */
    private static Callable<Boolean> status(final RecyclerView rows, final int row, final String status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(rows);
                return status.equals(rowText(rows, row, R.id.orderStatusTextView));
            }
        };
    }

    /**
     * Polled by waitFor until the activity has called finish.
     */
    private static Callable<Boolean> finishing(final OrderActivity order) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.isFinishing();
            }
        };
    }
}
