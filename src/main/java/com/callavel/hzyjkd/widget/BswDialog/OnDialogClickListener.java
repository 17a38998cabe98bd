package com.callavel.hzyjkd.widget.BswDialog;

import android.view.View;

/**
 * Told which button of a BswAlertDialog was pressed (dialog_confirm or dialog_cancel), with the
 * tag the dialog was made with.
 */
public interface OnDialogClickListener {
    void onClick(String tag, View view);
}
