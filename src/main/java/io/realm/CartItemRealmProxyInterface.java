/*
 * Declares Realm's accessor pairs for a cart line: id, item id, an optional cut type id, quantity
 * and a link back to its Cart; cut type id and quantity are boxed, so they may be null.
 */
package io.realm;

import com.selvoto.gecart.models.db.Cart;

public interface CartItemRealmProxyInterface {
    public int realmGet$modelId();
    public void realmSet$modelId(int value);
    public int realmGet$item();
    public void realmSet$item(int value);
    public Integer realmGet$cutTypeId();
    public void realmSet$cutTypeId(Integer value);
    public Float realmGet$quantity();
    public void realmSet$quantity(Float value);
    public Cart realmGet$cart();
    public void realmSet$cart(Cart value);
}
