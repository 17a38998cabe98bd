package com.callavel.hzyjkd.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.IpBean;
import com.callavel.hzyjkd.bean.getBean.GetIpBean;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswCheckBox;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;
import com.callavel.hzyjkd.widget.BswEditText;

public class IpResetActivity extends BaseNetActivity {
    private BswEditText ipAddressEt;
    private BswEditText ipPortEt;
    private BswCheckBox ipHttps;
    /**
     * Current dialog, whether the network notice or a validation or error message, kept so onStop
     * can dismiss it.
     */
    private BswAlertDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ip_reset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        // Unlike the device detail screen, the form is still set up when offline; the dialog only
        // offers to close it.
        if (!isNetworkAvailable()) {
            mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", new OnDialogClickListener() {
                @Override
                public void onClick(String tag, View v) {
                    IpResetActivity.this.finish();
                }
            }).setTitle(R.string.network_is_unavailable).onlyMakeSure().touchOutside().show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mDialog && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void findViews() {
        ipAddressEt = getView(R.id.ip_address_et);
        ipPortEt = getView(R.id.ip_port_et);
        ipHttps = getView(R.id.ip_https);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void formatViews() {
        ipAddressEt.setClear();
        ipPortEt.setClear();
        SPUtils spUtils = SPUtils.getInstance(context);
        String ipUrl = spUtils.getString("ip_url");
        // No saved host, so the fields come from the stored service URL or its default.
        if (TextUtils.isEmpty(ipUrl)) {
            String hzyqyb = spUtils.getString("hzyqyb", "http://www.server.example/MessageProcess/v2/hzywork/");
            if (TextUtils.isEmpty(hzyqyb)) {
                return;
            }
            // The scheme is stripped after the checkbox is set, leaving the host, an optional
            // :port and the path.
            ipHttps.setChecked(hzyqyb.contains("https://"));
            hzyqyb = hzyqyb.replace("https://", "");
            hzyqyb = hzyqyb.replace("http://", "");
            String[] ipArr = hzyqyb.split(":");
            if (ipArr.length >= 2) {
                ipAddressEt.setText(ipArr[0]);
                ipPortEt.setText(ipArr[1].substring(0, ipArr[1].indexOf("/")));
            } else {
                ipAddressEt.setText(ipArr[0].substring(0, ipArr[0].indexOf("/")));

                ipPortEt.setText(ipHttps.isChecked() ? "443" : "80");
            }
        } else {
            // A saved host is shown as stored; the port field is only set when a port was saved.
            ipAddressEt.setText(ipUrl);

            String srt = spUtils.getString("ip_port");
            if (!TextUtils.isEmpty(srt)) {
                ipPortEt.setText(srt);
            }

            ipHttps.setChecked(spUtils.getBoolean("ip_https"));
        }

        setOnClickListener(R.id.make_sure_btn, R.id.make_cancel, R.id.ip_https_layout);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_cancel:
                finish();
                break;
            case R.id.make_sure_btn:
                String ip = TxtUtils.getText(ipAddressEt);
                String port = TxtUtils.getText(ipPortEt);
                if (TextUtils.isEmpty(ip)) {
                    // An empty host stops here with a prompt, and nothing is requested.
                    showAlertDialog(R.string.enter_the_domain_name);
                    return;
                }
                // A full-width colon in the host is turned into an ASCII colon, and the port field
                // is then ignored, just as it is when the host already has a colon.
                if (ip.contains("：")) {
                    ip = ip.replace("：", ":");
                } else if (ip.contains(":")) {
                    // no operations
                } else {
                    // ip没有冒号，才检查port
                    if (!TextUtils.isEmpty(port)) {
                        // A port containing an ASCII colon is not appended at all.
                        if (port.contains("：")) {
                            ip = ip + port.replace("：", ":");
                        } else if (port.contains(":")) {
                            // no operations
                        } else {
                            // port not contain ':'. For example, 443, 80, 1234.
                            ip = ip + String.format(":%s", port);
                        }
                    } else {
                        // port是空的 ，默认就是 443 or 80
                        ip = ip + (ipHttps.isChecked() ? ":443" : ":80");
                    }
                }

                ip = ipHttps.isChecked() ? String.format("https://%s", ip) : String.format("http://%s", ip);
                getIp(ip);
                break;
            case R.id.ip_https_layout:
                // select to set https
                ipHttps.hasClicked();
                break;
        }
    }

    private void showAlertDialog(int msg) {
        // The click handler does nothing; the dialog only carries the message.
        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "ip_tag", new OnDialogClickListener() {
            @Override
            public void onClick(String tag, View v) {

            }
        }).onlyMakeSure().setTitle(msg).show();
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        // getIp is the only request sent here, so every result is read as a GetIpBean.
        GetIpBean getIpBean = (GetIpBean) baseBean;
        IpBean ipBean = getIpBean.getApp();
        // Only an answer with an app entry that cannotUse does not reject is saved; the three URLs
        // are written together, and cookies are removed before the screen closes.
        if (ipBean != null && !ipBean.cannotUse()) {
            SPUtils.getInstance(context)
                    .put("sso", ipBean.getSsoUrl())
                    .put("hzyqyb", ipBean.getHzyworkUrl())
                    .put("permission", ipBean.getPermissionUrl());
            removeCookies();
            toast(R.string.server_has_been_successfully_set_up);
            finish();
        } else {
            toast(R.string.failed_to_set_up_the_server);
        }
    }

    @Override
    public void error(String url, String message) {
        // Every error shows the same server-address dialog; the message passed in is not shown.
        showAlertDialog(R.string.server_address_error);
    }
}
