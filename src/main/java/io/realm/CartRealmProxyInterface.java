/*
 * Declares Realm's accessor pairs for a cart: a long id, its list of cart items, a changed flag,
 * several amounts, and created and updated timestamps.
 */
package io.realm;

import com.selvoto.gecart.models.db.CartItem;

import java.util.Date;

public interface CartRealmProxyInterface {
    public long realmGet$modelId();
    public void realmSet$modelId(long value);
    public RealmList<CartItem> realmGet$cartItems();
    public void realmSet$cartItems(RealmList<CartItem> value);
    public boolean realmGet$cartChanged();
    public void realmSet$cartChanged(boolean value);
    /**
     * The rounded and offer discount amounts are primitive floats that default to zero, while the
     * total, discount and payable amounts are boxed and can be null.
     */
    public float realmGet$roundedAmount();
    public void realmSet$roundedAmount(float value);
    public float realmGet$offerDiscountAmount();
    public void realmSet$offerDiscountAmount(float value);
    public Float realmGet$totalAmount();
    public void realmSet$totalAmount(Float value);
    public Float realmGet$totalDiscount();
    public void realmSet$totalDiscount(Float value);
    public Float realmGet$amountPayable();
    public void realmSet$amountPayable(Float value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    public Date realmGet$updated_at();
    public void realmSet$updated_at(Date value);
}
