/*
 * Request body pairing a phone number with a shop id.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class ResendAccessKeyRequestModel extends APIBaseRequestModel {

    @Expose
    private String phone;

    /**
     * Named with an underscore so Gson writes the key shop_id, while the constructor parameter is
     * shopId.
     */
    @Expose
    private int shop_id;

    public ResendAccessKeyRequestModel(String phone, int shopId) {
        super();
        this.phone = phone;
        this.shop_id = shopId;
    }
}
