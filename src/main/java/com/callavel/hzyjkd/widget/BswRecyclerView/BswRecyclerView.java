package com.callavel.hzyjkd.widget.BswRecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

/**
 * RecyclerView with its own adapter (one row layout and a ConvertViewCallBack), a divider, paged
 * data and load-more: when the last row comes into view and the listener can load more, a loading
 * footer is shown and loadData() is called; the next setData/addData (or removeFooter) takes the
 * footer away.
 */
public class BswRecyclerView<T> extends RecyclerView {

    private BswRecyclerAdapter<T> adapter;
    private OnLoadListener loadListener;
    /**
     * Set when a page shorter than the page size arrived: paging ends until data is set again
     * from page 1.
     */
    private boolean pagingEnded = false;
    /**
     * Set by scrollViewNesting(): the list then scrolls with a parent ScrollView, so that
     * parent's scrolling is watched too.
     */
    private boolean nested = false;

    public BswRecyclerView(Context context) {
        super(context);
        init();
    }

    public BswRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BswRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private ViewTreeObserver.OnScrollChangedListener parentScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public BswRecyclerView<T> initAdapter(@LayoutRes int layoutId, ConvertViewCallBack<T> callBack) {
        adapter = new BswRecyclerAdapter<>(getContext(), layoutId, callBack);
        setAdapter(adapter);
        return this;
    }

    public BswRecyclerView<T> setLayoutManager() {
        return setLayoutManager(VERTICAL);
    }

    public BswRecyclerView<T> setLayoutManager(int orientation) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        return this;
    }

    public void setDecoration() {
        addItemDecoration(new BswDecoration(getContext()));
    }

    public void setDecoration(int size) {
        addItemDecoration(new BswDecoration(getContext(), size));
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Replaces the rows (null clears them) and opens paging again.
     */
    public void setData(List<T> data) {
        pagingEnded = false;
        adapter.setData(data);
    }

    /**
     * Page 1 replaces the rows, later pages are appended; a page shorter than pageSize ends
     * paging.
     */
    public void setData(List<T> data, int pageNumber, int pageSize) {
        pagingEnded = data == null || data.size() < pageSize;
        adapter.setData(data, pageNumber, pageSize);
    }

    public void addData(List<T> data) {
        adapter.addData(data);
    }

    /**
     * Removes every row and the footer; endPaging keeps load-more shut until data is set again.
     */
    public void clearData(boolean endPaging) {
        pagingEnded = endPaging;
        adapter.setData(null);
    }

    public void removeFooter() {
        if (adapter != null) {
            adapter.setFooterShown(false);
        }
    }

    /**
     * For a list placed inside a ScrollView: the list does not scroll by itself and loads more
     * when its last row scrolls into view with the parent.
     */
    public void scrollViewNesting() {
        setNestedScrollingEnabled(false);
        if (!nested) {
            nested = true;
            if (isAttachedToWindow()) {
                getViewTreeObserver().addOnScrollChangedListener(parentScrollListener);
            }
        }
    }

    /**
     * Inside a ScrollView the unspecified height still carries the visible height (API 23+),
     * which would cut the list there; without it every row is laid out.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (nested && MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nested) {
            getViewTreeObserver().addOnScrollChangedListener(parentScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(parentScrollListener);
        super.onDetachedFromWindow();
    }

    private boolean lastRowOnScreen() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || adapter.getDataCount() == 0) {
            return false;
        }
        View last = layoutManager.findViewByPosition(adapter.getDataCount() - 1);
        return last != null && last.getGlobalVisibleRect(new Rect());
    }

    private void checkLoadMore() {
        // A footer still shown after a failed load does not block: once the listener can load
        // again, scrolling retries.
        if (loadListener == null || adapter == null || pagingEnded || !lastRowOnScreen()
                || !loadListener.canLoadMore() || loadListener.allLoaded()) {
            return;
        }
        // Scroll callbacks can come in the middle of a layout pass, where the adapter may not
        // change, so the footer and the request follow on the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                if (!loadListener.canLoadMore() || loadListener.allLoaded()) {
                    return;
                }
                adapter.setFooterShown(true);
                loadListener.loadData();
            }
        });
    }
}
