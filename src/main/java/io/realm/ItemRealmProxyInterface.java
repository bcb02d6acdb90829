/*
 * Declares Realm's accessor pairs for a catalogue item: id, sub-category link, numeric category,
 * name, tax, price, stock, description, discount, availability and cut-type flags, image list and
 * timestamps.
 */
package io.realm;

import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.models.db.SubCategory;

import java.util.Date;

public interface ItemRealmProxyInterface {
    public int realmGet$modelId();
    public void realmSet$modelId(int value);
    public SubCategory realmGet$subCategory();
    public void realmSet$subCategory(SubCategory value);
    /**
     * The category is held as a plain int id, while the sub-category is a linked object.
     */
    public int realmGet$category();
    public void realmSet$category(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * The numeric and flag fields are boxed types, so a stored item may hold null for any of them,
     * and readers must check before unboxing.
     */
    public Float realmGet$tax();
    public void realmSet$tax(Float value);
    public Float realmGet$price();
    public void realmSet$price(Float value);
    public Float realmGet$stock();
    public void realmSet$stock(Float value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Float realmGet$discount();
    public void realmSet$discount(Float value);
    public Boolean realmGet$isAvailable();
    public void realmSet$isAvailable(Boolean value);
    public Boolean realmGet$isLooseAvailable();
    public void realmSet$isLooseAvailable(Boolean value);
    public Boolean realmGet$isCutTypeEnabled();
    public void realmSet$isCutTypeEnabled(Boolean value);
    public RealmList<ItemImage> realmGet$images();
    public void realmSet$images(RealmList<ItemImage> value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
