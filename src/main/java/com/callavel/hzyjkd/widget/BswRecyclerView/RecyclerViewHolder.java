/*
 * getView looks a child up by id once per holder and keeps it in a SparseArray, so rebinding a
 * recycled row skips findViewById. Each setter goes through getView and returns the holder, so
 * calls can be chained.
 */
package com.callavel.hzyjkd.widget.BswRecyclerView;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder that caches the views it has looked up.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; an id that finds nothing stores null, and the next call looks it up again.
     */
    private SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with a ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public ImageView getImageView(@IdRes int id) {
        return getView(id);
    }

    public RecyclerViewHolder setText(@IdRes int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /**
     * color is a resolved ARGB value, not a colour resource id.
     */
    public RecyclerViewHolder setText(@IdRes int id, @ColorInt int color, String text) {
        TextView textView = getView(id);
        textView.setTextColor(color);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setVisibility(@IdRes int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
