/*
 * Response whose data field is a single Customer record, which getData returns.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Customer;
import com.google.gson.annotations.Expose;

public class UserInfoResponseModel extends APIBaseResponseModel {

    @Expose
    private Customer data;

    public Customer getData() {
        return data;
    }
}
