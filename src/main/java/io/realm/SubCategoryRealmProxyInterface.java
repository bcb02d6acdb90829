/*
 * Declares Realm's accessor pairs for a sub-category: its id, a link to the parent Category, name,
 * description and image URL.
 */
package io.realm;

import com.selvoto.gecart.models.db.Category;

public interface SubCategoryRealmProxyInterface {
    public int realmGet$modelId();
    public void realmSet$modelId(int value);
    public Category realmGet$category();
    public void realmSet$category(Category value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
}
