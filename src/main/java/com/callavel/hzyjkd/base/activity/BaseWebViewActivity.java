/*
 * Shows a page in a WebView. A subclass assigns webView and url before formatViews runs and
 * supplies the WebViewClient through setWebViewClient. formatViews installs that client and a
 * back-key handler, applies storage, cache and geolocation settings, then loads url. The back key
 * goes back through page history and closes the activity once no history is left.
 */
package com.callavel.hzyjkd.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callavel.hzyjkd.utils.Logger;

public abstract class BaseWebViewActivity extends BaseNetActivity {

    protected WebView webView;
    protected String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void formatViews() {
        // With no webView, nothing is configured and nothing is loaded.
        if (webView == null) {
            Logger.e(getName(), "当前WebView为空，请检查设置是否正确");
            return;
        }
        webView.setWebChromeClient(new WebChromeClient() {


        });
        webView.setWebViewClient(setWebViewClient());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Back is handled. When there is no history, finish()
                // runs and false still lets the event go on to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        finish();
                    }
                }
                return false;
            }
        });


        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);

        // Zoom support is off here, although built-in zoom controls are enabled.
        webSetting.setBuiltInZoomControls(true);
        //开启Android WebView存储功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getCacheDir().getAbsolutePath());//设置缓存数据库路径

        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);

        // 开启 database storage API 功能
        webSetting.setDatabaseEnabled(true);

        //设置最大缓存容量
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        // The private "database" app directory is used only as the geolocation database path
        // below.
        String databaseDirPath = getApplicationContext().getDir("database", Context
                .MODE_PRIVATE).getPath
                ();
        webSetting.setPluginState(WebSettings.PluginState.ON);
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        //允许加载网络图片
        webSetting.setBlockNetworkImage(false);
        //设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(databaseDirPath);

        //请求焦点
        webView.requestFocus(); // 加载网页
        // The page loads only after every setting above is applied.
        webView.loadUrl(url);
    }

    protected abstract WebViewClient setWebViewClient();

}
