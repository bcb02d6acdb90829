/*
 * Declares the shop server's HTTP routes as a Retrofit interface: each method only builds a Call,
 * and nothing is sent until the caller executes or enqueues it. Retrofit turns the query, path and
 * body arguments into the request, serializes bodies and parses responses into the named model
 * types. Every path starts with a slash, so Retrofit resolves it from the host root of the base
 * URL and drops any path the base URL carries. Read-style routes use GET, while login, signup,
 * cart edits, orders and address creation use POST.
 */
package com.selvoto.gecart.services;

import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.request.AuthRequestModel;
import com.selvoto.gecart.models.request.CartRemoveRequestModel;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.models.request.RegisterRequestModel;
import com.selvoto.gecart.models.request.ResendAccessKeyRequestModel;
import com.selvoto.gecart.models.request.SyncCartRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AddressListResponseModel;
import com.selvoto.gecart.models.response.AddressResponseModel;
import com.selvoto.gecart.models.response.AuthResponseModel;
import com.selvoto.gecart.models.response.CartEditResponseModel;
import com.selvoto.gecart.models.response.CartResponseModel;
import com.selvoto.gecart.models.response.CategoryResponseModel;
import com.selvoto.gecart.models.response.CutTypeResponseModel;
import com.selvoto.gecart.models.response.ItemResponseModel;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.models.response.ShopInfoResponseModel;
import com.selvoto.gecart.models.response.TimeSlotResponseModel;
import com.selvoto.gecart.models.response.UserInfoResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the server API routes
 * */
public interface APIService {
//    GET
    @GET("/api/v1/items/")
    Call<ItemResponseModel> getItemList(@Query("shop_id") int shopId, @Query("category") int category);

    /**
     * Same endpoint as getItemList, but it filters by a search string instead of a category; if
     * query is null, Retrofit leaves the search parameter out of the URL.
     */
    @GET("/api/v1/items/")
    Call<ItemResponseModel> searchItemList(@Query("shop_id") int shopId, @Query("search") String query);

    @GET("/api/v1/categories/")
    Call<CategoryResponseModel> getCategoryList(@Query("shop_id") int shopId);

    @GET("/api/v1/cut_types/")
    Call<CutTypeResponseModel> getCutTypes(@Query("shop_id") int shopId);

    /**
     * This call, getOrders and getAddressList take no arguments, so which user's data comes back
     * is not set by any parameter here.
     */
    @GET("/api/v1/profile/")
    Call<UserInfoResponseModel> getUserInfo();

    @GET("/api/v1/orders/")
    Call<OrderListResponseModel> getOrders();

    /**
     * Unlike the shop-scoped calls, this one is keyed by a cart id sent as the cart query
     * parameter.
     */
    @GET("/api/v1/get_cart_details/")
    Call<CartResponseModel> getCart(@Query("cart") int cartId);

    @GET("/api/v1/time_slots/")
    Call<TimeSlotResponseModel> getTimeSlots(@Query("shop_id") int shopId);

    @GET("/api/v1/shop_info/")
    Call<ShopInfoResponseModel> getShopInfo(@Query("shop_id") int shopId);

    @GET("/api/v1/address/")
    Call<AddressListResponseModel> getAddressList();


//    POST

    @POST("/api/v1/login/")
    Call<AuthResponseModel> authRequest(@Body AuthRequestModel request);

    /**
     * Sends the registration model as the JSON body and the shop id in the query string of the
     * same POST.
     */
    @POST("/api/v1/signup/")
    Call<APIBaseResponseModel> register(@Body RegisterRequestModel request,@Query("shop_id") int shopId);

    @POST("/api/v1/forgot_password/")
    Call<APIBaseResponseModel> resendAccessCode(@Body ResendAccessKeyRequestModel request);

    /**
     * The body is a JSON array of cart items, so several items can be added in one request.
     */
    @POST("/api/v1/add_to_cart/")
    Call<CartEditResponseModel> addToCart(@Body List<CartItem> requestModel);


    @POST("/api/v1/delete_from_cart/")
    Call<CartEditResponseModel> removeFromCart(@Body CartRemoveRequestModel requestModel);

    @POST("/api/v1/create_order/")
    Call<APIBaseResponseModel> createOrder(@Body CreateOrderRequestModel requestModel);

    /**
     * The order id is put into the path, and the POST carries no body.
     */
    @POST("/api/v1/order/{id}/cancel/")
    Call<APIBaseResponseModel> cancelOrder(@Path("id") int orderId);

    @POST("/api/v1/sync_cart/")
    Call<CartResponseModel> syncCart(@Body SyncCartRequestModel requestModel);


    /**
     * The address routes share one resource path: POST here creates a record, while PUT and DELETE
     * below act on one record by the id in the path.
     */
    @POST("/api/v1/address/")
    Call<AddressResponseModel> addAddress(@Body Address address);

    /**
     * Sends the whole Address as the body for the record whose id is in the path.
     */
    @PUT("/api/v1/address/{id}/")
    Call<AddressResponseModel> editAddress(@Path("id")int id, @Body Address address);

    @DELETE("/api/v1/address/{id}/")
    Call<AddressResponseModel> deleteAddress(@Path("id")int id);

//    DELETE
    @DELETE("/api/v1/logout/")
    Call<APIBaseResponseModel> removeAuthToken();
}
