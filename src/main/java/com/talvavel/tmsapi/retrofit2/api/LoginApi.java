/*
 * Declares the login request: Retrofit sends a GET to phone/login with both arguments as query
 * parameters and returns an Observable.
 */
package com.talvavel.tmsapi.retrofit2.api;

import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.talvavel.tmsapi.retrofit2.entity.User;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginApi {

    @GET("phone/login")
    Observable<Results<User>> login(@Query("username") String username, @Query("password") String pwd);
}
