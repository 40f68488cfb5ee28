/*
 * Wraps a store server's HTTP API for a set-top device. Most public methods get the WelcomeApi for
 * the configured base URL from WelcomeHelper, enqueue one request, and pass Retrofit's call
 * together with its reply or failure to an optional ResultListener. Instances come from Builder,
 * which rejects an empty URL, and that URL is the only state the methods share. uploadOttInfo is
 * the one chained flow: it looks up location at ip-api.com, posts device details with that
 * location, and, when the span since the cached date exceeds 24, posts the installed-app list and
 * stores the current date. Every request is asynchronous, so each method returns before any reply
 * arrives.
 */
package com.talvavel.tmsapi;

import android.content.Context;
import android.text.TextUtils;

import com.talvavel.tmsapi.listener.ResultListener;
import com.talvavel.tmsapi.retrofit2.api.WelcomeApi;
import com.talvavel.tmsapi.retrofit2.entity.ActiveCode;
import com.talvavel.tmsapi.retrofit2.entity.Ad;
import com.talvavel.tmsapi.retrofit2.entity.App;
import com.talvavel.tmsapi.retrofit2.entity.AppBean;
import com.talvavel.tmsapi.retrofit2.entity.AppScreenshot;
import com.talvavel.tmsapi.retrofit2.entity.Boxes;
import com.talvavel.tmsapi.retrofit2.entity.BoxesApp;
import com.talvavel.tmsapi.retrofit2.entity.Interactive;
import com.talvavel.tmsapi.retrofit2.entity.OttInfo;
import com.talvavel.tmsapi.retrofit2.entity.Results;
import com.talvavel.tmsapi.retrofit2.entity.User;
import com.talvavel.tmsapi.retrofit2.helper.WelcomeHelper;
import com.talvavel.tmsapi.utils.AppList;
import com.talvavel.tmsapi.utils.AppListBiz;
import com.talvavel.tmsapi.utils.CacheUtils;
import com.talvavel.tmsapi.utils.DateUtils;
import com.talvavel.tmsapi.utils.LogUtils;
import com.talvavel.tmsapi.utils.OttInfoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Tms {

    /**
     * Server root given to WelcomeHelper.getWelcomeApi on every request. It is read at call time,
     * so changing it affects only calls made afterwards.
     */
    private String baseUrl;

    /**
     * This setter is public and does no check, so a URL set here skips the Builder's emptiness
     * test.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Builder is the only place where the base URL is validated before a Tms is handed out.
     */
    public static final class Builder {

        private String baseUrl;

        public Builder() {
        }

        /**
         * Returns this so calls can chain, as in new Tms.Builder().setBaseUrl(url).build().
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Each build makes a new Tms, so two builds from one Builder give separate instances that
         * hold the same URL string.
         */
        public Tms build() {
            Tms tms = new Tms();
            // TextUtils.isEmpty is true for null and "", both of which throw here. A URL of only
            // spaces passes and is kept as given.
            if (TextUtils.isEmpty(baseUrl)) {
                throw new RuntimeException("baseUrl 不能为空");
            }
            tms.setBaseUrl(baseUrl);
            return tms;
        }
    }

    /**
     * 上传机顶盒信息
     */
    public void uploadBoxesInfo(Context mContext, String accountNo) {
        // Fire-and-forget upload. The account number and OttInfoUtil's MAC, RAM, ROM and serial
        // are serialized to JSON and posted. The outcome is only logged, and the caller gets no
        // result.
        Boxes boxes = new Boxes();
        boxes.setAccountNo(accountNo);
        boxes.setMacAddress(OttInfoUtil.getMacAddress());
        boxes.setRam(OttInfoUtil.getTotalRAM(mContext));
        boxes.setRom(OttInfoUtil.getTotalROM(mContext));
        boxes.setSerialNumber(OttInfoUtil.getDeviceSerial(mContext));

        Gson gson = new Gson();
        String boxes1 = gson.toJson(boxes);
        System.out.println("boxes1:" + boxes1);
        // For a String body whose media type names no charset, OkHttp encodes the text as UTF-8
        // and adds that charset to the content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), boxes1);
        System.out.println("requestBody:" + requestBody);

        WelcomeHelper.getWelcomeApi(baseUrl)
                .addBoxes(requestBody)
                .enqueue(new Callback<Results<Boxes>>() {
                    // Retrofit calls onResponse for every HTTP reply, error statuses included, so
                    // this log line does not show that the server accepted the data.
                    @Override
                    public void onResponse(Call<Results<Boxes>> call, Response<Results<Boxes>> response) {
                        LogUtils.d("addBoxes success");
                    }

                    // onFailure runs for network errors, or when the reply cannot be converted
                    // into Results<Boxes>.
                    @Override
                    public void onFailure(Call<Results<Boxes>> call, Throwable t) {

                        LogUtils.e("addBoxes Error:" + t.getMessage());
                    }
                });


    }

    /**
     * 上传 Ott 信息
     */
    public void uploadOttInfo(Context mContext, String accountNo, ResultListener<JsonObject> listener) {

        // Each call builds its own OkHttp client and Retrofit instance, used only for the
        // geolocation lookup. The BODY-level logger prints full request and reply bodies, and a
        // connection attempt gives up after 15 seconds.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        // Gson 转换工厂设置宽松模式
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The lookup goes to the fixed ip-api.com root, not to baseUrl. Only the two later uploads
        // use the configured server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://ip-api.com/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The argument to getIpAddress is passed through as it stands. All the work below runs
        // inside this lookup's callback, so device data is uploaded only after the lookup gets
        // some HTTP reply. A failed lookup skips both uploads and goes straight to the listener.
        retrofit.create(WelcomeApi.class)
                .getIpAddress(61439)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> result) {

                        // 国家 country
                        String country = "";
                        // 省份 regionName
                        String province = "";
                        // 城市 city
                        String city = "";

                        // Retrofit leaves body() null for a non-2xx status. In that case the IP
                        // and location fields are never set, and only the device fields set just
                        // below are posted.
                        JsonObject ipInfo = result.body();
                        OttInfo ottInfo = new OttInfo();
                        ottInfo.setAccountNo(accountNo);
                        ottInfo.setDeviceName(OttInfoUtil.getDeviceName());
                        ottInfo.setDeviceAndroidVersion(OttInfoUtil.getDeviceAndroidVersion());
                        ottInfo.setSerialNumber(OttInfoUtil.getDeviceSerial(mContext));
                        ottInfo.setRam(OttInfoUtil.getTotalRAM(mContext));
                        ottInfo.setRom(OttInfoUtil.getTotalROM(mContext));
                        ottInfo.setMacAddress(OttInfoUtil.getMacAddress());
                        ottInfo.setWifiMacAddress(OttInfoUtil.getWifiMacAddress());


                        if (ipInfo != null) {
                            // Plain values: a string "CN" stays "CN", a number 31.2 becomes "31.2",
                            // and a missing key gives null.
                            ottInfo.setIP(plainValue(ipInfo, "query"));
                            // The local copies of country, province and city are kept here so the
                            // app-list upload further down can send them.
                            country = plainValue(ipInfo, "country");
                            province = plainValue(ipInfo, "regionName");
                            city = plainValue(ipInfo, "city");
                            ottInfo.setCountry(country);
                            ottInfo.setCountryCode(plainValue(ipInfo, "countryCode"));
                            ottInfo.setProvince(province);
                            ottInfo.setCity(city);
                            ottInfo.setLat(plainValue(ipInfo, "lat"));
                            ottInfo.setLon(plainValue(ipInfo, "lon"));
                            ottInfo.setTimezone(plainValue(ipInfo, "timezone"));
                        }

                        // A default Gson leaves null fields out of its output. Any location key
                        // missing from the lookup reply is therefore absent from the posted JSON
                        // rather than sent as null.
                        String ottInfo1 = new Gson().toJson(ottInfo);
                        System.out.println("ottInfo1:" + ottInfo1);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), ottInfo1);
                        System.out.println("requestBody:" + requestBody);

                        // 上传 OttInfo 信息
                        WelcomeHelper.getWelcomeApi(baseUrl).saveOttInfo3(requestBody).enqueue(new Callback<Results<OttInfo>>() {
                            // As with the box upload, success is logged for any HTTP reply. This
                            // result is never passed to the listener.
                            @Override
                            public void onResponse(Call<Results<OttInfo>> call, Response<Results<OttInfo>> response) {

                                LogUtils.d("saveOttInfo3 success");
                            }

                            @Override
                            public void onFailure(Call<Results<OttInfo>> call, Throwable t) {

                                LogUtils.e("saveOttInfo3 Error:" + t.getMessage());
                            }
                        });

                        // 得到当前时间
                        String currentDateTime = DateUtils.getCurrentTime();
                        // The current time is compared with the date CacheUtils.getDate returns.
                        String currentDate = CacheUtils.getDate(mContext);
                        // Math.abs makes the span positive whichever date is later. The check
                        // below uses >, so a span of exactly 24 does not trigger an upload, while
                        // 25 does.
                        long timeSpan = Math.abs(DateUtils.compareDate(currentDateTime, currentDate));
                        //时间间隔大于24小时 //上传已安装应用列表
                        if (timeSpan > 24) {
                            // These stay "" when the geolocation body was null, so the app list is
                            // then sent with empty location fields; a key the body lacks is null
                            // and its field is left out.
                            final String finalCountry = country;
                            final String finalProvince = province;
                            final String finalCity = city;
                            // getUploadApps runs right here, on the thread running the lookup
                            // callback, before the request is enqueued. The three location values
                            // are captured in final locals for use inside this expression.
                            WelcomeHelper.getWelcomeApi(baseUrl).saveAppInfo(accountNo, OttInfoUtil.getMacAddress(), finalCountry, finalProvince, finalCity, getUploadApps(mContext)).enqueue(new Callback<Results<String>>() {
                                @Override
                                public void onResponse(Call<Results<String>> call, Response<Results<String>> response) {
                                    LogUtils.e("saveAppInfo OK");
                                    // The date is stored only when the server took the list, so a
                                    // network failure or an error status leaves it unchanged and
                                    // the next call retries the upload.
                                    if (response.isSuccessful()) {
                                        CacheUtils.putCurrentDate(mContext);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Results<String>> call, Throwable t) {
                                    LogUtils.e("saveAppInfo onFailure");
                                }
                            });

                        } else {
                            LogUtils.e("Update time span is less than 24 hours!!!\n current time span = " + timeSpan);
                        }

                        // The listener gets the geolocation call and its reply, not the upload
                        // results. It is called as soon as the uploads are enqueued, before either
                        // of them finishes.
                        if (listener != null) {
                            listener.onResponse(call, result);
                        }

                    }

                    // A failed lookup uploads neither device data nor the app list and leaves the
                    // cached date untouched. The listener then sees the lookup's call and error.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        LogUtils.e("Error:" + throwable.getMessage());
                        if (listener != null) {
                            listener.onFailure(call, throwable);
                        }
                    }
                });
    }


    /**
     * Returns null both for a missing key and for an explicit JSON null, so callers see a single
     * "absent" value. getAsString only works on primitives: for a nested object, or for an array
     * that does not hold exactly one element, Gson throws.
     */
    private static String plainValue(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String getUploadApps(Context context) {
        // Joins the launcher apps that AppList.getNotSystemAppList keeps as name##package entries
        // separated by commas. For example, apps Alpha (a.one) and Beta (b.two) give
        // "Alpha##a.one,Beta##b.two".
        StringBuffer installedApps = new StringBuffer();
        AppList appList = new AppList(context);
        AppListBiz appListBiz = new AppListBiz(context);
        ArrayList<AppBean> launcherApps = appListBiz.getLauncherApps();
        ArrayList<AppBean> notSystemAppList = appList.getNotSystemAppList(launcherApps);
        // A null or empty list leaves the buffer empty, and the method then returns "" instead of
        // trimming a character that is not there.
        if (notSystemAppList != null && notSystemAppList.size() > 0) {
            for (AppBean appBean : notSystemAppList) {
                installedApps.append(appBean.getName())
                        .append("##").append(appBean.getPackageName()).append(",");
            }
        }

        // 去掉末尾的逗号
        if (installedApps.length() == 0) {
            return "";
        }
        // Every entry ends with a comma, so dropping one character removes exactly the last
        // separator.
        return installedApps.substring(0, installedApps.length() - 1);
    }

    /**
     * 介绍：API 用来通过用户账号查询用户下属所有APP
     */
    public void getApksByAccountNo4New(String accountNo, ResultListener<Results<App>> listener) {
        // Like the lookups below, this passes the account number through unchanged and forwards
        // Retrofit's callbacks. With a null listener the request is still sent, but its reply is
        // dropped.
        WelcomeHelper.getWelcomeApi(baseUrl).apksByAccountNo4New(accountNo).enqueue(new Callback<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                // onResponse also fires for HTTP error statuses, so the listener must check
                // response.isSuccessful() before using body(), which is null on errors.
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {

                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }


    /**
     * 通过输入账户号查询绑定的应用和应用分组
     */
    public void getApksByAccountNo(String accountNo, ResultListener<Results<App>> listener) {
        // Same forwarding as getApksByAccountNo4New, but through WelcomeApi.apksByAccountNo. Both
        // deliver Results<App>, so one listener type serves either method.
        WelcomeHelper.getWelcomeApi(baseUrl).apksByAccountNo(accountNo)
                .enqueue(new Callback<Results<App>>() {
                    @Override
                    public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                        if (listener != null) {
                            listener.onResponse(call, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Results<App>> call, Throwable t) {
                        // onFailure reaches the listener for network errors or for a reply that
                        // cannot be converted into Results<App>. No retry happens here.
                        if (listener != null) {
                            listener.onFailure(call, t);
                        }
                    }
                });
    }

    /**
     * 通过MAC地址查询TBoxes绑定的分组
     *
     * @param macAddress 用户 macAddress
     */
    public void getApksByMacAddress(String macAddress, ResultListener<Results<BoxesApp>> listener) {

        // The MAC comes from the caller and is passed through unchanged. The uploads above instead
        // read it themselves from OttInfoUtil.getMacAddress().
        WelcomeHelper.getWelcomeApi(baseUrl).getApkByMacAddress(macAddress)
                .enqueue(new Callback<Results<BoxesApp>>() {
                    @Override
                    public void onResponse(Call<Results<BoxesApp>> call, Response<Results<BoxesApp>> response) {
                        if (listener != null) {
                            listener.onResponse(call, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Results<BoxesApp>> call, Throwable t) {
                        if (listener != null) {
                            listener.onFailure(call, t);
                        }
                    }
                });

    }

    /**
     * 查询可用背景图片广告列表
     */
    public void getBgByAccountNo(String accountNo, ResultListener<Results<Ad>> listener) {
        // Background ads and ordinary ads share the Results<Ad> type and differ only in the
        // WelcomeApi endpoint called.
        WelcomeHelper.getWelcomeApi(baseUrl).getBackgroundByAccountNo(accountNo).enqueue(new Callback<Results<Ad>>() {
            @Override
            public void onResponse(Call<Results<Ad>> call, Response<Results<Ad>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<Ad>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 查询可用广告列表
     */
    public void getAdByAccountNo(String accountNo, ResultListener<Results<Ad>> listener) {
        WelcomeHelper.getWelcomeApi(baseUrl).getAdByAccountNo(accountNo).enqueue(new Callback<Results<Ad>>() {
            @Override
            public void onResponse(Call<Results<Ad>> call, Response<Results<Ad>> response) {
                // The call object is forwarded as well, so a listener can cancel it, or clone it
                // to send the same request again.
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<Ad>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 获取推荐应用
     */
    public void getApkByAccountNo4Recommend(String accountNo, ResultListener<Results<App>> listener) {
        // Recommended apps arrive in the same Results<App> wrapper as the account app lists, so a
        // listener written for one can be reused.
        WelcomeHelper.getWelcomeApi(baseUrl).getApkByAccountNo4Recommend(accountNo).enqueue(new Callback<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 上传激活码
     */
    public void addActiveCode(ActiveCode activeCode, ResultListener<Results<ActiveCode>> listener) {
        // A default Gson omits null fields, so any field of activeCode left null is absent from
        // the posted JSON rather than sent as null.
        Gson gson = new Gson();
        String activeCode1 = gson.toJson(activeCode);
        System.out.println("activeCode1:" + activeCode1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), activeCode1);
        System.out.println("requestBody:" + requestBody);

        // Unlike uploadBoxesInfo, this passes the server's reply and any failure to the caller's
        // listener.
        WelcomeHelper.getWelcomeApi(baseUrl).addActiveCode(requestBody).enqueue(new Callback<Results<ActiveCode>>() {
            @Override
            public void onResponse(Call<Results<ActiveCode>> call, Response<Results<ActiveCode>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<ActiveCode>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }


    /**
     * 通过MAC查询激活码信息
     */
    public void getActiveCodeByMac(String macAddress, ResultListener<Results<ActiveCode>> listener) {
        // Lookup counterpart of addActiveCode, keyed by MAC. The address is forwarded unchanged,
        // and the reply arrives as Results<ActiveCode>.
        WelcomeHelper.getWelcomeApi(baseUrl).getActiveCodeByMac(macAddress).enqueue(new Callback<Results<ActiveCode>>() {
            @Override
            public void onResponse(Call<Results<ActiveCode>> call, Response<Results<ActiveCode>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<ActiveCode>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 添加互动信息
     */
    public void addInteractive(Interactive interactive, ResultListener<Results<Interactive>> listener) {
        // Built the same way as addActiveCode: the object is serialized with a default Gson, which
        // omits null fields, and posted as application/json, which OkHttp encodes as UTF-8.
        Gson gson = new Gson();
        String interactive1 = gson.toJson(interactive);
        System.out.println("interactive1:" + interactive1);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), interactive1);
        System.out.println("requestBody:" + requestBody);
        WelcomeHelper.getWelcomeApi(baseUrl).addInteractive(requestBody).enqueue(new Callback<Results<Interactive>>() {
            @Override
            public void onResponse(Call<Results<Interactive>> call, Response<Results<Interactive>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<Interactive>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 通过MAC和账户查询互动信息
     */
    public void getInteractive(String accountNo, String macAddress, ResultListener<Results<Interactive>> listener) {
        // The account number and the MAC are forwarded in that order; WelcomeApi decides how each
        // is placed in the request.
        WelcomeHelper.getWelcomeApi(baseUrl).getInteractive(accountNo, macAddress).enqueue(new Callback<Results<Interactive>>() {
            @Override
            public void onResponse(Call<Results<Interactive>> call, Response<Results<Interactive>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<Interactive>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 随机获取一个激活码
     */
    public void getActiveCodeRandom(String macAddress, String accountNo, String minOneMonth, String period, ResultListener<Results<ActiveCode>> listener) {
        // Sent to WelcomeApi in its own order (account, duration, server, MAC); minOneMonth and period
        // are not checked here.
        WelcomeHelper.getWelcomeApi(baseUrl).getActiveCodeRandom(accountNo, minOneMonth, period, macAddress).enqueue(new Callback<Results<ActiveCode>>() {
            // The reply is forwarded untouched. Nothing here checks that the returned code matches
            // the requested duration or MAC.
            @Override
            public void onResponse(Call<Results<ActiveCode>> call, Response<Results<ActiveCode>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<ActiveCode>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 通过用户key获取用户信息
     */
    public void getAccountNo(String userKey, ResultListener<Results<User>> listener) {
        // Maps a user key to Results<User>. The key is passed through as given and is not checked
        // for null or empty here.
        WelcomeHelper.getWelcomeApi(baseUrl).getAccountNo(userKey).enqueue(new Callback<Results<User>>() {
            @Override
            public void onResponse(Call<Results<User>> call, Response<Results<User>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<User>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 通过cid和macAddress，查找用户绑定的机顶盒信息
     */
    public void getBoxesByCidMac(String cid, String macAddress, ResultListener<Results<Boxes>> listener) {
        // Takes cid and MAC in that order and forwards the reply as Results<Boxes>, the same
        // entity type that uploadBoxesInfo posts.
        WelcomeHelper.getWelcomeApi(baseUrl).getBoxesByCidMac(cid, macAddress).enqueue(new Callback<Results<Boxes>>() {
            @Override
            public void onResponse(Call<Results<Boxes>> call, Response<Results<Boxes>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<Boxes>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 根据用户ID查询app被购买数量
     */
    public void getAppsUseByUserId(int userId, ResultListener<Results<App>> listener) {
        // userId is forwarded as given with no range check here, so 0 or a negative id is sent as
        // is.
        WelcomeHelper.getWelcomeApi(baseUrl).getAppsUseByUserId(userId).enqueue(new Callback<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 根据appid查询详细截图信息
     */
    public void getAllAppScreenshotByAppId(int appId, ResultListener<Results<AppScreenshot>> listener) {
        // appId is forwarded unchanged. Which screenshots come back, and in what order, is up to
        // the server.
        WelcomeHelper.getWelcomeApi(baseUrl).allAppScreenshotByAppId(appId).enqueue(new Callback<Results<AppScreenshot>>() {
            @Override
            public void onResponse(Call<Results<AppScreenshot>> call, Response<Results<AppScreenshot>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<AppScreenshot>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 根据父App id找到对应的App
     */
    public void getAllAppByParentAppId(int parentAppId, ResultListener<Results<App>> listener) {
        // Forwards parentAppId and returns the matching apps as Results<App>, the same shape as
        // the other app lookups.
        WelcomeHelper.getWelcomeApi(baseUrl).allAppByParentAppId(parentAppId).enqueue(new Callback<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });

    }

    /**
     * 根据用户ID和APP名称模糊查询APP
     */
    public void searchAppByUserIdAndAppName(int userId, String appName, ResultListener<Results<App>> listener) {
        // The app name is passed on unchanged, so any fuzzy matching happens on the server, and an
        // empty name is sent as is.
        WelcomeHelper.getWelcomeApi(baseUrl).searchAppByUserIdAndAppName(userId, appName).enqueue(new Callback<Results<App>>() {
            @Override
            public void onResponse(Call<Results<App>> call, Response<Results<App>> response) {
                if (listener != null) {
                    listener.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<Results<App>> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(call, t);
                }
            }
        });
    }
}
