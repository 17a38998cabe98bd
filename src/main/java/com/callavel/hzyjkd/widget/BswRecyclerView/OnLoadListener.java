package com.callavel.hzyjkd.widget.BswRecyclerView;

/**
 * Load-more callbacks of a BswRecyclerView: asked when the last row comes into view.
 */
public interface OnLoadListener {
    void loadData();

    boolean canLoadMore();

    boolean allLoaded();
}
