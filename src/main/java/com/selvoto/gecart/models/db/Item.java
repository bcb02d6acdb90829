/*
 * Realm-stored product filled from JSON, with pricing, stock, availability flags, images and
 * timestamps. It also keeps a local link to its SubCategory, which JSON never fills. From the raw
 * price and discount it derives a selling price and a struck-through MRP label.
 */
package com.selvoto.gecart.models.db;

import com.selvoto.gecart.utilities.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

public class Item extends RealmObject {

    /**
     * These constants name fields for Realm queries and sorting, and each must stay identical to
     * the field it names.
     */
    public static final String fieldModelId = "modelId";

    public static final String fieldSubCategory = "subCategory";

    public static final String fieldDescription = "description";

    public static final String fieldName = "name";

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * price and discount are boxed and may be null when absent from the JSON, which the price
     * methods below do not check.
     */
    @Expose
    @SerializedName("price")
    private Float price;

    @Expose
    @SerializedName("discount")
    private Float discount;

    @Expose
    @SerializedName("tax")
    private Float tax;

    @Expose
    @SerializedName("stock")
    private Float stock;

    @Expose
    @SerializedName("is_available")
    private Boolean isAvailable;

    @Expose
    @SerializedName("is_loose_available")
    private Boolean isLooseAvailable;

    @Expose
    @SerializedName("category")
    private int category;

    @Expose
    @SerializedName("cut_type_enabled")
    private Boolean isCutTypeEnabled;

    @Expose
    @SerializedName("created_at")
    private Date createdAt;

    @Expose
    @SerializedName("updated_at")
    private Date updatedAt;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("images")
    private RealmList<ItemImage> images;

    /**
     * Not exposed, so only setSubCategory assigns it.
     */
    private SubCategory subCategory;

    public Boolean getIsCutTypeEnabled() {
        return isCutTypeEnabled;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SubCategory getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Selling price is the MRP minus the flat discount, so a price of 120 with a discount of 20
     * returns 100. A null price or discount throws NullPointerException on unboxing.
     */
    public Float getPrice() {
        return price - discount;
    }

    /**
     * The raw price before any discount.
     */
    public Float getMrp() {
        return price;
    }

    /**
     * Returns an empty string when there is no discount, so the MRP text appears only for
     * discounted items; a null discount throws on the comparison.
     */
    public String getMrpString() {
        if (discount == 0)
            return "";
        return new Utilities().getRupeeString(price);
    }


    public Float getDiscount() {
        return discount;
    }

    public Float getTax() {
        return tax;
    }

    public Float getStock() {
        return stock;
    }

    public Boolean getAvailable() {
        return isAvailable;
    }

    public Boolean getLooseAvailable() {
        return isLooseAvailable;
    }

    public int getCategory() {
        return category;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<ItemImage> getImages() {
        return images;
    }
}
