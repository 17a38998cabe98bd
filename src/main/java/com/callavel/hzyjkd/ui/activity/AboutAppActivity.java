/*
 * Shows the installed version name and, when the check button is clicked, requests
 * "public/checkVersion" from the SSO host. If the response carries a build number higher than
 * VERSION_CODE, the label switches to the new version in red and one of two dialogs opens, chosen
 * from that build number. Confirming either dialog opens the returned url with a VIEW intent. Any
 * dialog still showing is dismissed in onDestroy.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.VersionBean;
import com.callavel.hzyjkd.bean.getBean.GetVersionBean;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;

import java.util.HashMap;

public class AboutAppActivity extends BaseNetActivity {
    /**
     * The two tags pick the dialog variant in showDialog and are also handed to the dialog
     * factory.
     */
    private final String UPDATE_TAG = "update_tag";
    private final String UPDATE_TAG_RIGHT_NOW = "update_tag_right_now";
    private TextView aboutUsCurrentVersion;
    private BswAlertDialog mDialog;
    /**
     * Set only when a newer build is found, and read when the dialog's confirm button is clicked.
     */
    private String updateUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_app);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void findViews() {
        aboutUsCurrentVersion = getView(R.id.about_us_current_version);
    }

    @Override
    protected void formatViews() {
        String text = String.format(TxtUtils.getText(context, R.string.current_version), BuildConfig.VERSION_NAME);
        aboutUsCurrentVersion.setText(text);
        setOnClickListener(R.id.about_us_check_new_version);
    }

    /**
     * UPDATE_TAG shows a dialog with the default buttons. UPDATE_TAG_RIGHT_NOW shows only a
     * confirm button, and its key listener finishes the whole activity on any key, so back leaves
     * this screen too. Any other tag shows nothing.
     */
    private void showDialog(int title, int content, String tag) {
        switch (tag) {
            case UPDATE_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener).setTitle(title).touchOutside().setContent(content).show();
                break;
            case UPDATE_TAG_RIGHT_NOW:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener).setTitle(title).touchOutside().onlyMakeSure().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        AboutAppActivity.this.finish();
                        return true;
                    }
                }).setContent(content).setConfirm(R.string.update_right_now).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "public/checkVersion":
                    GetVersionBean getVersionBean = (GetVersionBean) baseBean;
                    VersionBean versionBean = getVersionBean.getData();
                    int version = versionBean.getBuild();
                    if (BuildConfig.VERSION_CODE < version) {
                        updateUrl = versionBean.getUrl();
                        aboutUsCurrentVersion.setText(String.format(TxtUtils.getText(context, R.string.new_version), versionBean.getVersion()));
                        aboutUsCurrentVersion.setTextColor(getResources().getColor(R.color.red));
                        // Integer division: build 110001 gives level 11 and forces the update
                        // dialog, while build 100500 gives level 10 and offers an optional update.
                        int level = version / 10000;
                        if (10 < level) {
                            showDialog(R.string.update_to_use, R.string.must_update, UPDATE_TAG_RIGHT_NOW);
                        } else {
                            showDialog(R.string.update_now, R.string.APP_discovers_new_version, UPDATE_TAG);
                        }
                    } else {
                        toast(R.string.the_latest_version);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // An unsuccessful response shows the message carried by the bean instead of the
            // version result.
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String error) {
        toast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_check_new_version:
                // A new map for each request, so no keys from an earlier call carry over into this
                // one.
                params = new HashMap<>();
                params.put("systemType", "android");
                get("public/checkVersion", GetVersionBean.class, true, NetUtils.SSO);
                break;
            default:
                break;
        }
    }

    private final OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View v) {
            // Only the confirm button starts the download view; any other button does nothing
            // here.
            if (v.getId() == R.id.dialog_confirm) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(updateUrl));
                startActivity(intent);
                finishActivity();
            }
        }
    };
}
