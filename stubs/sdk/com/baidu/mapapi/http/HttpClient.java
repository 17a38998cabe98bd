// Stand-in for the Baidu map SDK HTTP layer (not served by any registry): the auth token and the
// phone-info query part that cloud-search URLs carry, and the callback type of AsyncHttpClient.
package com.baidu.mapapi.http;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpClient {

    private static String authToken;

    /** The token of the SDK's key check; null until one is set (no key check runs here). */
    public static String getAuthToken() {
        return authToken;
    }

    /** Stand-in helper: the token that getAuthToken returns (the real SDK gets it from its key check). */
    public static void setAuthToken(String token) {
        authToken = token;
    }

    /** Query part describing the device, to append to a URL that already has a query. */
    public static String getPhoneInfo() {
        return "&os=android&sv=" + encode(Build.VERSION.RELEASE)
                + "&api=" + Build.VERSION.SDK_INT
                + "&mb=" + encode(Build.MODEL)
                + "&mf=" + encode(Build.MANUFACTURER);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Answer of an AsyncHttpClient request, called on an HTTP worker thread. */
    public abstract static class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(String error);
    }
}
