package com.callavel.hzyjkd.utils;

import android.content.Context;

/**
 * Pixel sizes asked of the server for the captcha image, matching its 100dp x 40dp ImageView.
 */
public class ValidateCodeUtils {

    public static int getValidateCodeFontSize(Context context) {
        return DensityUtils.dp2px(context, 24);
    }

    public static int getValidateCodeWidth(Context context) {
        return DensityUtils.dp2px(context, 100);
    }

    public static int getValidateCodeHeight(Context context) {
        return DensityUtils.dp2px(context, 40);
    }
}
