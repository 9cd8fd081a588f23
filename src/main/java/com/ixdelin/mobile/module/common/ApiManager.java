package com.ixdelin.mobile.module.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit that every API of the app is created from. Callbacks are posted to the
 * main looper, so they may touch views.
 */
public class ApiManager {

    /**
     * The system property that points the app at its backend; without it the backend is
     * expected on this machine.
     */
    public static final String BASE_URL_PROPERTY = "gamble.api.url";

    private static ApiManager instance;
    private Retrofit retrofit;

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    private ApiManager() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    public String getBaseUrl() {
        return retrofit.baseUrl().toString();
    }

    public <T> T createApi(Class<T> api) {
        return retrofit.create(api);
    }
}
