/*
 * Turns Retrofit's response and failure callbacks into two simpler hooks, success and error, for
 * subclasses to implement. A reply counts as success only when the HTTP status is 2xx and the
 * body's own status field also equals 200. An HTTP 401 goes to the shared preference manager
 * instead of error, and network exceptions become short readable messages.
 */
package com.selvoto.gecart.utilities;

import android.content.Context;

import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.response.APIBaseResponseModel;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomRetrofitCallback implements Callback {

    private Context context;

    public CustomRetrofitCallback(Context context) {
        this.context = context;
    }

    public abstract void success(APIBaseResponseModel response);
    public abstract void error(String errorMessage);


    @Override
    public void onResponse(Call call, Response response) {
        if(response.isSuccessful()){
            // Callback is used raw, so the body is cast here; every call given this callback must
            // return an APIBaseResponseModel or a subtype.
            APIBaseResponseModel responseModel = (APIBaseResponseModel) response.body();
            if(responseModel.getStatus() == 200){
                success(responseModel);
            }else{
                error(responseModel.getMessage());
            }
        }else{
            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED){
                // Neither success nor error is called for a 401, so subclasses get no callback in
                // this case.
                SharedPreferenceManager.getInstance().invalidTokenDetected(context);
            }else{
                error(response.message());
            }


        }

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Classes are compared exactly, so subclasses of these exceptions fall through to the
        // generic message.
        if(t.getClass() == UnknownHostException.class){
            error("No network available");
        }else if(t.getClass() == ConnectException.class){
            error("Could not connect to server");
        }else if(t.getClass() == SocketTimeoutException.class){
            error("Could not reach server now.");
        }else{
            error(t.getLocalizedMessage());
            t.printStackTrace();
        }
    }
}
