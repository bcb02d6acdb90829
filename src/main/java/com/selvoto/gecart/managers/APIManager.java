/*
 * Builds and caches one Retrofit APIService and rebuilds it whenever the token stored by
 * SharedPreferenceManager differs from the last one seen. Each request passes through a body-level
 * logging interceptor and then a header interceptor. The header interceptor adds fixed headers
 * and, when the token is non-empty, an Authorization header. Responses are decoded by Gson, and
 * callbacks are posted to the main thread.
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvoto.gecart.services.APIService;
import com.selvoto.gecart.utilities.Constants;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIManager {
    /**
     * Created eagerly; it only holds the cached service, and the private constructor keeps it the
     * only instance.
     */
    private static APIManager ourInstance = new APIManager();
    private APIService service;
    /**
     * Last token seen. The header interceptor reads this static field on every request, so each
     * request carries the current value.
     */
    private static String token = "";

    private APIManager() {
    }

    public static APIService getApiService(Context context) {
        Boolean tokenChanged = false;
        // Example: stored "abc" and cached "" differ, so the token becomes "abc", tokenChanged is
        // true and a new service is built.
        if (!(SharedPreferenceManager.getInstance().getPerishableToken(context) .equals(token))) {
            token = SharedPreferenceManager.getInstance().getPerishableToken(context);
            tokenChanged = true;
        }

        // Builds on the first call or after a token change; otherwise the cached service is
        // returned.
        if (ourInstance.service == null || tokenChanged) {
            createAPIService();
        }
        return ourInstance.service;
    }

    private static void createAPIService() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and full bodies of every request and response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        Interceptor headerInterceptor =
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request request = chain.request();

                        Request.Builder newRequestBuilder =
                                request
                                        .newBuilder()
                                        .addHeader("User-Agent", "TapNShop-Android-App")
                                        .addHeader("Content-Type", "Application/json");

                        // An empty token means the Authorization header is left off.
                        if (!token.equals("")) {
                            newRequestBuilder.addHeader("Authorization", "Token " + token);
                        }

                        return chain.proceed(newRequestBuilder.build());
                    }
                };

        // Application interceptors run in the order they are added, so the logger sees each
        // request before the header interceptor adds its headers. A timeout of 0 means OkHttp
        // never times out reads or writes.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(headerInterceptor)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .build();

        // Only fields marked @Expose are read or written. The date pattern takes the trailing Z as
        // a literal character.
        GsonConverterFactory gsonFactory = GsonConverterFactory.create(new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create());

        Retrofit retrofit = new Retrofit.Builder()
                // The system property shop.api.url points the app at another server, e.g. the stub
                // in stubs/.
                .baseUrl(System.getProperty("shop.api.url", Constants.BASE_URL))
                .client(okHttpClient)
                // Answers are handled on the main thread, where the callbacks touch views.
                .callbackExecutor(new Executor() {
                    // Bound to the main looper, so every posted callback runs on the main thread.
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(gsonFactory)
                .build();
        ourInstance.service = retrofit.create(APIService.class);
    }
}
