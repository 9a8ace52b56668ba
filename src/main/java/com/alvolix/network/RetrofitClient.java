package com.alvolix.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit instance for the lookup service. Every API interface created from it shares
 * the same OkHttp client and timeouts.
 */
public class RetrofitClient
{
    private static Retrofit retrofit ;
    /**
     * VehicleApi's relative paths resolve against this, and Retrofit requires the trailing slash.
     * The system property vehicle.api.url points it elsewhere, such as the stand-in in stubs/.
     */
    private String baseUrl = System.getProperty("vehicle.api.url", "https://search-data.online/");
    static RetrofitClient instance;

    public static RetrofitClient getInstance()
    {
        if(instance == null)
        {
            synchronized (RetrofitClient.class)
            {
                instance = new RetrofitClient();
            }
        }
        return instance;
    }
    public Retrofit getRetrofit()
    {
        if(retrofit ==null)
        {
            // Connect, read and write each time out after 30 seconds.
            OkHttpClient.Builder builder=new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();

            Retrofit.Builder retrofitBuilder=new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            retrofitBuilder.client(okHttpClient);
            // The callers touch the UI in their callbacks: deliver them on the main thread.
            retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }
}
