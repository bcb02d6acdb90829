/*
 * Response whose data field is a list of addresses; getData returns null if the JSON had no data.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Address;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressListResponseModel extends APIBaseResponseModel {

    @Expose
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }
}
