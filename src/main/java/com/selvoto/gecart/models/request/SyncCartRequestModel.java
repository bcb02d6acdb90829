/*
 * Request body that wraps a whole Cart object, which Gson serializes under the key cart.
 */
package com.selvoto.gecart.models.request;

import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

public class SyncCartRequestModel extends APIBaseRequestModel {

    @Expose
    private Cart cart;

    public SyncCartRequestModel(Cart cart) {
        super();
        this.cart = cart;
    }

}
