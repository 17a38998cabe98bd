/*
 * Runs a screen that resets an account password with a phone number, an image captcha and an SMS
 * code. With no bundle it is the forgot-password flow; with a non-null bundle it is the
 * change-password flow. A captcha image is requested on creation and again on tap or after some
 * failures. The SMS button posts the phone and captcha to forget/getSMS and, on success, starts a
 * 60-second countdown that locks the button. Text watchers keep the isCanReset flags current, and
 * the confirm button posts the phone, the SMS code and an MD5 hash of the new password to
 * forget/doForget. Replies come back through the success and error callbacks, which share the
 * params map, phoneTemp, isWrong and the timer with the click handler.
 */
package com.callavel.hzyjkd.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.MD5;
import com.callavel.hzyjkd.utils.RegularJudgeUtils;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.utils.TimerUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.utils.ValidateCodeUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;
import com.callavel.hzyjkd.widget.BswEditText;

import java.util.HashMap;
import java.util.Locale;

/**
 * 忘记密码（修改密码）
 */
public class ForgetPasswordActivity extends BaseNetActivity {

    /**
     * 手机号，验证码，输入新密码，确认新密码，点击获取验证码，重新获取验证码，重新获取验证码图片
     * 登录提示框
     */
    private BswEditText forgetPhone, forgetIdentifyingCode, forgetNewPassword, forgetRenewPassword, forgetIdentifyingCodeImg;
    private Button getIdentifyingCode;
    private ImageView getIdentifyingCodeImg;
    /**
     * Holds the most recently shown dialog so onStop can dismiss it; each new dialog replaces the
     * reference.
     */
    private BswAlertDialog mDialog;
    // 计时器工具类
    private TimerUtils timerUtils;
    // 当前秒数
    private int currentTime = 60;
    // 是否错误验证码图片
    private boolean isWrong = false;
    // 是忘记密码或修改密码（有传入数据包时为修改密码）
    private boolean fromLogin = true;
    // 新密码及重复新密码
    private String newPassword, renewPassword;
    // 记录获取短信验证码时的手机号
    private String phoneTemp = "";

    /**
     * 主要是设置倒计时显示以及结束后的提示界面
     */
    private TimerUtils.OnBaseTimerCallBack onBaseTimerCallBack = new TimerUtils.OnBaseTimerCallBack() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            // The pre-decrement makes the first tick, one second into the countdown, show 59
            // followed by the localized seconds label, then 58, and so on.
            getIdentifyingCode.setText(String.format(Locale.CHINA, "%d%s", --currentTime, TxtUtils.getText(context, R.string.second)));
        }

        @Override
        public void onFinish() {
            getIdentifyingCode.setTextColor(getResources().getColor(R.color.color_666));
            getIdentifyingCode.setText(R.string.get_identifying_code);
            getIdentifyingCode.setEnabled(true);
            // Resets the counter so the next countdown again starts its display from 59.
            currentTime = 60;
        }
    };

    /**
     * 是否可以重设成功
     * 0：密码是否合法，1：两次密码是否一致
     */
    private boolean[] isCanReset = new boolean[]{false, false};

    // 点击监听
    private OnDialogClickListener onDialogClickListener =
            new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network the screen shows only a confirm dialog whose click finishes the
        // activity, and it returns before any captcha request is made.
        if (!isNetworkAvailable()) {
            mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", new OnDialogClickListener() {
                @Override
                public void onClick(String tag, View v) {
                    finish();
                }
            })
                    .setTitle(R.string.network_is_unavailable)
                    .onlyMakeSure()
                    .touchOutside()
                    .show();
            return;
        }

        getValidateCode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog is dismissed when the activity is only stopped; when the activity is finishing
        // it is left alone.
        if (mDialog != null && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown would go on updating this screen's views after it is gone.
        timerUtils.stop();
    }

    /**
     * 重新请求
     *
     * @param url 重新请求的地址
     */
    @Override
    protected void recall(String url) {
        super.recall(url);
        // Only the captcha image request is retried here; any other URL handed back by the base
        // class falls through with no action.
        switch (url) {
            case "public/getValidateCode":
                getValidateCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码图片
     */
    private void getValidateCode() {
        // 存储请求参数
        params = new HashMap<>();
        // Font size and image size come from ValidateCodeUtils as integers and are formatted with
        // Locale.CHINA. The map replaces any earlier params, so it has to be filled before
        // getImage() runs.
        params.put("fontSize", String.format(Locale.CHINA,"%d", ValidateCodeUtils.getValidateCodeFontSize(context)));
        params.put("width", String.format(Locale.CHINA,"%d", ValidateCodeUtils.getValidateCodeWidth(context)));
        params.put("height", String.format(Locale.CHINA,"%d", ValidateCodeUtils.getValidateCodeHeight(context)));
        params.put("type", "forget");
        getImage();
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        // fromLogin stays true unless getBundle received a non-null bundle, and it picks between
        // the forgot-password and change-password layouts.
        return fromLogin ? R.layout.activity_forget_password : R.layout.activity_change_password;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findViews() {
        forgetPhone = getView(R.id.forget_phone);
        forgetIdentifyingCode = getView(R.id.forget_identifying_code);
        forgetNewPassword = getView(R.id.forget_new_password);
        forgetRenewPassword = getView(R.id.forget_renew_password);
        getIdentifyingCode = getView(R.id.get_identifying_code);
        forgetIdentifyingCodeImg = getView(R.id.forget_identifying_code_img);
        getIdentifyingCodeImg = getView(R.id.get_identifying_code_img);
    }

    /**
     * 从上一个界面获取数据
     *
     * @param bundle 数据包
     */
    @Override
    protected void getBundle(Bundle bundle) {
        if (bundle != null) {
            // Any non-null bundle switches to change-password mode, whatever it holds.
            fromLogin = false;
        }
    }

    /**
     * 初始化控件和绑定事件
     */
    @Override
    protected void formatViews() {
        if (fromLogin) {
            hideTitle();
        } else {
            setTitle(R.string.change_password);
            setBaseRightIcon1(R.mipmap.custem_service, "\u5ba2\u670d");
            // In change-password mode the phone comes from the saved UserPhone preference and the
            // field is disabled, so the user cannot switch to another number.
            forgetPhone.setText(SPUtils.getInstance(context).getString("UserPhone"));
            forgetPhone.setTextColor(getResources().getColor(R.color.text_color));
            forgetPhone.setEnabled(false);
        }

        forgetIdentifyingCodeImg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Once the captcha field has been painted red as wrong, the next edit restores the
                // normal text and hint colors.
                if (isWrong) {
                    forgetIdentifyingCodeImg.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    forgetIdentifyingCodeImg.setHintTextColor(ContextCompat.getColor(context, R.color.hint_color));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        forgetNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Valid lengths are 6 to 20 characters inclusive: "abc12" (5) fails and turns the
                // field red, while "abc123" (6) passes.
                if (s.length() >= 6 && s.length() <= 20) {
                    isCanReset[0] = true;
                    forgetNewPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    // newPassword is only updated while the length is valid, so a later
                    // 5-character edit leaves the older value in place; isCanReset[0] going false
                    // still blocks submission.
                    newPassword = s.toString();
                    // A change to the new password can create or break a match with the confirm
                    // field, so the match flag is checked again; renewPassword is null until the
                    // confirm field is edited, which counts as a mismatch.
                    if (newPassword.equals(renewPassword)) {
                        isCanReset[1] = true;
                        forgetRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    } else {
                        isCanReset[1] = false;
                        forgetRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                } else {
                    isCanReset[0] = false;
                    forgetNewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                    // With an invalid length both fields turn red, but isCanReset[1] keeps its
                    // value; submission is blocked by isCanReset[0] alone.
                    forgetRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        forgetRenewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison is against the last valid new password; newPassword is null
                // before the first valid entry, so the check fails.
                if (s.toString().equals(newPassword)) {
                    isCanReset[1] = true;
                    forgetRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                } else {
                    isCanReset[1] = false;
                    forgetRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
                // Stored after the comparison so that the new-password watcher can compare against
                // the latest confirm text.
                renewPassword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (fromLogin) {
            // The clear control is only added in forgot-password mode, since in change mode the
            // phone field is disabled.
            forgetPhone.setClear();
        }
        forgetIdentifyingCode.setClear();
        forgetNewPassword.setPassword();
        forgetRenewPassword.setPassword();
        forgetIdentifyingCodeImg.setClear();

        // These four IDs are routed to onClick; base_right_icon1 is handled there too, but it is
        // not registered here.
        setOnClickListener(R.id.get_identifying_code, R.id.make_sure_btn, R.id.make_cancel, R.id.get_identifying_code_img);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void formatData() {
        // 60 000 ms in steps of 1 000 ms gives the countdown that onTick shows as 59, 58 and so
        // on, with onFinish restoring the button.
        timerUtils = new TimerUtils(60 * 1000, 1000, onBaseTimerCallBack);
    }

    /**
     * 显示吐司文本对框
     *
     * @param resId 资源id
     */
    private void showToastDialog(int resId) {
        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", onDialogClickListener)
                .setTitle(resId)
                .onlyMakeSure()
                .show();
    }

    /**
     * 请求成功
     *
     * @param url 请求地址
     * @param t   实体类对象
     */
    @Override
    public void success(String url, BaseBean t) {
        if (t.isSuccessful()) {
            switch (url) {
                case "forget/getSMS":
                    // The button stays disabled until the timer's onFinish enables it again about
                    // 60 seconds later.
                    timerUtils.start();
                    getIdentifyingCode.setEnabled(false);
                    toast(R.string.identifying_code_was_successfully_obtained);
                    break;
                case "forget/doForget":
                    toast(R.string.password_modified);
                    if (fromLogin) {
                        finish();
                    } else {
                        // In change-password mode success goes back to MainActivity instead of
                        // just closing this screen.
                        backTo(MainActivity.class);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (url) {
                case "forget/doForget":
                    // A failed reset with code 1012 fetches a new captcha image; any other failure
                    // code only shows the message toast below.
                    if (t.getCode().equals("1012")) {
                        getValidateCode();
                    }
                    break;
                case "forget/getSMS":
                    // A rejected SMS request marks the captcha as wrong, paints it red and fetches
                    // a fresh image.
                    isWrong = true;
                    forgetIdentifyingCodeImg.setTextColor(ContextCompat.getColor(context, R.color.red));
                    forgetIdentifyingCodeImg.setHintTextColor(ContextCompat.getColor(context, R.color.red));
                    getValidateCode();
                    break;
                default:
                    break;
            }
            // Every unsuccessful reply shows its message, after the per-URL handling above.
            toast(t.getMessage(context));
        }
    }

    /**
     * 请求图片成功
     *
     * @param url 请求地址
     * @param t   验证码图片
     */
    @Override
    public void success(String url, Bitmap t) {
        super.success(url, t);
        // The received captcha bitmap replaces whatever image was shown before.
        getIdentifyingCodeImg.setImageBitmap(t);
    }

    /**
     * 请求失败
     *
     * @param url    请求地址
     * @param reason 请求失败原因
     */
    @Override
    public void error(String url, String reason) {
        // Request failures only show the reason; no field state or timer is changed.
        toast(reason);
    }

    /**
     * 组件点击事件
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right_icon1:
                jumpTo(CustomServiceActivity.class);
                break;
            case R.id.get_identifying_code_img:
                getValidateCode();
                break;
            case R.id.get_identifying_code:
                // Checked first, so an offline tap neither records phoneTemp nor changes any
                // colors.
                if (!isNetworkAvailable()) {
                    toast(R.string.whether_the_network_is_connected);
                    return;
                }
                String identifyingCodeImg = TxtUtils.getText(forgetIdentifyingCodeImg);
                String phone = TxtUtils.getText(forgetPhone);
                // phoneTemp is recorded even when validation below fails; the confirm button later
                // requires the same number.
                phoneTemp = phone;

                // Checks run in order: an empty phone, then a bad format, and only then an empty
                // captcha, which is shown by turning the captcha field red instead of opening a
                // dialog.
                if (TextUtils.isEmpty(identifyingCodeImg) || TextUtils.isEmpty(phone) || !RegularJudgeUtils.isChinaMobilephoneLegal(phone)) {
                    if (TextUtils.isEmpty(phone)) {
                        showToastDialog(R.string.enter_phone_num);
                    } else {
                        if (!RegularJudgeUtils.isChinaMobilephoneLegal(phone)) {
                            showToastDialog(R.string.phone_number_format_is_incorrect);
                        } else {
                            isWrong = true;
                            forgetIdentifyingCodeImg.setTextColor(ContextCompat.getColor(context, R.color.red));
                            forgetIdentifyingCodeImg.setHintTextColor(ContextCompat.getColor(context, R.color.red));
                        }
                    }
                    return;
                }
                params = new HashMap<>();
                params.put("phone", phone);
                params.put("captcha", identifyingCodeImg);
                // Recolors the button before the request; onFinish later sets color_666 again.
                getIdentifyingCode.setTextColor(getResources().getColor(R.color.color_333));
                // The SMS request goes to the SSO service, and its result is handled in success
                // under forget/getSMS.
                post("forget/getSMS", BaseBean.class, true, NetUtils.SSO);
                break;
            case R.id.make_sure_btn:
                // Both the length rule and the match between the two password fields must hold
                // before any other check runs.
                if (!isCanReset[0] || !isCanReset[1]) {
                    showToastDialog(R.string.password_format_is_incorrect);
                    return;
                }
                TxtUtils.getText(forgetIdentifyingCodeImg);
                String logPhone = TxtUtils.getText(forgetPhone);
                String identCode = TxtUtils.getText(forgetIdentifyingCode);
                if (TextUtils.isEmpty(logPhone)) {
                    showToastDialog(R.string.enter_account);
                    return;
                } else if (!logPhone.equals(phoneTemp)) {
                    showToastDialog(R.string.changing_phone_number);
                    return;
                } else if (TextUtils.isEmpty(identCode)) {
                    showToastDialog(R.string.phone_verification);
                    return;
                }
                // 存储请求参数
                params = new HashMap<>();
                params.put("phone", logPhone);
                params.put("smsCode", identCode);
                // The hash is taken from newPassword, which equals the current field text whenever
                // isCanReset[0] is true, since that flag is only set while that text is stored.
                params.put("password", MD5.getMD5Str(newPassword));
                post("forget/doForget", BaseBean.class, true, NetUtils.SSO);
                break;
            case R.id.make_cancel:
                // Cancel closes the screen without any request, in both modes.
                finish();
                break;
            default:
                break;
        }
    }
}
