/*
 * Shows one web page whose address and title type come from the launch bundle, with a loading
 * dialog from the start of the load until the page finishes. getBundle fills url and type,
 * onCreate picks the title from type, shows the dialog and loads url into the webView bound in
 * findViews, and the WebViewClient returned by setWebViewClient hides the dialog in
 * onPageFinished.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseWebViewActivity;
import com.callavel.hzyjkd.utils.Const.ShowWebViewConst;

public class ShowWebViewActivity extends BaseWebViewActivity {

    /**
     * Keeps link navigation inside this WebView and closes the loading dialog when a page is done.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the clicked link itself instead of passing it
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with showLoadDialog in onCreate, so the dialog stays up until the page has
            // loaded.
            hideLoadDialog();
        }
    };
    /**
     * Title selector from the bundle's "type"; it is 0 when the key is missing.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_web_view;
    }

    @Override
    protected void findViews() {
        webView = getView(R.id.show_web_view);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void success(String url, BaseBean baseBean) {
    }

    @Override
    protected void error(String url, String errMsg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A type matching no case leaves the title unset, but the page still loads.
        switch (type) {
            case ShowWebViewConst.QUESTION_TYPE:
                setTitle(R.string.question_detail);
                break;
            case ShowWebViewConst.FIRE_KNOWLEDGE:
                setTitle(R.string.fire_knowledge);
                break;
            case ShowWebViewConst.VIDEO_LINKAGE:
                setTitle(R.string.alert_linkage);
                break;
            default:
                break;
        }
        // The dialog goes up before loadUrl so it covers the whole load until onPageFinished.
        showLoadDialog();
        webView.loadUrl(url);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // With no bundle, url and type keep their defaults and onCreate loads whatever url holds.
        if (bundle != null) {
            url = bundle.getString("url");
            type = bundle.getInt("type");
        }
    }

    @Override
    protected WebViewClient setWebViewClient() {
        return webViewClient;
    }

    @Override
    public void onClick(View view) {
    }

}
