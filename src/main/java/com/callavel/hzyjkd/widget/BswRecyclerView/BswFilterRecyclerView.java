package com.callavel.hzyjkd.widget.BswRecyclerView;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView whose rows follow the text of an EditText: every change of the text runs the
 * callback's filter over the full list. Rows report both their shown position and their index in
 * the full list, and getItem() takes the latter.
 */
public class BswFilterRecyclerView<T> extends RecyclerView {

    private List<T> originList = new ArrayList<>();
    private List<T> showList = new ArrayList<>();
    /**
     * For each shown row, the index of its item in originList.
     */
    private List<Integer> allPositions = new ArrayList<>();
    private EditText filterInput;
    private FilterConvertViewCallBack<T> callBack;
    private FilterAdapter adapter;

    public BswFilterRecyclerView(Context context) {
        super(context);
    }

    public BswFilterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BswFilterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initAdapter(@LayoutRes int layoutId, EditText filterInput, FilterConvertViewCallBack<T> callBack) {
        this.filterInput = filterInput;
        this.callBack = callBack;
        adapter = new FilterAdapter(layoutId);
        setAdapter(adapter);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
    }

    public BswFilterRecyclerView<T> setLayoutManager() {
        return setLayoutManager(VERTICAL);
    }

    public BswFilterRecyclerView<T> setLayoutManager(int orientation) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        return this;
    }

    public void setDecoration() {
        addItemDecoration(new BswDecoration(getContext()));
    }

    /**
     * Replaces the full list (null clears it) and shows it through the current filter text.
     */
    public void setData(List<T> data) {
        originList = new ArrayList<>();
        if (data != null) {
            originList.addAll(data);
        }
        filter();
    }

    /**
     * The item at this index of the full, unfiltered list.
     */
    public T getItem(int allPosition) {
        return originList.get(allPosition);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private void filter() {
        List<T> filtered = callBack.filter(originList, filterInput.getText().toString());
        showList = filtered == null ? new ArrayList<T>() : filtered;
        allPositions = new ArrayList<>();
        boolean[] taken = new boolean[originList.size()];
        for (T item : showList) {
            allPositions.add(indexInOrigin(item, taken));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Index of this very item in the full list, skipping indices already given to an earlier row.
     */
    private int indexInOrigin(T item, boolean[] taken) {
        for (int i = 0; i < originList.size(); i++) {
            if (!taken[i] && originList.get(i) == item) {
                taken[i] = true;
                return i;
            }
        }
        return -1;
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private int layoutId;

        FilterAdapter(int layoutId) {
            this.layoutId = layoutId;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            callBack.convert(holder, showList.get(position), position, allPositions.get(position));
        }

        @Override
        public int getItemCount() {
            return showList.size();
        }
    }
}
