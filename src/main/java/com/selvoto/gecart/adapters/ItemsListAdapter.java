/*
 * Shows a list of shop items against the current cart and turns taps into cart changes. setDataSet
 * and setCart each replace one piece of state and redraw every row. onBindViewHolder finds each
 * item's line in the held cart to choose between the add button and the quantity controls. Taps go
 * through changeQuantity, or through chooseCutType first, to CartManager. The adapter never edits
 * its own cart, so a row shows a new quantity only once a fresh cart is passed to setCart.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.dialogs.ItemQuantityChooseDialog;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per item with its price, stock and image, and the item's quantity in the cart with
 * buttons that add, increase and reduce it through CartManager. Loose items are measured out in
 * ItemQuantityChooseDialog; an item with cut types gets one chosen when it is first added.
 */
public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.ViewHolder> {

    /**
     * Used to inflate rows, load images, build dialogs and reach CartManager.
     */
    private final Context context;
    /**
     * Empty until setDataSet, so the list shows no rows before the first data arrives.
     */
    private List<Item> items = new ArrayList<>();
    /**
     * Null until setCart is called; while it is null, every row shows its add button as if the
     * cart were empty.
     */
    private Cart cart;

    public ItemsListAdapter(Context context) {
        this.context = context;
    }

    public void setDataSet(List<Item> items) {
        this.items = items;
        // Redraws every row, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    public void setCart(Cart cart) {
        this.cart = cart;
        // A new cart can change any row's quantity or buttons, so all rows are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(Utilities.getRupeeString(item.getPrice()));
        holder.mrp.setText(item.getMrpString());
        holder.stock.setText(Utilities.getStockStatusString(item.getStock()));
        // Only the first image is shown. Setting the placeholder when there is no image matters
        // because a reused holder may still show a previous item's picture.
        if (item.getImages() != null && item.getImages().size() > 0) {
            Picasso.with(context).load(item.getImages().get(0).getImageUrl())
                    .placeholder(R.drawable.loading_image).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.loading_image);
        }

        // A null line means the item is not in the cart, so the add button shows and the quantity
        // controls hide; once a line exists, it is the other way round.
        final CartItem cartItem = cart == null ? null : cart.getCartItemWithItemId(item.getModelId());
        holder.addButton.setVisibility(cartItem == null ? View.VISIBLE : View.GONE);
        holder.quantityLayout.setVisibility(cartItem == null ? View.GONE : View.VISIBLE);
        if (cartItem != null) {
            // A null loose flag counts as not loose. The name of each cut type the line has
            // selected is appended in brackets, so a line whose selected cut type is named Thin
            // reads as its quantity followed by " (Thin)".
            String quantity = Utilities.getQuantityString(cartItem.getQuantity(), Boolean.TRUE.equals(item.getLooseAvailable()));
            for (CutType cutType : OrderManager.getInstance().getCutTypes()) {
                if (cartItem.isThisCutTypeSelected(cutType)) quantity += " (" + cutType.getName() + ")";
            }
            holder.quantity.setText(quantity);
        }

        View.OnClickListener increase = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut-type choice only comes on the first add of an item whose cut types are
                // enabled; later increases pass null, which keeps the line's cut type as it is.
                if (cartItem == null && Boolean.TRUE.equals(item.getIsCutTypeEnabled())) {
                    chooseCutType(item);
                } else {
                    changeQuantity(item, 1, null);
                }
            }
        };
        holder.addButton.setOnClickListener(increase);
        holder.increaseButton.setOnClickListener(increase);
        // Always takes one step off; CartManager drops the line once its quantity reaches zero.
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(item, -1, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Changes the quantity by one piece, or, for a loose item, by the weight chosen in the dialog.
     *
     * @param sign    1 to increase, -1 to reduce
     * @param cutType the cut type chosen for a new line, else null
     */
    private void changeQuantity(final Item item, final int sign, final CutType cutType) {
        // A piece-counted item changes by exactly one. A loose item asks for the amount instead;
        // the 1 Kg button passes the sign itself, so quantities are in kilograms, and reducing by
        // 250 g passes -0.25.
        if (!Boolean.TRUE.equals(item.getLooseAvailable())) {
            CartManager.getInstance(context).changeItemQuantity(item.getModelId(), sign, cutType);
            return;
        }
        new ItemQuantityChooseDialog(context, item.getModelId(), new ItemQuantityChooseDialog.OnClickListener() {
            @Override
            public void _100gPressed() {
                CartManager.getInstance(context).changeItemQuantity(item.getModelId(), sign * 0.1f, cutType);
            }

            @Override
            public void _250gPressed() {
                CartManager.getInstance(context).changeItemQuantity(item.getModelId(), sign * 0.25f, cutType);
            }

            @Override
            public void _500gPressed() {
                CartManager.getInstance(context).changeItemQuantity(item.getModelId(), sign * 0.5f, cutType);
            }

            @Override
            public void _1KgPressed() {
                CartManager.getInstance(context).changeItemQuantity(item.getModelId(), sign, cutType);
            }
        }).show();
    }

    /**
     * Names are built in the same order as cutTypes, so the tapped index which picks the matching
     * cut type.
     */
    private void chooseCutType(final Item item) {
        final List<CutType> cutTypes = OrderManager.getInstance().getCutTypes();
        String[] names = new String[cutTypes.size()];
        for (int i = 0; i < names.length; i++) names[i] = cutTypes.get(i).getName();
        new AlertDialog.Builder(context)
                .setTitle("Choose a cut type")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the first unit with the chosen cut type; for a loose item the
                        // weight dialog still follows.
                        changeQuantity(item, 1, cutTypes.get(which));
                    }
                })
                .create().show();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, price, mrp, stock, quantity;
        final ImageView image;
        final Button addButton, increaseButton, reduceButton;
        final View quantityLayout;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.itemNameTextView);
            price = (TextView) view.findViewById(R.id.itemPriceTextView);
            mrp = (TextView) view.findViewById(R.id.itemMrpTextView);
            // The strike-through is set once per holder, and since holders are reused for other
            // items, it stays on every MRP shown in this holder.
            mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            stock = (TextView) view.findViewById(R.id.itemStockTextView);
            quantity = (TextView) view.findViewById(R.id.quantityTextView);
            image = (ImageView) view.findViewById(R.id.itemImageView);
            addButton = (Button) view.findViewById(R.id.addButton);
            increaseButton = (Button) view.findViewById(R.id.increaseButton);
            reduceButton = (Button) view.findViewById(R.id.reduceButton);
            quantityLayout = view.findViewById(R.id.quantityLayout);
        }
    }
}
