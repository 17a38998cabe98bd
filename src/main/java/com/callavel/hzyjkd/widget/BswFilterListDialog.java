/*
 * Shows a filterable list in an AlertDialog and returns one chosen item to the caller. The
 * constructor only stores its arguments; show() builds the dialog, wires the confirm and cancel
 * buttons, and hands the item layout, the input field and the convert callback to a
 * BswFilterRecyclerView before loading the list. On confirm, the listener supplies the chosen
 * position, the item at that position is passed back through getResult, and the dialog closes.
 * Each show() creates a fresh dialog, and notifyDataSetChanged() works only after show() has run,
 * since dialogList is set there.
 */
package com.callavel.hzyjkd.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswFilterRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.FilterConvertViewCallBack;

import java.util.List;

public class BswFilterListDialog<T> {
    private Context context;
    private AlertDialog myDialog;
    private DialogFilterListener<T> listener;
    private BswFilterRecyclerView<T> dialogList;
    private FilterConvertViewCallBack<T> callBack;
    private int layoutId;
    private List<T> list;

    public BswFilterListDialog(Context context, @LayoutRes int layoutId, List<T> list, DialogFilterListener<T> listener, FilterConvertViewCallBack<T> callBack) {
        this.context = context;
        this.listener = listener;
        this.callBack = callBack;
        this.layoutId = layoutId;
        this.list = list;
    }

    public void show() {
        initDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        myDialog = new AlertDialog.Builder(context).create();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bsw_filter_list_layout, null);
        myDialog.setView(view);

        // The dialog must be shown before getWindow().findViewById is used, because AlertDialog
        // installs the inflated content only when it is first shown.
        myDialog.show();

        Window window = myDialog.getWindow();
        // Allow the input field inside the dialog to bring up the soft keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        window.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        window.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // The list's item type T is not verified at runtime.
        dialogList = window.findViewById(R.id.dialog_list);
        dialogList.initAdapter(layoutId, (EditText) window.findViewById(R.id.txt_input), callBack);
        dialogList.setLayoutManager().setDecoration();
        dialogList.setData(list);
    }

    private void toast(@StringRes int id) {
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

    private void confirm() {
        // The position comes from the listener, so the caller must track which row was picked; the
        // item is then read from dialogList at that position.
        listener.getResult(dialogList.getItem(listener.getChosenPosition()));
        myDialog.dismiss();
    }

    public void dismiss() {
        // Covers calls made before show(), when myDialog is still null, and calls made after the
        // dialog has already closed.
        if (Const.notEmpty(myDialog) && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public void notifyDataSetChanged() {
        dialogList.notifyDataSetChanged();
    }

    public interface DialogFilterListener<T> {
        void getResult(T data);

        int getChosenPosition();
    }
}
