/*
 * Response whose data field is one Shop record, which getData returns.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Shop;
import com.google.gson.annotations.Expose;

public class ShopInfoResponseModel extends APIBaseResponseModel {

    @Expose
    private Shop data;

    public Shop getData() {
        return this.data;
    }
}
