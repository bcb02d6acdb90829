/*
 * Realm-stored cart whose totals, items and timestamps come from JSON. It holds a list of CartItem
 * lines, finds a line by item id and appends new lines. It also keeps a cartChanged flag that is
 * never sent or received through @Expose.
 */
package com.selvoto.gecart.models.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

public class Cart extends RealmObject{

    /**
     * Field name for Realm queries; it must stay equal to the modelId field name.
     */
    public static final String fieldModelId = "modelId";

    @Expose
    @SerializedName("id")
    private long modelId;

    /**
     * The total, discount and payable amounts are boxed Floats and stay null when the JSON omits
     * them. The rounded and offer amounts are primitive floats and default to 0.
     */
    @Expose
    @SerializedName("total_amount")
    private Float totalAmount;

    @Expose
    @SerializedName("total_discount")
    private Float totalDiscount;

    @Expose
    @SerializedName("rounded_amount")
    private float roundedAmount;

    @Expose
    @SerializedName("offer_discount_amount")
    private float offerDiscountAmount;

    @Expose
    @SerializedName("amount_payable")
    private Float amountPayable;

    /**
     * This list is null on a freshly built cart until it is set or deserialized. The lookup and
     * add methods below then throw NullPointerException.
     */
    @Expose
    @SerializedName("cart_items")
    private RealmList<CartItem> cartItems;

    @Expose
    @SerializedName("created_at")
    private Date created_at;

    @Expose
    @SerializedName("updated_at")
    private Date updated_at;

    private boolean cartChanged;

    public long getModelId() {
        return modelId;
    }

    public Float getTotalAmount() {
        return totalAmount;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Float getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(Float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public float getRoundedAmount() {
        return roundedAmount;
    }

    public void setRoundedAmount(float roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public float getOfferDiscountAmount() {
        return offerDiscountAmount;
    }

    public void setOfferDiscountAmount(float offerDiscountAmount) {
        this.offerDiscountAmount = offerDiscountAmount;
    }

    public Float getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(Float amountPayable) {
        this.amountPayable = amountPayable;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * The cast means any List that is not a RealmList throws ClassCastException; null passes
     * through.
     */
    public void setCartItems(List<CartItem> cartItems) {
        this.cartItems = (RealmList<CartItem>) cartItems;
    }

    public boolean isCartChanged() {
        return cartChanged;
    }

    public void setCartChanged(boolean cartChanged) {
        this.cartChanged = cartChanged;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Linear scan that returns the first line whose item id matches, or null if none does. The cut
     * type is ignored, so when one item has lines with different cuts, only the earliest one is
     * found.
     */
    public CartItem getCartItemWithItemId(int itemId) {
        for (CartItem item: getCartItems()) {
            if (item.getItem() == itemId)
                return item;
        }

        return null;
    }

    /**
     * Appends without merging, so adding an item that is already present creates a second line for
     * it.
     */
    public void addCartItem(CartItem cartItem) {
        cartItems.add(cartItem);
    }
}
