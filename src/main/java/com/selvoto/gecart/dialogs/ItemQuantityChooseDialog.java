/*
 * Shows a dialog offering four quantities of one item, each row labelled with a price scaled from
 * the item's stored price, which is treated as the price of 1 Kg. The constructor inflates the
 * layout, fills in the prices and wires the rows. Each row press closes the dialog and then calls
 * the matching listener method.
 */
package com.selvoto.gecart.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.utilities.Utilities;

public class ItemQuantityChooseDialog extends Dialog {

    /**
     * One method per quantity row; the caller decides what choosing each quantity does.
     */
    public interface OnClickListener {
        void _100gPressed();
        void _250gPressed();
        void _500gPressed();
        void _1KgPressed();
    }

    /**
     * May be null; every row handler checks it before calling.
     */
    private OnClickListener listener;

    public ItemQuantityChooseDialog(Context context, int itemId, OnClickListener listener) {
        super(context);

        // Must run before setupViews and setClickListeners, since findViewById only finds views
        // once the content is set.
        setContentView(R.layout.dialog_item_quantity_choose);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        this.listener = listener;

        setupViews(itemId);
        setClickListeners();
    }

    private void setupViews(int itemId) {
        // If no item has this id, the price labels keep whatever text the layout gives them.
        Item mItem = ItemManager.getInstance().getItemWithId(itemId);
        if (mItem != null) {
            // Example: a price of 200 shows 20, 50, 100 and 200 for the 100 g, 250 g, 500 g and 1
            // Kg rows.
            Float itemPrice = mItem.getPrice();
            ((TextView) findViewById(R.id.price_100g)).setText(Utilities.getRupeeString(itemPrice * (float)0.1));
            ((TextView) findViewById(R.id.price_250g)).setText(Utilities.getRupeeString(itemPrice * (float)0.25));
            ((TextView) findViewById(R.id.price_500g)).setText(Utilities.getRupeeString(itemPrice * (float)0.5));
            ((TextView) findViewById(R.id.price_1Kg)).setText(Utilities.getRupeeString(itemPrice));
        }
    }

    private void setClickListeners() {
        findViewById(R.id.parent_100g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the dialog closes whether or not a listener is set.
                dismiss();
                if (listener != null)
                    listener._100gPressed();
            }
        });
        findViewById(R.id.parent_250g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener._250gPressed();
            }
        });
        findViewById(R.id.parent_500g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener._500gPressed();
            }
        });
        findViewById(R.id.parent_1Kg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener._1KgPressed();
            }
        });
    }
}
