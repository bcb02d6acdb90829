/*
 * Realm-stored cart line that ties an item id to a quantity, a cut-type id and a back-reference to
 * its Cart. Quantity changes go through increase and reduce, and reduce never lets the value drop
 * below zero.
 */
package com.selvoto.gecart.models.db;

import com.selvoto.gecart.models.CutType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class CartItem extends RealmObject{

    public static final String fieldCart = "cart";
    public static final String fieldItem = "item";

    @Expose
    @SerializedName("id")
    private int modelId;

    @Expose
    @SerializedName("item")
    private int item;

    @Expose
    @SerializedName("quantity")
    private Float quantity;

    /**
     * null means no cut type was ever set, while -1 means setCutType was called with null.
     */
    @SerializedName("cut_type")
    @Expose
    private Integer cutTypeId;

    private Cart cart;

    public CartItem(int item, Float quantity, Cart cart) {
        setItem(item);
        setQuantity(quantity);
        setCart(cart);
    }

    /**
     * No-argument constructor for Realm and Gson to build instances.
     */
    public CartItem() {

    }

    /**
     * Unboxes the current quantity, so a line whose quantity is null throws NullPointerException.
     */
    public void increaseQuantity(float toAdd) {
        setQuantity(getQuantity() + toAdd);
    }

    /**
     * Clamps at zero: a quantity of 1.5 reduced by 2 gives -0.5, which is stored as 0, and the
     * line stays in its cart.
     */
    public void reduceQuantity(float toReduce) {

        setQuantity(getQuantity() - toReduce);

        if (getQuantity() < 0)
            setQuantity(0f);
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Integer getCutType() {
        return cutTypeId;
    }

    /**
     * A null cut type is stored as the -1 sentinel instead of null.
     */
    public void setCutType(CutType cutType) {
        if (cutType == null)
            this.cutTypeId = -1;
        else
            this.cutTypeId = cutType.getModelId();
    }

    /**
     * A line with no stored cut type matches nothing, and a null argument throws once a cut id is
     * present.
     */
    public boolean isThisCutTypeSelected(CutType cutType) {

        if (getCutType() == null)
            return false;

        // Integer compared with int unboxes, so this compares values, not references; a stored -1
        // matches no real id.
        return getCutType() == cutType.getModelId();
    }
}
