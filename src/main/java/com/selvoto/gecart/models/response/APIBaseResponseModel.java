/*
 * Holds the status, message and count fields that each response model inherits alongside its own
 * data field.
 */
package com.selvoto.gecart.models.response;

import com.google.gson.annotations.Expose;

public class APIBaseResponseModel {

    @Expose
    private int status;

    @Expose
    private String message;

    @Expose
    private int count;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }
}
