/*
 * Holds app-wide fixed values: the server base URL, a numeric shop id, error and key strings, and
 * the user-facing terms and share texts.
 */
package com.selvoto.gecart.utilities;

public class Constants{
    public static final String BASE_URL ="https://shop-api.example";
    public static final int SHOP_ID = 58;
    public static final String HTTP_ERROR_INVALID_ACCESS_TOKEN = "Invalid Access token.";
    public static final String HTTP_ERROR_TITLE = "ERROR";
    public static final String PERISHABLE_TOKEN = "perishable_key";
    public static final String ORDER_NOTE = "ORDER_NOTE";
    /**
     * Each rule starts with an asterisk and ends with a newline, so the text shows one rule per
     * line, with a trailing newline after the last.
     */
    public static final String TERMS_AND_CONDITIONS = "*Order will be delivered with in 30min during normal hours and up to 45  min during rush hours.\n" +
            "*The order cannot be cancelled after the order is OUT FOR DELIVERY.\n" +
            "*The Delivery is free for 3km Radius.\n" +
            "*Extra Delivery Charges will be applied for areas above 3km radius.\n";
    public static final String SHARE_MESSAGE = "Get your Food at TASTY\u00a0CORNER by Sample Diner\n"+
                                                "Download the APP Now\n "+
                                                "http://app-download.example/get";
}
