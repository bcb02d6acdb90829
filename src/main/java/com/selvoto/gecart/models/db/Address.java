/*
 * Realm-stored delivery address that Gson also fills from JSON whose keys differ from the field
 * names, for example phone into mobile and pin into pincode. Every field has a getter and a
 * setter. The isDefault flag is the one field without @Expose, so it acts as a local marker rather
 * than server data.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Address extends RealmObject {

    /**
     * Field name for Realm queries such as equalTo; it must match the modelId field exactly, or
     * queries fail at runtime.
     */
    public static final String fieldModelId = "modelId";

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String mobile;

    @Expose
    @SerializedName("pin")
    private String pincode;

    @Expose
    @SerializedName("address_1")
    private String addressLine1;

    @Expose
    @SerializedName("address_2")
    private String addressLine2;

    /**
     * Coordinates are primitive doubles, so an address whose JSON lacks lat or lon reads as 0.0
     * rather than null.
     */
    @Expose
    @SerializedName("lat")
    private double latitude;

    @Expose
    @SerializedName("lon")
    private double longitude;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("district")
    private String district;

    private boolean isDefault;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Joins six fields with ", " in a fixed order and leaves out district and the coordinates. An
     * empty addressLine2 leaves a double separator, and a null field prints as "null".
     */
    @Override
    public String toString() {
        return name + ", "
                + mobile + ", "
                + pincode + ", "
                + addressLine1 + ", "
                + addressLine2 + ", "
                + city;
    }
}
