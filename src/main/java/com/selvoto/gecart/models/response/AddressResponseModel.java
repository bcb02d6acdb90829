/*
 * Response whose data field holds a single Address, read alongside the inherited status, message
 * and count.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.google.gson.annotations.Expose;

public class AddressResponseModel extends APIBaseResponseModel {

    @Expose
    private Address data;

    public Address getData() {
        return data;
    }
}
