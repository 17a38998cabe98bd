/*
 * Retrofit GET with the action as one path segment, the given header map, and params sent as query
 * string values.
 */
package com.callavel.hzyjkd.netWork;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface RetrofitGetService {
    @GET("{action}")
    Observable<ResponseBody> getResult(@Path("action") String action,
                                       @HeaderMap Map<String, String> header,
                                       @QueryMap Map<String, Object> params);

}
