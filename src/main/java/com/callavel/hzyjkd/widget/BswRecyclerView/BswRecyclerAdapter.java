/*
 * Data rows sit at positions 0 to list.size() - 1, and while showFooter is set one extra position
 * follows them. getItemViewType, onCreateViewHolder and onBindViewHolder all split on position <
 * list.size(). Every change calls notifyDataSetChanged. Both setData and addData clear showFooter,
 * so the arrival of a page also takes the loading row away.
 */
package com.callavel.hzyjkd.widget.BswRecyclerView;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.callavel.hzyjkd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one row layout bound by a ConvertViewCallBack. BswRecyclerView also uses it to show
 * the loading footer as an extra last row.
 */
public class BswRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private int layoutId;
    private ConvertViewCallBack<T> callBack;
    /**
     * The adapter keeps its own list and copies the caller's items into it, so later changes to
     * the caller's list don't show until data is set again.
     */
    private List<T> list = new ArrayList<>();
    private boolean showFooter = false;

    public BswRecyclerAdapter(Context context, @LayoutRes int layoutId, ConvertViewCallBack<T> callBack) {
        this.context = context;
        this.layoutId = layoutId;
        this.callBack = callBack;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        showFooter = false;
        notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the rows, later pages are appended.
     */
    public void setData(List<T> data, int pageNumber, int pageSize) {
        // Page 0 or a negative page also counts as the first page: 1 replaces the rows, 2 and up
        // append.
        if (pageNumber <= 1) {
            setData(data);
        } else {
            addData(data);
        }
    }

    /**
     * A null page adds nothing but still hides the footer and refreshes.
     */
    void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        showFooter = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * The number of data rows, without the footer; BswRecyclerView uses it to find the last data
     * row.
     */
    int getDataCount() {
        return list.size();
    }

    boolean isFooterShown() {
        return showFooter;
    }

    void setFooterShown(boolean show) {
        // Notifies only on a real change, so repeated calls with the same value don't rebind every
        // row.
        if (showFooter != show) {
            showFooter = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 data rows and the footer on, the count is 11 and position 10 is the footer.
        return position < list.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.footer_laoding_layout : layoutId;
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The footer row is inflated but never bound, so the callback only ever sees real items.
        if (position < list.size()) {
            callBack.convert(holder, list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (showFooter ? 1 : 0);
    }
}
