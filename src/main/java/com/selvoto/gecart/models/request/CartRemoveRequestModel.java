/*
 * Request body listing the cart items to remove from a cart, filled in through setters.
 */
package com.selvoto.gecart.models.request;

import com.selvoto.gecart.models.db.CartItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CartRemoveRequestModel extends APIBaseRequestModel {

    /**
     * Defaults to 0, and is sent as 0 unless setCart is called.
     */
    @Expose
    private int cart;

    @Expose
    private List<CartItem> items;

    public void setCart(int cart) {
        this.cart = cart;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }
}
