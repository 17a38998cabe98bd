/*
 * Retrofit POST to one path segment named by the action, with the given headers and a prebuilt
 * request body sent as is.
 */
package com.callavel.hzyjkd.netWork;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface RetrofitPostJsonService {
    @POST("{action}")
    Observable<ResponseBody> postResult(@Path("action") String action,
                                        @HeaderMap Map<String, String> header,
                                        @Body RequestBody body);

}
