/*
 * A progress dialog that swaps the stock ProgressDialog layout for its own layout and shows a
 * message in that layout's text view. The constructors only store the message, resolving a string
 * resource right away. onCreate sets the layout and then copies the stored message into the view.
 * The setMessage overloads change the shown text later by writing straight to that view.
 */
package com.callavel.hzyjkd.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import com.callavel.hzyjkd.R;

public class BswProgressDialog extends ProgressDialog {

    private Context context;
    /**
     * Starts empty rather than null, so dialogs built without a message show blank text; the null
     * check in onCreate only matters when null is passed to the String constructor.
     */
    private String message = "";

    public BswProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BswProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public BswProgressDialog(Context context, @StyleRes int theme, @StringRes int message) {
        super(context, theme);
        this.message = context.getResources().getString(message);
        this.context = context;
    }

    public BswProgressDialog(Context context, @StyleRes int theme, String message) {
        super(context, theme);
        this.message = message;
        this.context = context;
    }

    /**
     * Writes straight to the view from the layout set in onCreate and leaves the message field
     * untouched.
     */
    public void setMessage(String message) {
        TextView progressText = findViewById(R.id.progress_text);
        progressText.setText(message);
    }

    public void setMessage(@StringRes int message) {
        TextView progressText = findViewById(R.id.progress_text);
        progressText.setText(context.getResources().getString(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, since progress_text exists only in this
        // layout.
        setContentView(R.layout.laod_progressbar_layout);
        //禁用点击外部取消
        setCanceledOnTouchOutside(false);
        if (message != null) {
            TextView progressText = findViewById(R.id.progress_text);
            progressText.setText(message);
        }
    }

}
