/*
 * Drives the address screens end to end under Robolectric against the stub shop API: the list, the
 * new and edit form, and the map picker. Each test logs in or seeds addresses through the API,
 * then builds activities from the intents the app itself started. Results are checked in three
 * places: the list's group rows, AddressManager's cached list and the server's list fetched
 * directly. Server answers land on the main looper, so steps that depend on them go through
 * waitFor before asserting.
 */
package com.selvoto.gecart;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selvoto.gecart.activities.AddressListActivity;
import com.selvoto.gecart.activities.AddressNewActivity;
import com.selvoto.gecart.activities.MapsActivity;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.models.db.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTest {

    @Test
    public void addEditChooseTheDefaultAndDeleteAddresses() throws Exception {
        logIn("9876500007", "Sara");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        final ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.addressListView);
        // With no address yet the empty-state text shows; groups is kept because later saves
        // refresh this same list in place.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoAddress).getVisibility());

        click(list, R.id.fab);
        // The form is built from the intent the fab started, so it runs with whatever extras the
        // list passes for a new address.
        AddressNewActivity form = Robolectric.buildActivity(AddressNewActivity.class, nextStartedActivity()).setup().get();
        click(form, R.id.addressSaveButton);
        // Saving the empty form stops at the name field.
        assertEquals("Please enter your name", ((TextView) form.findViewById(R.id.nameTextView)).getError().toString());
        fill(form, "Home", "Vengola", "Allapra");
        click(form, R.id.addressSaveButton);
        assertTrue(((TextView) form.findViewById(R.id.mapTextView)).getError().toString().contains("map location"));
        // A form without a map point must not reach the server, so the stub still holds no
        // address.
        assertEquals(0, serverAddresses().size());
        pickOnMap(form, 10.11, 76.47);
        click(form, R.id.addressSaveButton);
        // The save completes only as the main looper is idled, which waitFor does until the form
        // is finishing.
        waitFor(finished(form));
        assertEquals("Home", groupName(groups, 0));
        // The first address saved becomes the default.
        assertTrue(AddressManager.getInstance().getAddressList().get(0).isDefault());

        // Built without an intent, this form still adds a new address.
        AddressNewActivity second = Robolectric.buildActivity(AddressNewActivity.class).setup().get();
        fill(second, "Office", "Okkal", "Chelamattom");
        pickOnMap(second, 10.12, 76.48);
        click(second, R.id.addressSaveButton);
        waitFor(finished(second));
        // The newest save moves to the top of both the adapter and the manager's cache.
        assertEquals("Office", groupName(groups, 0));
        assertEquals("Office", AddressManager.getInstance().getAddressList().get(0).getName());

        // Expanding a group chooses that address: the manager's cached list is reordered to put
        // Home first.
        groups.expandGroup(1);
        assertEquals("Home", AddressManager.getInstance().getAddressList().get(0).getName());

        // Editing the other address makes it the default.
        View office = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        // Group 0 of the adapter still holds Office after the expand, as the prefilled address
        // line checked below shows. The click starts the form in edit mode for that address.
        office.findViewById(R.id.editAddressButton).performClick();
        AddressNewActivity edit = Robolectric.buildActivity(AddressNewActivity.class, nextStartedActivity()).setup().get();
        assertEquals("Office house", text(edit, R.id.address1TextView));
        ((TextView) edit.findViewById(R.id.address1TextView)).setText("New house");
        pickOnMap(edit, 10.13, 76.49);
        click(edit, R.id.addressSaveButton);
        waitFor(finished(edit));
        // The server is read directly to prove the edit was sent and not only cached. The latitude
        // from the new map pick must also be stored for Office.
        assertTrue(serverAddresses().toString().contains("New house"));
        for (Address saved : serverAddresses()) {
            if (saved.getName().equals("Office")) assertEquals(10.13, saved.getLatitude(), 0);
        }
        assertEquals("Office", AddressManager.getInstance().getAddressList().get(0).getName());

        // Group order after the edit is not asserted, so Home's index is found from the rendered
        // group names rather than assumed.
        int homeIndex = "Home".equals(groupName(groups, 0)) ? 0 : 1;
        groups.getExpandableListAdapter().getChildView(homeIndex, 0, true, null, groups)
                .findViewById(R.id.deleteAddressButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is confirmed in an AlertDialog and answered by the server. The test therefore
        // waits until the adapter drops to one group, then checks that the stub holds one address.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        assertEquals(1, serverAddresses().size());
    }

    @Test
    public void theListShowsNoAddressWhenItEmptiesAfterAnotherGroupWasExpanded() throws Exception {
        // Both addresses go straight to the stub, and syncAddresses waits until the cache holds
        // them, so the list opens with two groups.
        logIn("9876500012", "Tom");
        APIManager.getApiService(app).addAddress(address("Home")).execute();
        APIManager.getApiService(app).addAddress(address("Office")).execute();
        syncAddresses(2);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ((ExpandableListView) list.findViewById(R.id.addressListView)).expandGroup(1);

        // Group 1 stays expanded while the cache empties and listeners are told. The list must
        // cope with an expanded index past the end and fall back to the empty-state text.
        AddressManager.getInstance().clearCache();
        AddressManager.getInstance().notifyAddressChangeToAllListeners();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoAddress).getVisibility());
    }

    @Test
    public void theMapReturnsThePointTappedOrNothingOnBack() {
        // The map opens with a place already selected at 10.2, 76.4.
        Intent atHome = new Intent(app, MapsActivity.class).putExtra("IS_PLACE_SELECTED", true)
                .putExtra("SELECTED_PLACE_LAT", 10.2).putExtra("SELECTED_PLACE_LON", 76.4);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, atHome).setup().get();
        // Touches go to the map fragment's own view, not the activity root.
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A tap at the view's top-left corner is expected to resolve north and west of the
        // preselected point. Latitude therefore rises above 10.2 and longitude falls below 76.4.
        tap(mapView, 0, 0);
        click(map, R.id.confirmLocationButton);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertTrue(result.getDoubleExtra("SELECTED_PLACE_LAT", 0) > 10.2);
        assertTrue(result.getDoubleExtra("SELECTED_PLACE_LON", 0) < 76.4);

        // Opened with no extras, nothing is selected yet.
        ActivityController<MapsActivity> nothingPicked = Robolectric.buildActivity(MapsActivity.class).setup();
        click(nothingPicked.get(), R.id.confirmLocationButton);
        // Confirming with no point shows a toast and keeps the map open; only back ends it, with
        // RESULT_CANCELED.
        assertEquals("Tap the map to choose your location", ShadowToast.getTextOfLatestToast());
        assertFalse(nothingPicked.get().isFinishing());
        nothingPicked.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nothingPicked.get()).getResultCode());
    }

    private static void fill(AddressNewActivity form, String name, String panchayath, String area) {
        ((TextView) form.findViewById(R.id.nameTextView)).setText(name);
        ((TextView) form.findViewById(R.id.mobileTextView)).setText("9876500007");
        ((TextView) form.findViewById(R.id.address1TextView)).setText(name + " house");
        ((TextView) form.findViewById(R.id.panchayathSpinner)).setText(panchayath);
        ((TextView) form.findViewById(R.id.areaSpinner)).setText(area);
    }

    /**
     * Skips running the map: it clicks the map field and checks that the activity started for
     * result is MapsActivity. It then hands the form an OK result carrying the coordinates under
     * the extra keys MapsActivity returns.
     */
    private static void pickOnMap(AddressNewActivity form, double lat, double lon) {
        click(form, R.id.mapTextView);
        Intent toMap = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());
        shadowOf(form).receiveResult(toMap, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PLACE_LAT", lat).putExtra("SELECTED_PLACE_LON", lon));
    }

    /**
     * A down and an up at the same instant and point, sent straight to the view, read as one tap;
     * coordinates are in the view's own pixels.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Asks the adapter for a fresh group view instead of reading laid-out children, so it works
     * without the list ever being measured.
     */
    private static String groupName(ExpandableListView groups, int position) {
        View group = groups.getExpandableListAdapter().getGroupView(position, false, null, groups);
        return ((TextView) group.findViewById(R.id.addressNameTextView)).getText().toString();
    }

    /**
     * Condition for waitFor that turns true once the activity has called finish.
     */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Reads the stub's list synchronously through the API service, bypassing AddressManager's
     * cache.
     */
    private List<Address> serverAddresses() throws Exception {
        return APIManager.getApiService(app).getAddressList().execute().body().getData();
    }
}
