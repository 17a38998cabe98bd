package com.callavel.hzyjkd.utils;

import android.text.TextUtils;

public class RegularJudgeUtils {

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isChinaMobilephoneLegal(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
