/*
 * Gives code outside this package a way to build a BswAlertDialog, whose constructor is
 * package-private.
 */
package com.callavel.hzyjkd.widget.BswDialog;

import android.app.Activity;

public class BswAlertDialogFactory {

    public static BswAlertDialog getBswAlertDialog(Activity activity, String tag, OnDialogClickListener listener) {
        return new BswAlertDialog(activity, tag, listener);
    }
}
