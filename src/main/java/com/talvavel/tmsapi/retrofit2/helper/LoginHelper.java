/*
 * Builds a Retrofit client for a server the caller chooses and caches one LoginApi proxy, which is
 * rebuilt when a different base URL is requested. getRetrofit combines Gson conversion, the
 * RxJava2 adapter and the OkHttp client from ApiFactory.clientBuilder.
 */
package com.talvavel.tmsapi.retrofit2.helper;

import com.talvavel.tmsapi.retrofit2.api.LoginApi;
import com.talvavel.tmsapi.retrofit2.factory.ApiFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginHelper {

    // 登录api
    private static LoginApi loginApi;
    // the server address that the api above was built for
    private static String loginBaseUrl;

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

    public static LoginApi getLoginApi(String baseUrl){

        // A null baseUrl throws NullPointerException here. Only the last URL is kept, so
        // requesting A, then B, then A builds three proxies.
        if(loginApi == null || !baseUrl.equals(loginBaseUrl)){
            loginApi = getRetrofit(baseUrl).create(LoginApi.class);
            loginBaseUrl = baseUrl;
        }
        return loginApi;
    }
}
