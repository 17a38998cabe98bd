// Stand-in for the Baidu map SDK HTTP layer (not served by any registry): asynchronous GET through
// OkHttp; the callback gets the body of a 2xx answer, or an error text.
package com.baidu.mapapi.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {

    private final OkHttpClient client = new OkHttpClient();

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onFailed("HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
