/*
 * Holds the shop details in memory, backed by shared preferences. getShop returns the in-memory
 * copy and fills it from preferences on first use. fetchShopDetailsFromServer replaces both copies
 * when the shop info request succeeds.
 */
package com.selvoto.gecart.managers;

import android.content.Context;

import com.selvoto.gecart.models.Shop;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.ShopInfoResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

/**
 * 
 * ShopManager class is used for storing shop information and provides methods which can
 * be used to retrieve shop information.
 * 
 */
public class ShopManager {

    private Shop shop;
    private static ShopManager ourInstance;

    public  static ShopManager getInstance(){
        if(ourInstance==null) ourInstance = new ShopManager();
        return ourInstance;
    }

    private ShopManager(){}

    public void refreshShopDetails(Context context){
        fetchShopDetailsFromServer(context);
    }

    private void storeShop(Shop shop,Context context){
        SharedPreferenceManager.getInstance().storeShop(shop,context);
        this.shop = shop;
    }

    public Shop getShop(Context context){
        // Once filled, the memory copy is returned without reading preferences again; only a
        // successful fetch changes it.
        if(shop==null) shop = SharedPreferenceManager.getInstance().getShop(context);
        return shop;
    }

    public void fetchShopDetailsFromServer(final Context context){
        APIManager.getApiService(context).getShopInfo(Constants.SHOP_ID).enqueue(new CustomRetrofitCallback(context) {
            @Override
            public void success(APIBaseResponseModel response) {
                ShopInfoResponseModel shopInfoResponseModel = (ShopInfoResponseModel) response;
                // Writes to preferences and memory together, so a later getShop and a fresh
                // process see the same shop.
                storeShop(shopInfoResponseModel.getData(),context);
            }

            @Override
            public void error(String errorMessage) {}
        });
    }
    
    
}
