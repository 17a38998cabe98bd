package com.callavel.hzyjkd.widget.BswRecyclerView;

/**
 * Binds one row of a BswRecyclerView / BswRecyclerAdapter. Returns the item it bound.
 */
public interface ConvertViewCallBack<T> {
    T convert(RecyclerViewHolder holder, T item, int position);
}
