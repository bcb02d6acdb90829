/*
 * Authentication response whose data object bundles a token with the cart, shop and customer
 * records.
 */
package com.selvoto.gecart.models.response;

import com.selvoto.gecart.models.Customer;
import com.selvoto.gecart.models.Shop;
import com.selvoto.gecart.models.db.Cart;
import com.google.gson.annotations.Expose;

public class AuthResponseModel extends APIBaseResponseModel {

    public class AuthResponseModelChild {

        @Expose
        private String token;

        @Expose
        private Cart cart;

        @Expose
        private Shop shop;

        @Expose
        private Customer customer;

        public String getToken() {
            return token;
        }

        public Cart getCart() {
            return cart;
        }

        public Shop getShop() {
            return shop;
        }

        public Customer getCustomer() {
            return customer;
        }
    }

    /**
     * Holds the nested token, cart, shop and customer, and stays null when the response carries no
     * data object.
     */
    @Expose
    private AuthResponseModelChild data;

    public AuthResponseModelChild getData() {
        return data;
    }
}
