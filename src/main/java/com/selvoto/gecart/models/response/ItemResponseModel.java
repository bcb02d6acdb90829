/*
 * Response whose data field is a list of Item records, which getData returns as read.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Item;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemResponseModel extends APIBaseResponseModel {

    // Expose Data
    @Expose
    private List<Item> data;

    public List<Item> getData() {
        return this.data;
    }
}
