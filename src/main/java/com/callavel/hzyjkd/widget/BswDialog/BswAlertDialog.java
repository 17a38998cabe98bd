package com.callavel.hzyjkd.widget.BswDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;

/**
 * Alert with a title, an optional content line and confirm / cancel buttons. Both buttons hand
 * the tag and the pressed button to the listener, then close the dialog. The setters return the
 * dialog so they can be chained before show().
 */
public class BswAlertDialog {

    private Dialog dialog;
    private TextView title;
    private TextView content;
    private TextView confirm;
    private View cancel;
    private View buttonDivider;

    BswAlertDialog(Activity activity, final String tag, final OnDialogClickListener listener) {
        dialog = new Dialog(activity, R.style.bsw_alert_dialog);
        dialog.setContentView(R.layout.dialog_bsw_alert);
        title = dialog.findViewById(R.id.dialog_title);
        content = dialog.findViewById(R.id.dialog_content);
        confirm = dialog.findViewById(R.id.dialog_confirm);
        cancel = dialog.findViewById(R.id.dialog_cancel);
        buttonDivider = dialog.findViewById(R.id.dialog_button_divider);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(tag, v);
                }
                dialog.dismiss();
            }
        };
        confirm.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    public BswAlertDialog setTitle(@StringRes int titleId) {
        title.setText(titleId);
        return this;
    }

    public BswAlertDialog setContent(@StringRes int contentId) {
        content.setText(contentId);
        content.setVisibility(View.VISIBLE);
        return this;
    }

    public BswAlertDialog setConfirm(@StringRes int confirmId) {
        confirm.setText(confirmId);
        return this;
    }

    /**
     * Confirm button only.
     */
    public BswAlertDialog onlyMakeSure() {
        cancel.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        return this;
    }

    /**
     * A touch outside the dialog no longer closes it.
     */
    public BswAlertDialog touchOutside() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public BswAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public BswAlertDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
