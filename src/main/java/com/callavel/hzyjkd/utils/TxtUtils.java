package com.callavel.hzyjkd.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

public class TxtUtils {

    public static String getText(Context context, @StringRes int id) {
        return context.getString(id);
    }

    /**
     * Text for display: "-" when null or empty.
     */
    public static String getText(String text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }

    public static String getText(int number) {
        return String.valueOf(number);
    }

    /**
     * The trimmed input of a text field, "" when empty.
     */
    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }
}
