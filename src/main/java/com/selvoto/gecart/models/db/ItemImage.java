/*
 * Realm-stored image record whose id and image URL come from JSON through Gson, while the item
 * that owns it is linked locally with setItem.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class ItemImage extends RealmObject {

    /**
     * Realm field name of the item link, for use when building queries.
     */
    public static final String fieldItem = "item";

    // Expose Data
    @SerializedName("id")
    @Expose
    private int modelId;

    @SerializedName("image")
    @Expose
    private String imageUrl;

    // Model Data
    private Item item;

    public void setItem(Item item) {
        this.item = item;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
