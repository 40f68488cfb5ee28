/*
 * Declares the HTTP calls of the app catalogue, account, device, activation-code and
 * interactive-dialog services as a Retrofit interface, so Retrofit builds the requests and no
 * implementation is written by hand. WelcomeHelper builds the proxy for a chosen base URL with
 * Gson conversion and the RxJava2 adapter. Callers then run each returned Call or subscribe to
 * each Observable. Most replies are parsed by Gson into a Results of the named entity.
 * getIpAddress is the exception: it takes the body as a raw JsonObject. Relative paths such as
 * json/ are resolved against whatever base URL the proxy was built with.
 */
package com.talvavel.tmsapi.retrofit2.api;

import com.talvavel.tmsapi.retrofit2.entity.ActiveCode;
import com.talvavel.tmsapi.retrofit2.entity.Ad;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.talvavel.tmsapi.retrofit2.entity.AppScreenshot;
import com.talvavel.tmsapi.retrofit2.entity.Boxes;
import com.talvavel.tmsapi.retrofit2.entity.BoxesApp;
import com.talvavel.tmsapi.retrofit2.entity.Interactive;
import com.talvavel.tmsapi.retrofit2.entity.OttInfo;
import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.talvavel.tmsapi.retrofit2.entity.User;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A Call sends nothing until execute or enqueue, and each Call runs only once, so use clone to
 * retry. An Observable sends its request on each subscription, so subscribing twice to
 * updateDownTimes sends two requests. getAppsUseByUserId and getApkUse reach the same app/apkUse
 * path and differ only in return type. Query values are URL-encoded, and a null argument drops
 * that parameter from the URL. POST methods send the caller's RequestBody unchanged, with the
 * content type set by that body.
 */
public interface WelcomeApi {

    /**
     * 获取该父app下的所有app
     * @param parentAppId
     * @return
     */
    @GET("app/allAppOfParentAppId")
    Call<Results<App>> allAppByParentAppId(@Query("parentAppId") int parentAppId);

    /**
     * 获取该子app的详细信息（应用截图）
     * @param appId
     * @return
     */
    @GET("app/allAppScreenshotOfAppId")
    Call<Results<AppScreenshot>> allAppScreenshotByAppId(@Query("appId") int appId);

    /**
     * 获取搜索关键词用户可以看到的apk信息
     * @param userId
     * @param appName
     * @return
     */
    @GET("app/searchAppByUserIdAndAppName")
    Call<Results<App>> searchAppByUserIdAndAppName(@Query("userId") int userId, @Query("appName") String appName);

    /**
     * 获取该用户可以看到的apk信息
     * @param userId
     * @return
     */
    @GET("app/apkUse")
    Call<Results<App>> getAppsUseByUserId(@Query("userId") int userId);

    /**
     * 获取该用户可以看到的apk信息
     * @param userId
     * @return
     */
    @GET("app/apkUse")
    Observable<Results<App>> getApkUse(@Query("userId") int userId);

    /**
     * 更新app的下载次数
     * @param appId
     * @return
     */
    @GET("app/updateDownTimes")
    Observable<Results<App>> updateDownTimes(@Query("appId") int appId);

    /**
     * 根据accountNo获取父服务
     * @param accountNo
     * @return
     */
    @GET("phone/apksByAccountNo")
    Call<Results<App>> apksByAccountNo(@Query("accountNo") String accountNo);

    /**
     * 根据accountNo获取父服务(新接口)
     * @param accountNo
     * @return
     */
    @GET("phone/apksByAccountNo4New")
    Call<Results<App>> apksByAccountNo4New(@Query("accountNo") String accountNo);

    /**
     * 获取该accountNo的广告
     * @param accountNo
     * @return
     */
    @GET("phone/adByAccountNo")
    Call<Results<Ad>> getAdByAccountNo(@Query("accountNo") String accountNo);

    /**
     * 获取该accountNo的背景图
     * @param accountNo
     * @return
     */
    @GET("phone/backgroundByAccountNo")
    Call<Results<Ad>> getBackgroundByAccountNo(@Query("accountNo") String accountNo);

    /**
     * 判断该accountNo是否存在
     * @param accountNo
     * @return
     */
    @GET("app/get_accountNo")
    Call<Results<User>> getAccountNo(@Query("accountNo") String accountNo);

    /**
     * 获取该设备需要展示的推荐应用
     * @param accountNo
     * @return
     */
    @GET("phone/apksByAccountNo4Recommend")
    Call<Results<App>> getApkByAccountNo4Recommend(@Query("accountNo") String accountNo);

    /**
     * 获取mac地址对应的应用信息
     * @param macAddress
     * @return
     */
    @GET("app/get_boxes_app_by_mac")
    Call<Results<BoxesApp>> getApkByMacAddress(@Query("macAddress") String macAddress);

    /**
     * 根据accountNo和macAddress获取终端信息
     * @param accountNo
     * @param macAddress
     * @return
     */
    @GET("app/getBoxesByCidMac")
    Call<Results<Boxes>> getBoxesByCidMac(@Query("accountNo") String accountNo, @Query("macAddress") String macAddress);
    /**
     * 随机返回一个序列号
     * @param accountNo
     * @param duration
     * @param iptvServer
     * @param macAddress
     * @return
     */
    @GET("app/get_active_code_random")
    Call<Results<ActiveCode>> getActiveCodeRandom(@Query("accountNo") String accountNo,
                                                                    @Query("duration") String duration,
                                                                    @Query("iptvServer") String iptvServer,
                                                                    @Query("macAddress") String macAddress);

    /**
     * 根据mac地址获取序列号
     * @param macAddress
     * @return
     */
    @GET("app/get_active_code_by_mac")
    Call<Results<ActiveCode>> getActiveCodeByMac(@Query("macAddress") String macAddress);

    /**
     * 将序列号和mac地址插入到关系表中
     * @param encoding
     * @return
     */
    @Headers({"Accept: application/json"})//返回json格式
    @POST("app/add_active_code")
    Call<Results<ActiveCode>> addActiveCode(@Body RequestBody encoding);

    /**
     * 将mac地址和accountNo插入到关系表中
     * @param encoding
     * @return
     */
    @Headers({"Accept: application/json"})//返回json格式
    @POST("app/add_boxes")
    Call<Results<Boxes>> addBoxes(@Body RequestBody encoding);

    /**
     * 获取code对应的对话框
     * @param code
     * @param status
     * @return
     */
    @GET("app/get_interactive")
    Call<Results<Interactive>> getInteractive(@Query("code") String code, @Query("status") String status);

    /**
     * 添加互动对话框
     * @param encoding
     * @return
     */
    @Headers({"Accept: application/json"})//返回json格式
    @POST("app/add_interactive")
    Call<Results<Interactive>> addInteractive(@Body RequestBody encoding);
    
    /**
     * 保存ott信息
     * @param encoding
     * @return
     */
    @Headers({"Accept: application/json"})//返回json格式
    @POST("app/save_ott_info3")
    Call<Results<OttInfo>> saveOttInfo3(@Body RequestBody encoding);

    /**
     * 获取IP地址信息
     */
    @GET("json/")
    Call<JsonObject> getIpAddress(@Query("fields") int fields);

    /**
     * 保存app信息
     * @param accountNo
     * @param macAddress
     * @param country
     * @param province
     * @param city
     * @param appDescribe
     * @return
     */
    @GET("app/saveAppInfo")
    Call<Results<String>> saveAppInfo(@Query("accountNo") String accountNo,
                                      @Query("macAddress") String macAddress,
                                      @Query("country") String country,
                                      @Query("province") String province,
                                      @Query("city") String city,
                                      @Query("appDescribe") String appDescribe);

}
