// Stand-in for the MPAndroidChart library (not served by any registry): helpers.
package com.github.mikephil.charting.utils;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The number rounded to digitCount decimals, with "," between thousands if asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (digitCount > 0) pattern.append('.');
        for (int i = 0; i < digitCount; i++) pattern.append('0');
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(separateThousands);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
