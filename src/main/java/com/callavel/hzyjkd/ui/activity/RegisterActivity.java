/*
 * Registration screen. When the device is offline it shows a dialog that closes the screen;
 * otherwise it requests a validate-code picture sized by ValidateCodeUtils and shows the returned
 * bitmap. Watchers on the two password fields write into isCanRegister whether the password has 6
 * to 20 characters and whether the repeat matches, and they colour the fields red or normal to
 * match. A TimerUtils of 60 one-second ticks counts the get-code button label down from 59, and
 * its finish callback restores and re-enables the button. Network errors are toasted unless they
 * are "alert_no_net" or "401".
 */
package com.callavel.hzyjkd.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.utils.TimerUtils;
import com.callavel.hzyjkd.utils.ValidateCodeUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;
import com.callavel.hzyjkd.widget.BswEditText;

import java.util.HashMap;
import java.util.Locale;

/**
 * <p>describe：注册</p>
 */
public class RegisterActivity extends BaseNetActivity {

    /**
     * Its label shows the seconds left while the timer runs, and onFinish puts the label, colour
     * and enabled state back.
     */
    private Button getIdentifyingCode;

    private BswEditText registerName, registerPhone, registerIdentifyingCode, registerPassword, registerRenewPassword,
            registerIdentifyingCodeImg;

    /**
     * Created in formatData with a 60 000 ms span and a 1 000 ms tick.
     */
    private TimerUtils timerUtils;

    /**
     * Seconds shown on the button. onTick pre-decrements it, so the first tick shows 59, and
     * onFinish sets it back to 60 for the next countdown.
     */
    private int currentTime = 60;

    /**
     * When true, the first keystroke in the image-code field resets that field's text and hint
     * colours.
     */
    private boolean isWrong = false;

    /**
     * Each watcher keeps the other field's last text here, so it can compare the two without
     * reading the other view. password is only updated while its length is in range.
     */
    private String password = "", rePassword = "";


    private TextView registerPrivacyPolicies;

    private ImageView identifyingImg;

    /**
     * Index 0 is true when the password length is within 6..20. Index 1 is true when the repeat
     * equals the stored password.
     */
    private boolean[] isCanRegister = {false, false};

    /**
     * The dialog last shown, kept so onStop can dismiss it.
     */
    private BswAlertDialog mDialog;

    @Override
    protected void getBundle(Bundle bundle) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no network, the confirm button of the dialog closes the activity. The early return
        // skips loading the validate code picture.
        if (!isNetworkAvailable()) {
            mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", new OnDialogClickListener() {
                @Override
                public void onClick(String tag, View itemView) {
                    finish();
                }
            }).setTitle(R.string.network_is_unavailable).onlyMakeSure().touchOutside().show();
            return;
        }
        getValidateCode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses only when the screen is stopping without finishing. A finishing screen is left
        // as is.
        if (mDialog != null && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void recall(String url) {
        super.recall(url);
        // Only the validate-code path is requested again. Any other url gets just the base
        // behaviour.
        switch (url) {
            case "public/getValidateCode":
                getValidateCode();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the shared params with a fresh map of font size, width and height. Each value is
     * formatted as a plain decimal integer, for example 120 becomes "120", before getImage is
     * called.
     */
    private void getValidateCode() {
        params = new HashMap<>();
        params.put("fontSize", String.format(Locale.CHINA, "%d", ValidateCodeUtils.getValidateCodeFontSize(context)));
        params.put("width", String.format(Locale.CHINA, "%d", ValidateCodeUtils.getValidateCodeWidth(context)));
        params.put("height", String.format(Locale.CHINA, "%d", ValidateCodeUtils.getValidateCodeHeight(context)));
        getImage();
    }

    @Override
    protected void findViews() {
        hideTitle();
        registerName = getView(R.id.register_name);
        registerPhone = getView(R.id.register_phone);
        registerIdentifyingCode = getView(R.id.register_identifying_code);
        getIdentifyingCode = getView(R.id.get_identifying_code);
        registerPassword = getView(R.id.register_password);
        registerRenewPassword = getView(R.id.register_renew_password);
        registerIdentifyingCodeImg = getView(R.id.register_identifying_code_img);
        identifyingImg = getView(R.id.identifying_img);
        registerPrivacyPolicies = getView(R.id.register_privacy_policies);
    }

    @Override
    protected void formatViews() {
        // Names are capped at 10 characters.
        registerName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10) });
        registerIdentifyingCodeImg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit is applied, so the field is back to normal colours by the
                // time the new text appears.
                if (isWrong) {
                    registerIdentifyingCodeImg.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    registerIdentifyingCodeImg.setHintTextColor(ContextCompat.getColor(context, R.color.hint_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        registerPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bounds are inclusive: 5 characters fail, 6 and 20 pass, 21 fails. A valid
                // password is re-checked against the stored repeat, because changing this field
                // alone can create or break a match, e.g. repeat "abcdef" plus a password typed as
                // "abcdef" sets both flags true.
                if (s.length() >= 6 && s.length() <= 20) {
                    isCanRegister[0] = true;
                    registerPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    password = s.toString();
                    if (password.equals(rePassword)) {
                        isCanRegister[1] = true;
                        registerRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    } else {
                        isCanRegister[1] = false;
                        registerRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                } else {
                    // Both fields turn red, but isCanRegister[1] and password keep their earlier
                    // values. As a result the repeat is still compared with the last in-range
                    // password.
                    isCanRegister[0] = false;
                    registerPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                    registerRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        registerRenewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares with the stored password, which is the last in-range text and may
                // differ from what the password field now shows. rePassword is saved afterwards
                // for the password watcher's own check.
                if (s.toString().equals(password)) {
                    isCanRegister[1] = true;
                    registerRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                } else {
                    isCanRegister[1] = false;
                    registerRenewPassword.setTextColor(ContextCompat.getColor(context, R.color.red));
                }
                rePassword = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        registerName.setClear();
        registerPhone.setClear();
        registerIdentifyingCode.setClear();
        registerPassword.setPassword();
        registerRenewPassword.setPassword();
        registerIdentifyingCodeImg.setClear();


        // Underlines the privacy-policy label.
        registerPrivacyPolicies.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        setOnClickListener(R.id.get_identifying_code, R.id.make_sure_btn, R.id.privacy_policies, R.id.make_cancel,
                R.id.identifying_img);
    }

    @Override
    protected void formatData() {
        // Built here rather than in findViews. The callback touches getIdentifyingCode, which must
        // already be assigned when the timer ticks.
        timerUtils = new TimerUtils(60000L, 1000L, new BaseTimerCallBack());
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void success(String tag, BaseBean bean) {
    }

    private void showAlertDialog(int identifyingId) {
        // A single-button dialog tagged "register_tag" and titled with the given string resource.
        // It is kept in mDialog so onStop can dismiss it.
        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "register_tag", new DialogClickListener())
                .onlyMakeSure()
                .setTitle(identifyingId)
                .show();
    }

    @Override
    public void success(String tag, Bitmap bitmap) {
        super.success(tag, bitmap);
        // Shows the validate-code picture returned by the image request.
        identifyingImg.setImageBitmap(bitmap);
    }

    @Override
    public void error(String tag, String error) {
        // "alert_no_net" and "401" are swallowed. Any other message text is toasted.
        if (!error.equals("alert_no_net") && !error.equals("401")) {
            toast(error);
        }
    }


    class DialogClickListener implements OnDialogClickListener {

        @Override
        public void onClick(String tag, View itemView) {
        }
    }

    class BaseTimerCallBack implements TimerUtils.OnBaseTimerCallBack {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The pre-decrement means currentTime drops by one each tick, e.g. 60 becomes 59 on
            // the first tick.
            getIdentifyingCode.setText(String.format(Locale.CHINA, "%d", --currentTime));
        }

        @Override
        public void onFinish() {
            // Grey text, the original label and an enabled button mark the end of the countdown.
            getIdentifyingCode.setTextColor(getResources().getColor(R.color.color_666));
            getIdentifyingCode.setText(R.string.get_identifying_code);
            getIdentifyingCode.setEnabled(true);
            currentTime = 60;
        }
    }
}
