/*
 * Sends GET and JSON POST requests through Retrofit and OkHttp to several server modules. Each
 * call splits the url into a base and a last segment. It builds a fresh client whose base prefix
 * is read through SPUtils under a key for the module, with a built-in default, and sends the
 * segment as the action with the shared headers. All clients share one cookie store, so cookies
 * from a login carry over to later calls and hasToken reports them. Results reach the caller's
 * Observer on the Android main thread.
 */
package com.callavel.hzyjkd.netWork;

import android.content.Context;
import android.support.annotation.NonNull;

import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetUtils {

    /**
     * Module codes passed to get and post; each picks which base url prefix is used.
     */
    public static final int LOG = 0x0093;

    public static final int BUSINESS = 0x0753;

    public static final int SSO = 0x0754;

    public static final int PERMISSION = 0x0755;

    public static final int LOGIN_SET = 0x0756;

    /**
     * Shared by every client this instance builds, so cookies set by one request are sent on later
     * ones.
     */
    private InDiskCookieStore cookieStore;

    private Context context;

    private Map<String, String> headerParams;

    public NetUtils(Context context) {
        this.context = context;
        cookieStore = new InDiskCookieStore(context);
        initHeader();
    }

    /**
     * A new OkHttpClient and Retrofit are built on every call; only the cookie store, context and
     * headers are reused.
     */
    private Retrofit initBaseData(String baseUrl, int module) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();

                Logger.i("zzz", String.format("request   request.headers====%s", request.headers().toString()));
                Logger.i("zzz", String.format("request====%s", request.toString()));
                Response response = chain.proceed(request);
                Logger.i("zzz", String.format("proceed   proceed.headers====%s", response.headers().toString()));
                return response;
            }
        });
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the host that sent
        // them.
        CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder rBuilder = new Retrofit.Builder().client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // LOG, BUSINESS, SSO and PERMISSION append the relative base to their prefix; for example,
        // a prefix ending in "v2/" plus "user/" gives "...v2/user/". LOGIN_SET uses the value as
        // the whole base. Any other module sets no base, and Retrofit's build then throws
        // IllegalStateException.
        switch (module) {
            case LOG:
                rBuilder.baseUrl(String.format("%s%s", SPUtils.getInstance(context).getString("log", "http://logs.example:1080/applog/"), baseUrl));
                break;
            case BUSINESS:
                rBuilder.baseUrl(String.format("%s%s", SPUtils.getInstance(context).getString("hzyqyb", "http://api.example/MessageProcess/v2/hzywork/"), baseUrl));
                break;
            case SSO:
                rBuilder.baseUrl(String.format("%s%s", SPUtils.getInstance(context).getString("sso", "http://api.example/sso/v2/"), baseUrl));
                break;
            case PERMISSION:
                rBuilder.baseUrl(String.format("%s%s", SPUtils.getInstance(context).getString("permission", "http://api.example/permission/v2/"), baseUrl));
                break;
            case LOGIN_SET:
                rBuilder.baseUrl(baseUrl);
                break;
        }
        return rBuilder.build();
    }

    /**
     * The null check keeps the map from being rebuilt; it is filled once and sent with every
     * request.
     */
    private void initHeader() {
        if (headerParams == null) {
            headerParams = new HashMap<>();
            headerParams.put("DEVICE_ID", App.getInstance().getAndroidId());
            headerParams.put("Content-Type", "application/json");
            headerParams.put("APP_TYPE", "5");
        }
    }

    public void getIp(String urlIp, Observer<ResponseBody> observer) throws Exception {
        Retrofit retrofit = initBaseData(urlIp, LOGIN_SET);
        RetrofitGetService retrofitGetService = retrofit.create(RetrofitGetService.class);
        Logger.i("zzz", String.format("request====%s", urlIp));
        boolean isHttps = urlIp.contains("https://");
        // No query parameters are sent here, only the shared headers.
        retrofitGetService.getResult(isHttps ? BuildConfig.ipActionSSL : BuildConfig.ipAction, headerParams, new HashMap<String, Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void get(String url, Map<String, Object> params, int module, Observer<ResponseBody> observer) throws Exception {
        // Splitting at the last slash keeps the trailing slash on the base, as Retrofit requires.
        // For example, "user/login" gives base "user/" and action "login". A url with no slash
        // gives an empty base and the whole url as the action.
        Retrofit retrofit = initBaseData(url.substring(0, url.lastIndexOf("/") + 1), module);
        RetrofitGetService retrofitGetService = retrofit.create(RetrofitGetService.class);

        // A null map becomes empty, so the request goes out with no query string.
        if (params == null) params = new HashMap<>();

        Logger.i("zzz", String.format("request====%s", new JSONObject(params)));

        // Subscribing starts the request on an IO thread; the observer's callbacks run on the
        // Android main thread.
        retrofitGetService.getResult(url.substring(url.lastIndexOf("/") + 1), headerParams, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void post(String url, String params, int module, Observer<ResponseBody> observer) throws Exception {
        Retrofit retrofit = initBaseData(url.substring(0, url.lastIndexOf("/") + 1), module);
        RetrofitPostJsonService retrofitPostJsonService = retrofit.create(RetrofitPostJsonService.class);

        // The string is sent unchanged as the body, so the caller must pass already serialised
        // JSON.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        params);

        Logger.i("zzz", String.format("request====%s", params));
        retrofitPostJsonService.postResult(url.substring(url.lastIndexOf("/") + 1), headerParams, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void removeCookies() {
        cookieStore.removeAll();
    }

    /**
     * Reports only whether the store holds cookies; no cookie name is checked here.
     */
    public boolean hasToken() {
        return cookieStore.hasCookies();
    }
}
