/*
 * Gson-mapped customer record that has no setters, so its fields are filled from JSON; only the
 * name and points balance are read back out.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customer {

    @SerializedName("id")
    @Expose
    private int modelId;
    @Expose
    private String name;
    @Expose
    private String phone;
    @Expose
    private String location;
    @Expose
    private boolean is_active;
    @Expose
    private int points;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }
}
