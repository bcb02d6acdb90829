/*
 * Realm-stored product category filled from JSON, with its subcategories, image URL and update
 * time. It also carries a local dirty flag that JSON never sets.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

public class Category extends RealmObject {

    /**
     * Field name for Realm queries; it must match the modelId field.
     */
    public static final String fieldModelId = "modelId";

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    private String name;

    @Expose
    private String description;

    @Expose
    @SerializedName("image")
    private String imageUrl;

    @Expose
    @SerializedName("updated_at")
    private Date updatedAt;

    @Expose
    private RealmList<SubCategory> subcategories;

    /**
     * Boxed so it can be null, but the constructor sets it to false, so any instance Gson builds
     * through that constructor starts clean.
     */
    private Boolean dirty;

    public int getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Category.this is the same object as this here.
     */
    public Category() {
        Category.this.dirty = false;
    }

    public List<SubCategory> getSubCategories() {
        return subcategories;
    }
}
