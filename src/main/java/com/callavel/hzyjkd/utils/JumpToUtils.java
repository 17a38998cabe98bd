package com.callavel.hzyjkd.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JumpToUtils {

    /**
     * Starts an activity from a receiver; the bundle goes under "bundle" as BaseActivity reads it.
     */
    public static void receiverJumpTo(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
