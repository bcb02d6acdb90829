/*
 * Gson-mapped time slot whose from, to and max-order times stay as raw strings, never parsed here.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSlot {

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("from_time")
    private String fromTime;

    @Expose
    @SerializedName("to_time")
    private String toTime;

    @Expose
    @SerializedName("max_order_time")
    private String maxOrderTime;

    /**
     * Builds the display label, so "10:00" and "12:00" give "10:00 - 12:00"; a missing time prints
     * as "null".
     */
    @Override
    public String toString() {
        return fromTime + " - " + toTime;
    }

    public int getModelId() {
        return modelId;
    }
}
