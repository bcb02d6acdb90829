/*
 * Request body for placing an order from a cart, with a delivery address, a note and a time slot,
 * all fixed at construction.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderRequestModel extends APIBaseRequestModel {

    @Expose
    private int cart;

    /**
     * Named with an underscore so Gson writes the JSON key delivery_address without a
     * SerializedName annotation.
     */
    @Expose
    private int delivery_address;

    @Expose
    private String note;

    @Expose
    @SerializedName("time_slot")
    private int timeSlot;

    // Class constructor
    public CreateOrderRequestModel(int cart, int delivery_address, String note, int timeSlot) {
        super();
        this.cart = cart;
        this.delivery_address = delivery_address;
        this.note = note;
        this.timeSlot = timeSlot;
    }

}
