/*
 * Shows the app's version and asks the server for a newer build, both when the screen opens and
 * when the check button is pressed. If the server's build number is above
 * BuildConfig.VERSION_CODE, the reply stores the download url, shows the new version in red and
 * opens an optional or a forced update dialog. Confirming either dialog opens the url with
 * ACTION_VIEW and closes the screen. The dialog is kept in mDialog so that onStop can dismiss it.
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

public class SystemSettingActivity extends BaseNetActivity {
    private BswAlertDialog mDialog;
    private TextView settingCurrentVersion;
    private String updateUrl;
    /**
     * Both tags are final with literal initializers, which makes them constant variables, so they
     * can serve as switch case labels in showDialog and its listener.
     */
    private final String UPDATE_TAG = "update_tag";
    private final String UPDATE_TAG_RIGHT_NOW = "update_tag_right_now";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.system_setting);
        // The check starts as soon as the screen is created, in addition to the manual check in
        // onClick.
        initLatestVersion();
    }

    @Override
    protected void formatData() {
        // Shows the installed version name; the check later replaces this text if it finds a newer
        // build.
        settingCurrentVersion.setText(String.format(TxtUtils.getText(context, R.string.current_version), BuildConfig.VERSION_NAME));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        settingCurrentVersion = getView(R.id.setting_current_version);
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.setting_change_password, R.id.setting_check_new_version, R.id.setting_about_hzy);
    }

    private void initLatestVersion() {
        params = new HashMap<>();
        params.put("systemType", "android");
        get("public/checkVersion", GetVersionBean.class, true, NetUtils.SSO);
    }

    @Override
    protected void success(String url, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "public/checkVersion":
                    VersionBean versionBean = ((GetVersionBean) baseBean).getData();
                    int build = versionBean.getBuild();
                    // Only a server build strictly greater than the installed code counts as new;
                    // an equal build shows the latest-version toast.
                    if (BuildConfig.VERSION_CODE < build) {
                        updateUrl = versionBean.getUrl();
                        settingCurrentVersion.setText(String.format(TxtUtils.getText(context, R.string.new_version), versionBean.getVersion()));
                        settingCurrentVersion.setTextColor(getResources().getColor(R.color.red));
                        // Integer division decides the forced case. Build 110005 gives 11, which
                        // is above 10, so the forced dialog opens; build 105003 gives 10 and gets
                        // the optional dialog.
                        if ((build / 10000) > 10) {
                            showDialog(R.string.update_to_use, R.string.must_update, UPDATE_TAG_RIGHT_NOW);
                        } else {
                            showDialog(R.string.update_now, R.string.APP_discovers_new_version, UPDATE_TAG);
                        }
                    } else {
                        toast(R.string.the_latest_version);
                    }
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    protected void error(String url, String errorMsg) {
        toast(errorMsg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops because the activity is finishing, e.g. on a key press
        // in the forced-update dialog.
        if (mDialog != null && isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Builds one of the two update dialogs. Both share a listener that reacts only to the confirm
     * button, and any other tag shows nothing.
     */
    private void showDialog(int title, int content, String tag) {
        switch (tag) {
            case UPDATE_TAG:
            case UPDATE_TAG_RIGHT_NOW:
                OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
                    @Override
                    public void onClick(String tag, View view) {
                        switch (view.getId()) {
                            case R.id.dialog_confirm:
                                switch (tag) {
                                    case UPDATE_TAG:
                                    case UPDATE_TAG_RIGHT_NOW:
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        // updateUrl is set in success just before the dialog is
                                        // shown, so it holds the url from the latest check.
                                        intent.setData(Uri.parse(updateUrl));
                                        startActivity(intent);
                                        // The screen is closed right after handing the url to a
                                        // viewer.
                                        finishActivity();
                                        break;
                                }
                                break;
                        }
                    }
                };
                switch (tag) {
                    case UPDATE_TAG:
                        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                                .setTitle(title)
                                .touchOutside()
                                .setContent(content)
                                .show();
                        break;
                    case UPDATE_TAG_RIGHT_NOW:
                        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                                .setTitle(title)
                                .touchOutside()
                                .onlyMakeSure()
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        finish();
                                        return true;
                                    }
                                })
                                .setContent(content)
                                .setConfirm(R.string.update_right_now)
                                .show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.setting_change_password:
                bundle = new Bundle();
                // The password screen is opened with an empty bundle.
                jumpTo(ForgetPasswordActivity.class, bundle);
                break;
            case R.id.setting_check_new_version:
                // A repeated check can open another dialog, which replaces the one held in
                // mDialog.
                initLatestVersion();
                break;
            case R.id.setting_about_hzy:
                jumpTo(AboutAppActivity.class);
                break;
        }
    }
}
