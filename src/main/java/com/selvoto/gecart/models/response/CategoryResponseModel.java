/*
 * Response with a category list plus a time field that Gson parses into a Date using its
 * configured date format.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.db.Category;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

public class CategoryResponseModel extends APIBaseResponseModel {

    @Expose
    private List<Category> data;

    @Expose
    private Date time;

    public List<Category> getData() {
        return this.data;
    }

    public Date getTime() { return this.time; }
}
