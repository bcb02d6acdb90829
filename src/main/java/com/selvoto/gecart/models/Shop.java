/*
 * Gson-mapped shop settings read from snake_case JSON keys, such as delivery_charge into
 * deliveryCharge. The settings cover delivery charge and threshold, a round-off amount, an order
 * discount, banner strings and a customer-care string. Only modelId has a setter, so every other
 * value stays as it was deserialized.
 */
package com.selvoto.gecart.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shop {
    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("shop_name")
    private String shopName;

    @Expose
    @SerializedName("shop_banners")
    private List<String> shopBanners;

    @Expose
    @SerializedName("customer_care")
    private String customerCare;

    @Expose
    @SerializedName("delivery_charge")
    private float deliveryCharge;

    @Expose
    @SerializedName("delivery_threshold")
    private float deliveryThreshold;

    /**
     * The only whole-number money setting here; the charge, threshold and discount are floats.
     */
    @Expose
    @SerializedName("round_off_amount")
    private int roundOffAmount;

    @Expose
    @SerializedName("order_discount")
    private float orderDiscount;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this shop's banners; it
     * is null when the JSON lacks the key.
     */
    public List<String> getShopBanners() {
        return shopBanners;
    }

    public String getCustomerCare() {
        return customerCare;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public float getDeliveryThreshold() {
        return deliveryThreshold;
    }

    public int getRoundOffAmount() {
        return roundOffAmount;
    }

    public float getOrderDiscount() {
        return orderDiscount;
    }
}
