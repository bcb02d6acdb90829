/*
 * Backs the home screen's grid with a list of Category objects. The list starts empty until
 * setCategories replaces it and refreshes the grid. Each cell shows the category's name and loads
 * its image with Picasso, showing a placeholder until the image arrives.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.models.db.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's grid of categories, each with its image and name.
 */
public class ItemsCategoryGridViewAdapter extends BaseAdapter {

    private final Context context;
    private List<Category> categories = new ArrayList<>();

    public ItemsCategoryGridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A category's model id is used as the row id, so a clicked cell can be mapped back to its
        // category.
        return categories.get(position).getModelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when there is no recycled one; the name and image are set on
            // every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        Category category = categories.get(position);
        ((TextView) convertView.findViewById(R.id.categoryNameTextView)).setText(category.getName());
        // Loading into a recycled ImageView makes Picasso cancel its earlier request for that
        // view, so fast scrolling doesn't leave another category's image in the cell.
        Picasso.with(context)
                .load(category.getImageUrl())
                .placeholder(R.drawable.loading_image)
                .into((ImageView) convertView.findViewById(R.id.categoryImageView));
        return convertView;
    }
}
