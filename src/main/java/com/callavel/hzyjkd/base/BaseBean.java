package com.callavel.hzyjkd.base;

import android.content.Context;
import android.text.TextUtils;

import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.R;

import java.io.Serializable;

/**
 * Envelope of every answer: {"code":"000000","message":"...","data":...}. The Get* beans extend it
 * and add their data field.
 */
public class BaseBean implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    /**
     * "000000" means the request succeeded.
     */
    public boolean isSuccessful() {
        return BuildConfig.isSuccessful.equals(code);
    }

    /**
     * The session has ended on the server, so the user has to log in again.
     */
    public boolean isLogout() {
        return BuildConfig.logOutCode1.equals(code) || BuildConfig.logOutCode2.equals(code)
                || BuildConfig.logOutCode3.equals(code);
    }

    /**
     * The server's message, or a local text when the code means "no permission" or the server
     * sent no message.
     */
    public String getMessage(Context context) {
        if (BuildConfig.noPermission.equals(code)) {
            return context.getString(R.string.base_no_permission);
        }
        if (TextUtils.isEmpty(message)) {
            return context.getString(R.string.try_later);
        }
        return message;
    }
}
