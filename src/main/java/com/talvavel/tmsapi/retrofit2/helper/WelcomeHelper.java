/*
 * Builds and caches the WelcomeApi proxy for one base URL at a time. getWelcomeApi calls
 * getRetrofit only when no proxy exists yet or the URL has changed.
 */
package com.talvavel.tmsapi.retrofit2.helper;

import com.talvavel.tmsapi.retrofit2.api.WelcomeApi;
import com.talvavel.tmsapi.retrofit2.factory.ApiFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 普通的Gson Retrofit
 */
public class WelcomeHelper {

    // 可执行所有http请求
    private static WelcomeApi welcomeApi;
    // the server address that the api above was built for
    private static String welcomeBaseUrl;

    /**
     * 获取retrofit实例
     *@param baseUrl   自定义服务器地址
     * @return
     */
    public static Retrofit getRetrofit(String baseUrl){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())//添加Gson解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ApiFactory.clientBuilder().build())
                .build();
        return retrofit;
    }

    public static WelcomeApi getWelcomeApi(String baseUrl){

        // The proxy is replaced whenever the URL differs from the last one, and a null baseUrl
        // throws NullPointerException.
        if(welcomeApi == null || !baseUrl.equals(welcomeBaseUrl)){
            welcomeApi = getRetrofit(baseUrl).create(WelcomeApi.class);
            welcomeBaseUrl = baseUrl;
        }
        return welcomeApi;
    }
}
