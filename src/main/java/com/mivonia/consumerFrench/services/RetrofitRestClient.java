package com.mivonia.consumerFrench.services;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API client for a base URL (which must end with "/").
 */
public class RetrofitRestClient {

    public ApiService urlInfoRetrofit(String baseUrl) {
        // Callbacks are posted on the main thread, as the screens that receive them change views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}
