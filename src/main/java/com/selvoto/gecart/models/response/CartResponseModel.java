/*
 * Response whose data field is a single Cart, read through getData.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

public class CartResponseModel extends APIBaseResponseModel {

    @Expose
    private Cart data;

    public Cart getData() {
        return data;
    }
}
