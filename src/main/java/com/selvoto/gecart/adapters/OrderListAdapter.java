/*
 * Shows a list of orders and opens the tapped one. setDataSet swaps the list and redraws every
 * row. Each bind fills the row from its order and sets a fresh click listener, so a reused row
 * opens the order it now shows. Only the order's id travels to OrderActivity.
 */
package com.selvoto.gecart.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.OrderActivity;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per order: its number, date, amount payable and status in the status colour. A row
 * opens the order in OrderActivity.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Empty until setDataSet, so there are no rows before the first data arrives.
     */
    private List<OrderListResponseModel.OrderResponse> orders = new ArrayList<>();

    public void setDataSet(List<OrderListResponseModel.OrderResponse> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, as the adapter holds none.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderListResponseModel.OrderResponse order = orders.get(position);
        holder.number.setText("Order #" + order.modelId);
        // created_at is "yyyy-MM-ddTHH:mm:ss.SSSZ"; the minutes are enough here
        holder.date.setText(order.createdAt.substring(0, 16).replace('T', ' '));
        holder.amount.setText(Utilities.getRupeeString(order.cart.getAmountPayable()));
        holder.status.setText(order.status);
        // The colour comes from OrderManager as text; a value that Color.parseColor cannot read
        // throws IllegalArgumentException.
        holder.status.setTextColor(Color.parseColor(OrderManager.getInstance().getOrderStatusColour(order.status)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OrderActivity.class);
                // Only the id is passed, under OrderActivity's ORDER_ID key.
                intent.putExtra(OrderActivity.ORDER_ID, order.modelId);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Finds the four text views once per row view rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number, date, amount, status;

        ViewHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.orderNumberTextView);
            date = (TextView) view.findViewById(R.id.orderDateTextView);
            amount = (TextView) view.findViewById(R.id.orderAmountTextView);
            status = (TextView) view.findViewById(R.id.orderStatusTextView);
        }
    }
}
