/*
 * Response listing orders, each with its id, cart, status, note, two timestamps kept as text, and
 * a delivery address.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderListResponseModel extends APIBaseResponseModel {

    public class OrderResponse {

        /**
         * Boxed Integer, so a missing id reads as null rather than 0.
         */
        @SerializedName("id")
        @Expose
        public Integer modelId;

        @Expose
        @SerializedName("cart")
        public Cart cart;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("note")
        public String note;

        /**
         * Kept as raw strings, not parsed into dates.
         */
        @Expose
        @SerializedName("created_at")
        public String createdAt;

        @Expose
        @SerializedName("updated_at")
        public String updatedAt;

        /**
         * The JSON key is deliver_address, without the y, and it is mapped here to deliverAddress.
         */
        @Expose
        @SerializedName("deliver_address")
        public Address deliverAddress;

    }

    @SerializedName("data")
    @Expose
    private List<OrderResponse> data;

    /**
     * Starts with an empty list, so getData gives an empty list, not null, when the JSON has no
     * data key.
     */
    public OrderListResponseModel() {
        data = new ArrayList<>();
    }

    public List<OrderResponse> getData() {
        return this.data;
    }
}
