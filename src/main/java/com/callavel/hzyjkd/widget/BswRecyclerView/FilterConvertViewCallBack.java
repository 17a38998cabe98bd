package com.callavel.hzyjkd.widget.BswRecyclerView;

import java.util.List;

/**
 * Binds and filters the rows of a BswFilterRecyclerView. showPosition is the row in the shown
 * (filtered) list, allPosition the index of the same item in the full list.
 */
public interface FilterConvertViewCallBack<T> {
    void convert(RecyclerViewHolder holder, T item, int showPosition, int allPosition);

    List<T> filter(List<T> originList, CharSequence constraint);
}
