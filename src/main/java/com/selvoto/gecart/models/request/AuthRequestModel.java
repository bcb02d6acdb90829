/*
 * Request body carrying a phone number and a password, both set in the constructor and written by
 * Gson under their field names.
 */
package com.selvoto.gecart.models.request;

import com.google.gson.annotations.Expose;

public class AuthRequestModel extends APIBaseRequestModel {

    @Expose
    private String phone;

    @Expose
    private String password;

    // Class constructor
    public AuthRequestModel(String phone, String password) {
        super();
        this.phone = phone;
        this.password = password;
    }

}
