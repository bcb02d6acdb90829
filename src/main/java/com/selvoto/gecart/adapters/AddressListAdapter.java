/*
 * Binds a list of Address objects to an expandable list, with one group and one child per address;
 * both rows read the same Address by group position. setAddresses replaces the whole list.
 * fromCart and the three order preferences are fixed at construction and are used only for the
 * deliver-here button and its intent. Delete asks for confirmation, then hands the address to
 * AddressManager and shows a progress dialog until its listener reports back.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.AddressNewActivity;
import com.selvoto.gecart.activities.OrderNoteActivity;
import com.selvoto.gecart.activities.OrderPreviewActivity;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.db.Address;

import java.util.List;

/**
 * A group per address (its name, the default marked) whose child holds the address with edit and
 * delete and, from the cart, "deliver here", which goes on to OrderPreviewActivity with the order
 * preferences.
 */
public class AddressListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Not final, because setAddresses swaps in a whole new list and notifies the view.
     */
    private List<Address> addresses;
    private final boolean fromCart;
    /**
     * These three values are passed on unchanged to OrderPreviewActivity, under
     * OrderNoteActivity's extra keys.
     */
    private final int preferredTimeSlot;
    private final String preferredPaymentOption;
    private final String preferredDeliveryOption;

    public AddressListAdapter(Context context, List<Address> addresses, boolean fromCart, int preferredTimeSlot,
                              String preferredPaymentOption, String preferredDeliveryOption) {
        this.context = context;
        this.addresses = addresses;
        this.fromCart = fromCart;
        this.preferredTimeSlot = preferredTimeSlot;
        this.preferredPaymentOption = preferredPaymentOption;
        this.preferredDeliveryOption = preferredDeliveryOption;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return addresses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every address has exactly one child row, which holds its details and buttons.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return addresses.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child returns the same Address as its group.
        return addresses.get(groupPosition);
    }

    /**
     * The position: AddressListActivity expands group 0 of an empty list too.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only 0 ever arrives here, since each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are list positions, not address ids, so they aren't stable when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the name and default flag are set again below, so old
        // values don't carry over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_group_row, parent, false);
        }
        Address address = addresses.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.addressNameTextView)).setText(address.getName());
        convertView.findViewById(R.id.defaultAddressTextView).setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_child_row, parent, false);
        }
        final Address address = addresses.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.addressTextView)).setText(address.toString());
        // Listeners are set again on every bind, so a recycled row acts on the address it shows
        // now.
        convertView.findViewById(R.id.editAddressButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressNewActivity.class);
                // The address's model id goes under SELECTED_ADDRESS_ID; deliver-here sends it to
                // OrderPreviewActivity under the same key.
                intent.putExtra("SELECTED_ADDRESS_ID", address.getModelId());
                context.startActivity(intent);
            }
        });
        convertView.findViewById(R.id.deleteAddressButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(address);
            }
        });
        View deliverHereButton = convertView.findViewById(R.id.deliverHereButton);
        // Hidden outside the cart flow, though its listener is still set below.
        deliverHereButton.setVisibility(fromCart ? View.VISIBLE : View.GONE);
        deliverHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderPreviewActivity.class);
                intent.putExtra("SELECTED_ADDRESS_ID", address.getModelId());
                intent.putExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, preferredTimeSlot);
                intent.putExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION, preferredPaymentOption);
                intent.putExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION, preferredDeliveryOption);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private void confirmDelete(final Address address) {
        new AlertDialog.Builder(context)
                .setMessage("Delete the address of " + address.getName() + "?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogManager.getInstance(context).setProgressMessage("Deleting address...").show();
                        // The adapter removes nothing itself; the row disappears only when a new
                        // list arrives through setAddresses.
                        AddressManager.getInstance().deleteAddress(address, new AddressManager.AddressCRUDListener() {
                            @Override
                            public void addressCRUDSuccess() {
                                ProgressDialogManager.getInstance(context).dismiss();
                            }

                            @Override
                            public void addressCRUDFailed(String error) {
                                ProgressDialogManager.getInstance(context).dismiss();
                                // On failure the progress dialog is dismissed first, then the
                                // error is shown.
                                new AlertDialog.Builder(context)
                                        .setTitle("Error")
                                        .setMessage(error)
                                        .setPositiveButton("OK", null)
                                        .create().show();
                            }
                        }, context);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create().show();
    }
}
