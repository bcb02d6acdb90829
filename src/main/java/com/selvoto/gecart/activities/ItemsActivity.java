/*
 * Looks up the Category whose id came in the intent, uses its name as the toolbar title, and pages
 * through its sub-categories with a ViewPager whose tabs are labelled by sub-category name. The
 * pager adapter reads the sub-category list captured in onCreate, so the page count, order and
 * titles all follow that list.
 */
package com.selvoto.gecart.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selvoto.gecart.R;
import com.selvoto.gecart.fragments.ItemsListFragment;
import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.db.SubCategory;

import io.realm.Realm;

import java.util.List;

/**
 * Shows the category chosen on the home screen (SELECTED_CATEGORY) with a tab per sub-category,
 * each listing its items in an ItemsListFragment.
 */
public class ItemsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The id defaults to 0 when the extra is missing. findFirst takes the first Category with
        // that model id.
        Category category = Realm.getDefaultInstance().where(Category.class)
                .equalTo(Category.fieldModelId, getIntent().getIntExtra(MainActivity.SELECTED_CATEGORY, 0)).findFirst();
        getSupportActionBar().setTitle(category.getName());
        final List<SubCategory> subCategories = category.getSubCategories();

        ViewPager viewPager = (ViewPager) findViewById(R.id.itemsViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets a new fragment, built from the sub-category's model id alone.
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet.
                return ItemsListFragment.newInstance(subCategories.get(position).getModelId());
            }

            @Override
            public int getCount() {
                return subCategories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return subCategories.get(position).getName();
            }
        });
        ((TabLayout) findViewById(R.id.subCategoryTabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
