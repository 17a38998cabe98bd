/*
 * Shows the places of one project as a paged list with pull-to-refresh and an optional name
 * filter. getPlaceList builds each request from the shared paging fields and the filter. success
 * fills the list, shows an empty view when the first page is empty, and sets the flags that the
 * load listener reads. Refresh, a returned search and load-more each change pageNumber before
 * calling getPlaceList, and the failure paths step it back. Tapping a row opens the place's detail
 * screen with the project id and that row's bean.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.PlaceBean;
import com.callavel.hzyjkd.bean.getBean.GetPlaceListBean;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.OnlySearchConst;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.OnLoadListener;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * description：单位/场所列表
 */

public class PlaceStateListActivity extends BaseNetActivity {

    private SwipeRefreshLayout listSwipe;
    private BswRecyclerView<PlaceBean> placeListRv;
    private EditText searchJumpEt;
    /**
     * Created only when the first page comes back empty, and kept so a later non-empty response
     * can hide it and show the list again.
     */
    private View noDataView;

    private String projectId;
    /**
     * Name filter, set only by a returned search; refresh and load-more keep it.
     */
    private String searchString;

    private final int REQUEST_CODE = 505;

    /**
     * Paging state shared by the request builder, the load listener and the response handlers.
     * pageNumber counts from 1. canLoadMore stays false while a load-more request is pending.
     * isAllLoaded is set once a page comes back shorter than pageSize.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private boolean canLoadMore = true;
    private boolean isAllLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_state_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.place_list);
        getPlaceList();
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    protected void findViews() {
        placeListRv = getView(R.id.list_rv);
        searchJumpEt = getView(R.id.search_jump_et);
        listSwipe = getView(R.id.list_swipe);
    }

    @Override
    protected void formatViews() {
        listSwipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        listSwipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The refresh spinner travels down to 200dp, converted to pixels for the screen's density.
        listSwipe.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                200, getResources().getDisplayMetrics()));
        listSwipe.setOnRefreshListener(onRefreshListener);
        placeListRv.initAdapter(R.layout.item_rv_place_state_layout, listConvertViewCallBack);
        placeListRv.setLayoutManager(BswRecyclerView.VERTICAL);
        placeListRv.setDecoration();
        placeListRv.setLoadListener(onLoadListener);
        setOnClickListener(R.id.search_jump_et);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void success(String path, BaseBean baseBean) {
        // The spinner is stopped whatever the outcome, since a pull may have started this request.
        listSwipe.setRefreshing(false);
        if (baseBean.isSuccessful()) {
            switch (path) {
                case "project/getPlaceListByProject":
                    List<PlaceBean> placeList = ((GetPlaceListBean) baseBean).getData();
                    // A full page means more may follow: with pageSize 20, a page of 20 rows keeps
                    // loading enabled, while 7 rows end paging and mark the list as all loaded.
                    canLoadMore = Const.judgeListNull(placeList) == pageSize;
                    isAllLoaded = !canLoadMore;
                    // Only an empty first page shows the empty view; an empty later page just ends
                    // paging.
                    if (pageNumber == 1 && Const.judgeListNull(placeList) == 0) {
                        noDataView = noData("", false);
                        placeListRv.setVisibility(View.GONE);
                    } else {
                        if (Const.notEmpty(noDataView)) {
                            noDataView.setVisibility(View.GONE);
                            placeListRv.setVisibility(View.VISIBLE);
                        }
                        placeListRv.setData(placeList, pageNumber, pageSize);
                    }
                    break;
            }
        } else {
            // Steps back to the last page that succeeded, so the next load-more asks for the
            // failed page again; page 1 is never decremented.
            if (pageNumber > 1) {
                pageNumber--;
            }
            // Re-enables load-more, which loadData switched off before sending.
            canLoadMore = true;
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    protected void error(String path, String message) {
        listSwipe.setRefreshing(false);
        // Same rollback as a failed result, so a network error can be retried by loading more.
        if (pageNumber > 1) {
            pageNumber--;
        }
        canLoadMore = true;
        toast(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_jump_et:
                Bundle searchBundle = new Bundle();
                searchBundle.putInt("showType", OnlySearchConst.SEARCH_PLACE);
                jumpTo(OnlySearchActivity.class, REQUEST_CODE, searchBundle);
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull restarts from page 1 but keeps the current search filter.
            pageNumber = 1;
            getPlaceList();
        }
    };

    private OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void loadData() {
            // Blocks further load-more calls until success or error turns the flag back on.
            canLoadMore = false;
            pageNumber++;
            getPlaceList();
        }

        @Override
        public boolean canLoadMore() {
            return canLoadMore;
        }

        @Override
        public boolean allLoaded() {
            return isAllLoaded;
        }
    };

    private ConvertViewCallBack<PlaceBean> listConvertViewCallBack = new ConvertViewCallBack<PlaceBean>() {
        @Override
        public PlaceBean convert(RecyclerViewHolder holder, final PlaceBean placeBean, int position) {
            holder.setText(R.id.device_name_tv, placeBean.getPlaceName())
                    .setText(R.id.device_installation_tv, placeBean.getPlaceAddr());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle detailBundle = new Bundle();
                    detailBundle.putString("projectId", projectId);
                    // The whole bean goes into the bundle as a Serializable, next to the project
                    // id.
                    detailBundle.putSerializable("placeBean", placeBean);
                    jumpTo(PlaceDetailActivity.class, detailBundle);
                }
            });
            return placeBean;
        }
    };

    @Override
    protected void recall(String path) {
        // Repeats the place request with the current page and filter.
        super.recall(path);
        getPlaceList();
    }

    private void getPlaceList() {
        // params is replaced on every call, so no key from an earlier request carries over;
        // placeName is sent only while a filter is set.
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        if (!TextUtils.isEmpty(searchString)) {
            params.put("placeName", searchString);
        }
        post("project/getPlaceListByProject", GetPlaceListBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A confirmed search from OnlySearchActivity replaces the filter, shows it in the
            // search box and reloads the list from the first page.
            pageNumber = 1;
            searchString = data.getStringExtra("searchString");
            searchJumpEt.setText(searchString);
            getPlaceList();
        }

    }
}
