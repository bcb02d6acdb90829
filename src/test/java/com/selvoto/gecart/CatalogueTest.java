/*
 * Checks the home screen, the category pages and search against the stub's catalogue. Tests open
 * MainActivity and wait for the category grid's adapter to fill. They then follow the intents the
 * app starts into ItemsActivity, ItemsSearchActivity or the dialer. rowNames, shared with
 * CartTest, waits until a RecyclerView's adapter has items, lays it out on a tall screen and reads
 * the item names from its rows. visible gives waitFor a condition on a view's visibility.
 */
package com.selvoto.gecart;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoto.gecart.activities.ItemsActivity;
import com.selvoto.gecart.activities.ItemsSearchActivity;
import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.adapters.ItemsCategoryGridViewAdapter;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTest {

    @Test
    public void homeShowsTheShopItsBannersAndEveryCategory() throws Exception {
        // Runs logged in; the navigation header shows the shop's name from the stub.
        logIn("9876500003", "Anu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sample Mart", ((TextView) header.findViewById(R.id.shopNameTextView)).getText().toString());
        // the carousel shows one dot per page: one page per shop banner
        TextView dots = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(1);
        assertEquals(3, dots.getText().length());
        assertEquals(Arrays.asList("Vegetables", "Meat & Fish", "Groceries"), categoryNames(main));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // The contact menu entry starts a dial intent for the shop's number instead of placing a
        // call.
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500058", dial.getDataString());

        // A screen that is gone, e.g. rotated away, is no longer a listener.
        MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        // Both managers keep listener lists in private fields, read here by reflection; a
        // destroyed MainActivity must be in neither.
        assertFalse(((List<?>) ReflectionHelpers.getField(ItemManager.getInstance(), "categoryListeners")).contains(gone));
        assertFalse(((List<?>) ReflectionHelpers.getField(CartManager.getInstance(app), "cartListeners")).contains(gone));
    }

    @Test
    public void aCategoryOpensWithATabPerSubCategoryListingItsItems() throws Exception {
        // Runs as a guest: the category grid fills without a login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        categoryNames(main);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) main.findViewById(R.id.items_category_grid_view);
        // the banner header fills the first row of two columns
        grid.performItemClick(null, 2, 0);
        // Position 2 is the first category, so the started intent names category 1.
        Intent intent = nextStartedActivity();
        assertEquals(1, intent.getIntExtra(MainActivity.SELECTED_CATEGORY, 0));

        ItemsActivity items = Robolectric.buildActivity(ItemsActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) items.findViewById(R.id.subCategoryTabLayout);
        // One tab per sub-category of Vegetables, in the stub's order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Fresh Vegetables", tabs.getTabAt(0).getText().toString());
        assertEquals("Leafy Greens", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Tomato", "Potato", "Sweet Potato"), rowNames(page(items, 0)));
        // The second tab is selected before its page is read through the pager adapter, so its
        // fragment exists and loads its items.
        tabs.getTabAt(1).select();
        assertEquals(Arrays.asList("Spinach", "Curry Leaves"), rowNames(page(items, 1)));
    }

    @Test
    public void searchListsJustTheMatchingItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search action in the menu opens the search screen.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = nextStartedActivity();
        assertEquals(ItemsSearchActivity.class.getName(), intent.getComponent().getClassName());

        ItemsSearchActivity search = Robolectric.buildActivity(ItemsSearchActivity.class, intent).setup().get();
        EditText field = (EditText) search.findViewById(R.id.searchEditText);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.searchRecyclerView);
        field.setText("potato");
        // The search runs on the keyboard's search action. Matching is case-insensitive and inside
        // names, so "potato" also finds Sweet Potato and Potato Chips.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Potato", "Sweet Potato", "Potato Chips"), rowNames(list));

        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // For no match, rowNames would wait until waitFor times out. The test therefore waits for
        // the empty-state view and then checks that the adapter is empty.
        waitFor(visible(search.findViewById(R.id.emptyTextView)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The grid wraps its adapter to add the header, so the category adapter is reached through
     * getOriginalAdapter. It waits for categories to arrive and returns their names in adapter
     * order.
     */
    private static List<String> categoryNames(MainActivity main) {
        final ItemsCategoryGridViewAdapter adapter = (ItemsCategoryGridViewAdapter)
                ((GridViewWithHeaderAndFooter) main.findViewById(R.id.items_category_grid_view)).getOriginalAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() > 0;
            }
        });
        List<String> names = new ArrayList<>();
        for (Object category : adapter.getCategories()) names.add(((com.selvoto.gecart.models.db.Category) category).getName());
        return names;
    }

    /**
     * Gets the fragment at a pager position through the adapter's instantiateItem and returns the
     * RecyclerView in its view; that view must already exist.
     */
    private static RecyclerView page(ItemsActivity items, int position) {
        ViewPager pager = (ViewPager) items.findViewById(R.id.itemsViewPager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) fragment.getView().findViewById(R.id.itemsRecyclerView);
    }

    /** The names in the list's rows once the list has items. */
    static List<String> rowNames(final RecyclerView list) {
        // Waiting on getItemCount first keeps layout from running on an empty adapter, so an empty
        // result list times out here.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Without layout the RecyclerView has no children. The 4000-pixel-tall layout gives room
        // for every row in these short lists.
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.itemNameTextView)).getText().toString());
        }
        return names;
    }

    /**
     * Condition for waitFor on a view becoming VISIBLE; GONE and INVISIBLE both count as false.
     */
    static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }
}
