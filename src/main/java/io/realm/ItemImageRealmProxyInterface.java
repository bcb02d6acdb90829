/*
 * Declares Realm's accessor pairs for an item image: its id, its image URL and a link to the
 * owning Item.
 */
package io.realm;

import com.selvoto.gecart.models.db.Item;

public interface ItemImageRealmProxyInterface {
    public int realmGet$modelId();
    public void realmSet$modelId(int value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public Item realmGet$item();
    public void realmSet$item(Item value);
}
