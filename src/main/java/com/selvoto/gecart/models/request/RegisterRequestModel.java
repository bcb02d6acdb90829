/*
 * Request body for registration carrying phone, name and location, set once in the constructor and
 * written by Gson under the field names.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class RegisterRequestModel extends APIBaseRequestModel {

    @Expose
    private String phone;

    @Expose
    private String name;

    @Expose
    private String location;

    public RegisterRequestModel(String phone, String name, String location) {
        super();
        this.phone = phone;
        this.name = name;
        this.location = location;
    }
}
