/*
 * Response to a cart edit that returns the updated cart plus a list of status entries, each with
 * success and error strings.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CartEditResponseModel extends APIBaseResponseModel {

    /**
     * One status entry with success and error strings, both read from JSON keys of the same names.
     */
    public class CartItemStatus {

        @Expose
        private String success;

        @Expose
        private String error;
    }

    public class CartEditResponseModelChild {

        @Expose
        private Cart cart;

        @Expose
        private List<CartItemStatus> response;

        public Cart getCart() {
            return cart;
        }
    }

    @Expose
    private CartEditResponseModelChild data;

    public CartEditResponseModelChild getData() {
        return data;
    }
}
