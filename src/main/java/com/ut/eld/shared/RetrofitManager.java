/*
 * Supplies the EldAPI client through a shared instance. The client is built with Retrofit on a
 * default OkHttp client and an XML converter.
 */
package com.ut.eld.shared;

import android.support.annotation.NonNull;

import com.ut.eld.api.EldAPI;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitManager {

    private static RetrofitManager instance;

    /**
     * The constructor records itself as the shared instance, so getInstance creates one only on
     * the first call and returns it afterwards. Constructing another directly replaces it.
     */
    public RetrofitManager() {
        RetrofitManager.instance = this;
    }

    public static RetrofitManager getInstance() {
        return instance != null ? instance : new RetrofitManager();
    }

    @NonNull
    private OkHttpClient okHttpClient() {
        return new OkHttpClient.Builder()
                .build();
    }

    @NonNull
    private Retrofit initRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https://app.logbook.example/api/eld/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(okHttpClient())
                .build();
    }

    @NonNull
    public EldAPI getServerAPI() {
        // Each call builds a new OkHttpClient and Retrofit, so every returned EldAPI has its own
        // client and connection pool.
        return initRetrofit().create(EldAPI.class);
    }
}
