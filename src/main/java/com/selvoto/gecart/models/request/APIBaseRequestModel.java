/*
 * Empty common parent that each request body model extends.
 */
package com.selvoto.gecart.models.request;

public class APIBaseRequestModel {

    // Class constructor
    public APIBaseRequestModel() {

    }
}
