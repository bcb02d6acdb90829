/*
 * Exercises the cart from the category pages through the cart screen, the order preview and
 * checkout, under Robolectric against the stub shop API. Items go in either by clicking row
 * buttons and answering the dialogs they open, or directly through CartManager.changeItemQuantity.
 * Totals come from the server, so waitForCart polls until the current cart carries the expected
 * amount payable before screens are read. Rows are found by item name after rowNames has waited
 * for data and laid the list out.
 */
package com.selvoto.gecart;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvoto.gecart.activities.AddressListActivity;
import com.selvoto.gecart.activities.CartActivity;
import com.selvoto.gecart.activities.ItemsActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.OrderNoteActivity;
import com.selvoto.gecart.activities.OrderPreviewActivity;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.dialogs.ItemQuantityChooseDialog;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.response.OrderListResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTest {

    @Test
    public void loosAndCutItemsGoIntoTheCartWithTheServersTotals() throws Exception {
        logIn("9876500004", "Nila");
        // MainActivity is set up only so the catalogue loads; its handle is not needed.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForCatalogue();

        RecyclerView vegetables = itemsPage(1);
        // For Tomato, Add opens a weight chooser rather than adding at once. Its 250g option is
        // priced 10.00, and picking it adds 0.25 of the item.
        click(row(vegetables, "Tomato"), R.id.addButton);
        ItemQuantityChooseDialog weights = (ItemQuantityChooseDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u20b9 10.00", ((TextView) weights.findViewById(R.id.price_250g)).getText().toString());
        weights.findViewById(R.id.parent_250g).performClick();

        RecyclerView chicken = itemsPage(2);
        // For Chicken Breast, Add opens a list of cut types. Clicking position 1, the second
        // entry, stores cut type 2 on the cart line, which the row then shows as Curry cut.
        click(row(chicken, "Chicken Breast"), R.id.addButton);
        AlertDialog cutTypes = (AlertDialog) ShadowDialog.getLatestDialog();
        cutTypes.getListView().performItemClick(null, 1, 0);

        // Both lines are priced by the server: the total is 190 and the amount payable 161, and
        // waitForCart keys on the payable amount.
        Cart cart = waitForCart(161f);
        assertEquals(190f, cart.getTotalAmount(), 0.001);
        assertEquals(0.25f, cart.getCartItemWithItemId(101).getQuantity(), 0.001);
        assertEquals(2, (int) cart.getCartItemWithItemId(106).getCutType());
        // row lays the list out again before reading, so the quantity labels reflect the updated
        // cart.
        assertEquals("1 nos (Curry cut)", quantityText(row(chicken, "Chicken Breast")));
        assertEquals("250g", quantityText(row(vegetables, "Tomato")));
    }

    @Test
    public void theCartScreenListsTheLinesAndALineReducedToNothingGoes() throws Exception {
        logIn("9876500005", "Hari");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCatalogue();
        // Quantities are set straight through CartManager; 110 is Basmati Rice and 111 Potato
        // Chips, as the cart screen's rows show.
        CartManager.getInstance(main).changeItemQuantity(110, 2, null);
        CartManager.getInstance(main).changeItemQuantity(111, 1, null);
        waitForCart(228f);

        // AppTest's click(Activity, id) idles the main looper after the click, unlike this class's
        // click(View, id).
        click(main, R.id.fab);
        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class, nextStartedActivity()).setup().get();
        RecyclerView lines = (RecyclerView) cartScreen.findViewById(R.id.cartRecyclerView);
        assertEquals(Arrays.asList("Basmati Rice", "Potato Chips"), CatalogueTest.rowNames(lines));
        assertEquals("\u20b9 228.00", text(cartScreen, R.id.amountPayableTextView));

        // Potato Chips is at 1, so one reduce takes it to zero and its line leaves the list;
        // payable drops from 228 to 209.
        click(row(lines, "Potato Chips"), R.id.reduceButton);
        waitForCart(209f);
        assertEquals(Arrays.asList("Basmati Rice"), CatalogueTest.rowNames(lines));
        assertEquals("\u20b9 209.00", text(cartScreen, R.id.amountPayableTextView));

        // Basmati Rice was at 2, so two reduces empty the cart. The test waits for the empty-state
        // text because rowNames would wait for rows that never come.
        click(row(lines, "Basmati Rice"), R.id.reduceButton);
        click(row(lines, "Basmati Rice"), R.id.reduceButton);
        waitFor(CatalogueTest.visible(cartScreen.findViewById(R.id.emptyTextView)));
    }

    @Test
    public void aGuestsCartStaysLocalUntilLoginThenGoesToTheServer() throws Exception {
        // No login here, so the cart built belongs to a guest.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForCatalogue();
        RecyclerView groceries = itemsPage(3);
        click(row(groceries, "Basmati Rice"), R.id.addButton);
        // The cart is read right after the click with no wait, so a guest's line is added locally
        // without a server round trip.
        Cart cart = CartManager.getInstance(app).getCurrentCart();
        assertEquals(1f, cart.getCartItemWithItemId(110).getQuantity(), 0.001);
        assertEquals("1 nos", quantityText(row(groceries, "Basmati Rice")));

        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class).setup().get();
        // A guest's cart screen hides the totals block.
        assertEquals(View.GONE, cartScreen.findViewById(R.id.totalsLayout).getVisibility());
        // Checkout for a guest leads to registration instead of the order flow.
        click(cartScreen, R.id.checkoutButton);
        assertStarted(RegisterActivity.class);

        logIn("9876500011", "Joseph");
        // After login the same local line reaches the server and comes back priced: one Basmati
        // Rice at 104 payable.
        assertEquals(1f, waitForCart(104f).getCartItemWithItemId(110).getQuantity(), 0.001);
    }

    @Test
    public void belowTheThresholdThePreviewAddsTheDeliveryCharge() throws Exception {
        logIn("9876500010", "Tara");
        // No screen or catalogue is loaded; one Basmati Rice is set straight on the cart.
        CartManager.getInstance(app).changeItemQuantity(110, 1, null);
        waitForCart(104f);
        OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class).setup().get();
        // At 104 payable the preview adds a 30.00 delivery charge, giving 104 + 30 = 134 to pay.
        assertEquals("\u20b9 30.00", text(preview, R.id.mDeliveryChargeTextView));
        assertEquals("\u20b9 134.00", text(preview, R.id.mTotalYouPayTextView));
    }

    @Test
    public void checkoutPlacesTheOrderWithFreeDeliveryPastTheThreshold() throws Exception {
        logIn("9876500006", "Devi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCatalogue();
        // The address goes to the stub directly, and the sync below is started without a wait of
        // its own.
        Address address = new Address();
        address.setName("Devi");
        address.setMobile("9876500006");
        APIManager.getApiService(app).addAddress(address).execute();
        AddressManager.getInstance().syncAddressList(app);
        // Five Basmati Rice bring the payable amount to 522.
        CartManager.getInstance(main).changeItemQuantity(110, 5, null);
        waitForCart(522f);

        CartActivity cartScreen = Robolectric.buildActivity(CartActivity.class).setup().get();
        click(cartScreen, R.id.checkoutButton);
        // The note screen's pickers are AutoCompleteTextViews, so the time slot, payment and
        // delivery option are typed in as text.
        OrderNoteActivity note = Robolectric.buildActivity(OrderNoteActivity.class, nextStartedActivity()).setup().get();
        ((TextView) note.findViewById(R.id.orderNoteEditText)).setText("Ring twice");
        ((AutoCompleteTextView) note.findViewById(R.id.timeSpinner)).setText("09:00 - 11:00");
        ((AutoCompleteTextView) note.findViewById(R.id.paymentSpinner)).setText("Cash on delivery");
        ((AutoCompleteTextView) note.findViewById(R.id.deliveryOptionsSpinner)).setText("Home Delivery");
        // Saving the note moves on to choosing an address.
        click(note, R.id.orderNoteSaveButton);

        Intent toAddresses = nextStartedActivity();
        // The address list is opened flagged as coming from the cart; the first address's Deliver
        // here button then leads to the preview.
        assertTrue(toAddresses.getBooleanExtra(AddressListActivity.FROM_CART, false));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, toAddresses).setup().get();
        ExpandableListView list = (ExpandableListView) addresses.findViewById(R.id.addressListView);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.deliverHereButton).performClick();

        OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class, nextStartedActivity()).setup().get();
        // At 522 payable the delivery charge is 0.00, so the total stays 522.00, and the slot
        // typed on the note screen carries through.
        assertEquals("\u20b9 0.00", text(preview, R.id.mDeliveryChargeTextView));
        assertEquals("\u20b9 522.00", text(preview, R.id.mTotalYouPayTextView));
        assertEquals("09:00 - 11:00", text(preview, R.id.mTimeSlotTextView));
        click(preview, R.id.placeOrderButton);

        // Placing the order ends in a success alert. Confirming it returns to MainActivity with
        // the cart gone and the saved order note reset to an empty string.
        AlertDialog success = shownAlert();
        assertEquals("Your order placed successfully.", message(success));
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarted(MainActivity.class);
        assertNull(CartManager.getInstance(main).getCurrentCart());
        assertEquals("", SharedPreferenceManager.getInstance().getOrderNote(app));
        // The stub holds one order for this user, with status Placed. Only the note's ending is
        // checked, since the stored note may carry more text before the typed words.
        List<OrderListResponseModel.OrderResponse> orders = APIManager.getApiService(app).getOrders().execute().body().getData();
        assertEquals(1, orders.size());
        assertEquals("Placed", orders.get(0).status);
        assertTrue(orders.get(0).note.endsWith("Ring twice"));
    }

    /**
     * Opens ItemsActivity on a category and returns the first RecyclerView that findViewById
     * finds. rowNames is called only to wait for its items and lay them out.
     */
    private RecyclerView itemsPage(int category) {
        ItemsActivity items = Robolectric.buildActivity(ItemsActivity.class,
                new Intent(app, ItemsActivity.class).putExtra(MainActivity.SELECTED_CATEGORY, category)).setup().get();
        RecyclerView list = (RecyclerView) items.findViewById(R.id.itemsRecyclerView);
        CatalogueTest.rowNames(list);
        return list;
    }

    /**
     * Lays the list out again before scanning, so children reflect current data. Only laid-out
     * children are searched, and a missing name fails the test with an AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        CatalogueTest.rowNames(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.itemNameTextView)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks a view inside a row without idling the main looper, so any server answer is left for
     * a later wait.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /**
     * The row's quantity label, e.g. 250g or 1 nos (Curry cut).
     */
    private static String quantityText(View row) {
        return ((TextView) row.findViewById(R.id.quantityTextView)).getText().toString();
    }
}
