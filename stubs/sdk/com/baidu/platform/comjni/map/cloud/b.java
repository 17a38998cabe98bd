// Stand-in for the Baidu map SDK cloud search (not served by any registry): the HTTP callback of the project's class `a`.
// It hands the answer body to a.f on the main thread (through a's main-looper Handler g). a offers
// b no way to report a failed request (its error path a(int) is private), so a failure is logged.
package com.baidu.platform.comjni.map.cloud;

import android.util.Log;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {

    private final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final String result) {
        if (owner.a()) {
            owner.f(result);
        } else {
            owner.g.post(new Runnable() {
                @Override
                public void run() {
                    owner.f(result);
                }
            });
        }
    }

    @Override
    public void onFailed(String error) {
        Log.w("CloudSearch", "request failed: " + error);
    }
}
