/*
 * Shows a search box over a list of past searches and hands the chosen string back to the calling
 * screen as an activity result. The showType read from the bundle picks one of four database
 * tables, so each search kind keeps its own history. Confirming, or tapping a history row, saves
 * the string with a fresh timestamp on a worker thread, then returns it with RESULT_OK. Reset
 * returns an empty string with RESULT_OK, while back returns RESULT_CANCELED. The history list
 * narrows as the user types, using the filter callback.
 */
package com.callavel.hzyjkd.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.activity.BaseLayoutActivity;
import com.callavel.hzyjkd.db.DbUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.OnlySearchConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswFilterRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.FilterConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;
import com.callavel.hzyjkd.widget.CenterImgHintEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 只在中间有搜索框的
 */
public class OnlySearchActivity extends BaseLayoutActivity {

    private CenterImgHintEditText searchEt;
    private BswFilterRecyclerView<String> searchListRv;
    private DbUtils dbUtils;
    private List<String> searchHistory;
    /**
     * Chooses which history table searchTable names; it is set once in getBundle.
     */
    private int showType;
    private String searchTable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_only_search;
    }

    @Override
    protected void getBundle(Bundle savedInstanceState) {
        // When the bundle is empty, or showType matches none of the four cases, searchTable stays
        // null.
        if (Const.notEmpty(savedInstanceState)) {
            showType = savedInstanceState.getInt("showType");
            switch (showType) {
                case OnlySearchConst.SEARCH_PLACE:
                    searchTable = "place_search_table";
                    break;
                case OnlySearchConst.SEARCH_PROJECT:
                    searchTable = "project_search_table";
                    break;
                case OnlySearchConst.SEARCH_ADAPTER:
                    searchTable = "adapter_search_table";
                    break;
                case OnlySearchConst.SEARCH_DEVICE:
                    searchTable = "device_search_table";
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
        setBaseRightText(R.string.confirm);
        resetBaseBack();
        // Set before the threads that use it start: a confirm may come right after the screen opens.
        dbUtils = DbUtils.init(context);
        /**
         * 初始化数据库数据
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchHistory = dbUtils.getAllSearchString(searchTable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchListRv.setData(searchHistory);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void findViews() {
        searchEt = getView(R.id.search_et);
        searchListRv = getView(R.id.search_list_rv);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void formatViews() {
        // Passing searchEt ties the list to the text box, so typed text runs through the filter
        // callback.
        searchListRv.initAdapter(R.layout.item_only_search_layout, searchEt, filterConvertViewCallBack);
        searchListRv.setLayoutManager();
        searchListRv.setDecoration();
        setOnClickListener(R.id.search_reset);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED, so the caller can tell leaving without a choice apart from
        // a reset, which sends an empty string.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.base_right_text:
                // The text is read on the UI thread before the worker starts, so the thread saves
                // exactly what was returned.
                final String searchString = TxtUtils.getText(searchEt);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentValues values = new ContentValues();
                        values.put("search_string", searchString);
                        values.put("search_time", System.currentTimeMillis());
                        // Saves the string keyed by itself, with the current time as search_time.
                        // The result is set and the activity finishes right away, while this
                        // worker is still running.
                        dbUtils.addSearchString(searchTable, values, searchString);
                        searchHistory = dbUtils.getAllSearchString(searchTable);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchListRv.setData(searchHistory);
                            }
                        });
                    }
                }).start();
                Intent intent = new Intent();
                intent.putExtra("searchString", searchString);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.search_reset:
                // Reset reuses the intent variable declared in the confirm case, which is in scope
                // across the switch.
                intent = new Intent();
                intent.putExtra("searchString", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private FilterConvertViewCallBack<String> filterConvertViewCallBack = new FilterConvertViewCallBack<String>() {
        @Override
        public void convert(RecyclerViewHolder holder, final String searchString, int position, int viewType) {
            holder.setText(R.id.search_show_tv, searchString);
            // Deleting a row removes that string from the table and reloads the history; it does
            // not close the screen.
            holder.setClickListener(R.id.search_delete_img, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            dbUtils.delSearchString(searchTable, searchString);
                            searchHistory = dbUtils.getAllSearchString(searchTable);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchListRv.setData(searchHistory);
                                }
                            });
                        }
                    }).start();
                }
            });
            // Tapping a row works like confirming that string: it saves it with a new time, sets
            // RESULT_OK with it, and finishes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ContentValues values = new ContentValues();
                            values.put("search_string", searchString);
                            values.put("search_time", System.currentTimeMillis());
                            dbUtils.addSearchString(searchTable, values, searchString);
                            searchHistory = dbUtils.getAllSearchString(searchTable);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchListRv.setData(searchHistory);
                                }
                            });
                        }
                    }).start();
                    Intent intent = new Intent();
                    intent.putExtra("searchString", searchString);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public List<String> filter(List<String> list, CharSequence constraint) {
            List<String> results = new ArrayList<>();
            for (String str : list) {
                if (str.contains(constraint)) {
                    results.add(str);
                }
            }
            return results;
        }
    };
}
