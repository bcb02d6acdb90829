/*
 * Lists the lines of one order and ends with a footer row for the order as a whole. The order is
 * fixed at construction, while its lines arrive through setDataSet. Positions below the line count
 * are line rows, and the single position after them is the footer. Each line's item is looked up
 * among the items cached by ItemManager, and views are found again on every bind rather than held.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.OrderActivity;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one order, one row each, followed by a row with the order's status, amount and a
 * control that cancels the order through OrderActivity.
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final OrderListResponseModel.OrderResponse order;
    private final Context context;
    /**
     * The footer row is shown even while this list is empty, since the count is always one more
     * than its size.
     */
    private List<CartItem> cartItems = new ArrayList<>();

    public OrderDetailsAdapter(OrderListResponseModel.OrderResponse order, Context context) {
        this.order = order;
        this.context = context;
    }

    public void setDataSet(List<CartItem> cartItems) {
        this.cartItems = cartItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three lines, positions 0 to 2 are line rows and position 3 is the footer.
        return position < cartItems.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.order_item_row : R.layout.order_footer_row;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view.findViewById(R.id.orderStatusTextView)).setText(order.status);
            ((TextView) view.findViewById(R.id.orderAmountTextView)).setText(Utilities.getRupeeString(order.cart.getAmountPayable()));
            View cancelButton = view.findViewById(R.id.cancelOrderButton);
            // The status compare ignores case; a canceled order hides its cancel control.
            cancelButton.setVisibility(OrderManager.ORDER_STATUS_CANCELED.equalsIgnoreCase(order.status) ? View.GONE : View.VISIBLE);
            // The context must be an OrderActivity, since the tap casts it to one.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderActivity) context).cancelOrder();
                }
            });
            // Stops here so the footer is not bound as a line.
            return;
        }
        CartItem cartItem = cartItems.get(position);
        Item item = ItemManager.getInstance().getItemWithId(cartItem.getItem());
        TextView name = (TextView) view.findViewById(R.id.itemNameTextView);
        TextView quantity = (TextView) view.findViewById(R.id.quantityTextView);
        TextView price = (TextView) view.findViewById(R.id.itemPriceTextView);
        // An item missing from the cache still gets a row: its id as the name, its quantity read
        // as pieces and no price.
        if (item == null) {
            name.setText("Item #" + cartItem.getItem());
            quantity.setText(Utilities.getQuantityString(cartItem.getQuantity(), false));
            price.setText("");
        } else {
            name.setText(item.getName());
            quantity.setText(Utilities.getQuantityString(cartItem.getQuantity(), Boolean.TRUE.equals(item.getLooseAvailable())));
            // Line price is unit price times quantity, e.g. 120 for a unit price of 240 and a
            // loose quantity of 0.5.
            price.setText(Utilities.getRupeeString(item.getPrice() * cartItem.getQuantity()));
        }
    }

    @Override
    public int getItemCount() {
        return cartItems.size() + 1;
    }
}
