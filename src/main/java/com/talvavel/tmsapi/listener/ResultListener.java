/*
 * Callback contract mirroring Retrofit's Callback: one response method and one failure method.
 */
package com.talvavel.tmsapi.listener;

import retrofit2.Call;
import retrofit2.Response;

public interface ResultListener<T> {


    public void onResponse(Call<T> call, Response<T> response);
    public void onFailure(Call<T> call, Throwable t);

}
