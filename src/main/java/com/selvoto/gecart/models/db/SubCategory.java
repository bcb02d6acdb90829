/*
 * Realm-stored sub-category whose id, name, description and image URL come from JSON through Gson.
 * It is linked locally to its category and can look up its items by id.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

public class SubCategory extends RealmObject {

    public static final String fieldCategory = "category";
    /**
     * Must match the modelId field name, since Realm queries refer to fields by name.
     */
    public static final String fieldModelId = "modelId";

    // Expose Data
    @SerializedName("id")
    @Expose
    private int modelId;

    @Expose
    private String name;

    @Expose
    private String description;

    @SerializedName("image")
    @Expose
    private String imageUrl;

    // Model Data
    private Category category;

    public Category getCategory() {
        return this.category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getModelId() {
        return this.modelId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Queries Item by the modelId of the sub-category its subCategory field links to.
     */
    public List<Item> getItems(Realm realm) {
        // The query follows each item's subCategory link and compares that record's modelId, so
        // only items linked to a sub-category with this same id are returned.
        return realm.where(Item.class).equalTo("subCategory.modelId", this.modelId).findAll();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubCategory that = (SubCategory) o;

        // Equality rests only on modelId, so two records with the same id but different names or
        // categories are equal.
        return modelId == that.modelId;

    }
}
