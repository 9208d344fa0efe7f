package com.evdalin.qianshoulove.common.http.request;

import com.evdalin.qianshoulove.common.Constants;
import com.evdalin.qianshoulove.common.http.gson.CustomGsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the one Retrofit all services are created from. The base URL is the system property
 * "qianshoulove.base_url" if set, else Constants.BASE_URL, read when the Retrofit is first built.
 */
public class RetrofitManager {
    private static final RetrofitManager instance = new RetrofitManager();
    private Retrofit retrofit;

    public static RetrofitManager getInstance() {
        return instance;
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("qianshoulove.base_url", Constants.BASE_URL))
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(CustomGsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
