/*
 * Shows a project's monitoring screen, with six abnormal-status counters at the top and a paged
 * list of current device states below. Both come from the base class's get and post helpers, and
 * each response is routed back to success or error by its URL. The identity read in onAttach
 * decides whether the counters are place-based or device-based, and which list or detail activity
 * a tap opens. Loads start from onResume, pull-to-refresh, push events, recall and the list's
 * load-more listener. All of them share pageNumber, canLoadMore and isAllLoaded, which success and
 * error then update.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.bean.baseBean.AbnormalIndustryProjectAnalysisBean;
import com.callavel.hzyjkd.bean.baseBean.AbnormalSmallProjectAnalysisBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceStateBean;
import com.callavel.hzyjkd.bean.baseBean.ProjectDetailRecentPlaceBean;
import com.callavel.hzyjkd.bean.getBean.GetAbnormalIndustryProjectAnalysisBean;
import com.callavel.hzyjkd.bean.getBean.GetAbnormalSmallProjectAnalysisBean;
import com.callavel.hzyjkd.bean.getBean.GetDeviceStateBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.ui.activity.DeviceListActivity;
import com.callavel.hzyjkd.ui.activity.IndustryDeviceDetailActivity;
import com.callavel.hzyjkd.ui.activity.PlaceAbnormalListActivity;
import com.callavel.hzyjkd.ui.activity.SmallDeviceDetailActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.Const.PlaceListConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.OnLoadListener;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;

public class MonitorFragment extends BaseNetFragment {

    private TextView fireNum;
    private TextView faultNum;
    private TextView linkageNum;
    private TextView shieldNum;
    private TextView offlineNum;
    private TextView hiddenTroubleNum;
    private SwipeRefreshLayout monitorSwipe;
    private ScrollView monitorScroll;
    private BswRecyclerView<DeviceStateBean> recentDeviceRv;
    private BswRecyclerView<ProjectDetailRecentPlaceBean> recentPlaceRv;
    /**
     * Set from identity in onAttach. True switches both the statistic endpoint and the bean class
     * it is parsed into to the place variants. Identity codes other than 256 to 259 leave it at
     * its current value.
     */
    private boolean isSmall = false;
    /**
     * Read once per attach. onClick and the row click listener both branch on it, so a code
     * outside 256 to 259 makes those taps do nothing.
     */
    private int identity;
    private String projectId;
    /**
     * Serves as the requested page size and as the test for more pages. A page that returns
     * exactly 20 rows means another page may follow.
     */
    private int pageSize = 20;
    /**
     * One-based. Page 1 replaces the list and later pages append to it. It is incremented before a
     * load-more request and decremented again if that request fails.
     */
    private int pageNumber = 1;
    /**
     * Cleared while a load-more request is pending so the list does not ask for another page
     * first. It is set again by the page-size test in success or by any failure.
     */
    private boolean canLoadMore = true;
    /**
     * Set to the opposite of canLoadMore after each successful state response, so a short page
     * marks the list as complete.
     */
    private boolean isAllLoaded = false;
    /**
     * Decides in formatData whether the title bar hides its back button or labels it with the
     * project list.
     */
    private boolean singleProject;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor;
    }

    // 创建一个新的，返回给调用者
    public static MonitorFragment newInstance(String projectGuid, boolean singleProject) {
        // The argument keys must match the ones getBundle reads, or projectId and singleProject
        // stay at their defaults.
        MonitorFragment fragment = new MonitorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectGuid);
        bundle.putBoolean("singleProject", singleProject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads both the counters and the state list, with the
        // loading indicator. The list reloads from page 1, which replaces the rows shown.
        getProjectStastic(true);
        pageNumber = 1;
        getCurrentState(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        identity = getSPUtil().getInt("identity_id");
        // Codes 256 and 257 select the place statistics and the small device detail screen, and
        // codes 258 and 259 select the device statistics and the industry detail screen.
        switch (identity) {
            case 256:
            case 257:
                isSmall = true;
                break;
            case 258:
            case 259:
                isSmall = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a reload of the statistics and the first state page.
        if (pushType <= JPushEvent.RESET) {
            getProjectStastic(true);
            pageNumber = 1;
            getCurrentState(true);
        }
    }

    /**
     * The URL chosen here is also the case label success switches on, so each endpoint must stay
     * paired with its bean class for the casts there to hold.
     */
    private void getProjectStastic(boolean showLoading) {
        // params is an inherited field that each request method rebuilds before issuing its call,
        // so the two requests never share leftover keys.
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        get(isSmall ? "statistic/getPlaceStatisticForProject" : "statistic/getDeviceStatisticForProject", (Class<? extends BaseBean>) (isSmall ? GetAbnormalSmallProjectAnalysisBean.class :
                GetAbnormalIndustryProjectAnalysisBean.class), showLoading, NetUtils.BUSINESS);
    }

    @Override
    protected void recall(String action) {
        super.recall(action);
        // Reloads only the state list, using whatever pageNumber currently holds rather than
        // resetting it to 1.
        getCurrentState(true);
    }

    private void getCurrentState(boolean showLoading) {
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        // Reads pageNumber at call time, so callers must set it first. For example, with
        // pageNumber 3 and pageSize 20 this asks for the third block of 20 rows.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        post("running/getCurrentStateList", GetDeviceStateBean.class, showLoading, NetUtils.BUSINESS);
    }

    @Override
    protected void findViews() {
        fireNum = getView(R.id.fire_num);
        faultNum = getView(R.id.fault_num);
        linkageNum = getView(R.id.linkage_num);
        shieldNum = getView(R.id.shield_num);
        offlineNum = getView(R.id.offline_num);
        hiddenTroubleNum = getView(R.id.hidden_trouble_num);
        monitorSwipe = getView(R.id.monitor_swipe);
        monitorScroll = getView(R.id.monitor_scroll);
        recentDeviceRv = getView(R.id.monitor_recent_rv);
    }

    @Override
    protected void formatViews() {
        monitorSwipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        monitorSwipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color
                .holo_green_light);
        // The spinner travels from 0 to 200 dp, converted to pixels by density. On a screen with
        // density 3.0 that end point is 600 px.
        monitorSwipe.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue
                        .COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
        monitorSwipe.setOnRefreshListener(onRefreshListener);
        // Each row is bound through recentDeviceCallBack, and onLoadListener below drives the
        // paging.
        recentDeviceRv.initAdapter(R.layout.item_rv_recent_state_layout, recentDeviceCallBack);
        recentDeviceRv.setLayoutManager(BswRecyclerView.VERTICAL);
        recentDeviceRv.setDecoration(16);
        recentDeviceRv.setLoadListener(onLoadListener);
        recentDeviceRv.scrollViewNesting();
        // The listener is registered on the scroll view's view tree, so every scroll step runs
        // onScrollChangedListener.
        monitorScroll.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        // Routes taps on the six counters to onClick, which chooses the target list from identity
        // and the tapped view.
        setOnClickListener(R.id.fire_num, R.id.fault_num, R.id.linkage_num,
                R.id.shield_num, R.id.offline_num, R.id.hidden_trouble_num);
    }

    @Override
    protected void formatData() {
        setTitle(R.string.monitor);
        if (singleProject) {
            hideBack();
        } else {
            setBackText(R.string.project_list);
        }
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // When the bundle is empty, projectId stays null and is still put into every request's
        // projectGuid.
        if (Const.notEmpty(bundle)) {
            projectId = bundle.getString("projectId");
            singleProject = bundle.getBoolean("singleProject");
        }
    }

    @Override
    public void success(String url, BaseBean bean) {
        if (bean.isSuccessful()) {
            switch (url) {
                case "statistic/getPlaceStatisticForProject":
                    // This cast holds because getProjectStastic requests this URL with this bean
                    // class.
                    AbnormalSmallProjectAnalysisBean placeBean = ((GetAbnormalSmallProjectAnalysisBean) bean).getData();
                    fireNum.setText(String.format(TxtUtils.getText(context, R.string.fire_place_span), placeBean.getFirePlaceCount()));
                    faultNum.setText(String.format(TxtUtils.getText(context, R.string.fault_place_span), placeBean.getFaultPlaceCount()));
                    linkageNum.setText(String.format(TxtUtils.getText(context, R.string.linkage_place_span), placeBean.getLinkPlaceCount()));
                    shieldNum.setText(String.format(TxtUtils.getText(context, R.string.shield_place_span), placeBean.getShieldPlaceCount()));
                    // The last two counters format with the device strings in both branches. Only
                    // their getters come from the place bean here.
                    offlineNum.setText(String.format(TxtUtils.getText(context, R.string.offline_device_span), placeBean.getDisConnectedCount()));
                    hiddenTroubleNum.setText(String.format(TxtUtils.getText(context, R.string.hidden_trouble_device_span), placeBean.getFireRiskCount()));
                    break;
                case "statistic/getDeviceStatisticForProject":
                    AbnormalIndustryProjectAnalysisBean deviceBean = ((GetAbnormalIndustryProjectAnalysisBean) bean).getData();
                    fireNum.setText(String.format(TxtUtils.getText(context, R.string.fire_device_span), deviceBean.getFireDeviceCount()));
                    faultNum.setText(String.format(TxtUtils.getText(context, R.string.fault_device_span), deviceBean.getFaultDeviceCount()));
                    linkageNum.setText(String.format(TxtUtils.getText(context, R.string.linkage_device_span), deviceBean.getLinkDeviceCount()));
                    shieldNum.setText(String.format(TxtUtils.getText(context, R.string.shield_device_span), deviceBean.getShieldDeviceCount()));
                    offlineNum.setText(String.format(TxtUtils.getText(context, R.string.offline_device_span), deviceBean.getDisConnectedCount()));
                    hiddenTroubleNum.setText(String.format(TxtUtils.getText(context, R.string.hidden_trouble_device_span), deviceBean.getFireRiskCount()));
                    break;
                case "running/getCurrentStateList":
                    List<DeviceStateBean> data = ((GetDeviceStateBean) bean).getData();
                    // The count returned here drives both the paging flags and the choice between
                    // clearing, replacing or appending rows.
                    int count = Const.judgeListNull(data);
                    // For example, 20 rows keep loading open with isAllLoaded false, while 7 rows
                    // close it and mark the list fully loaded.
                    canLoadMore = count == pageSize;
                    isAllLoaded = !canLoadMore;
                    // An empty first page clears the list rather than keeping rows from an earlier
                    // load.
                    if (pageNumber == 1 && count == 0) {
                        recentDeviceRv.clearData(true);
                        return;
                    } else {
                        // A refresh or a return to the screen resets the page to 1 and replaces
                        // the rows, while load-more pages append.
                        if (pageNumber == 1) {
                            recentDeviceRv.setData(data);
                        } else {
                            recentDeviceRv.addData(data);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Undo the increment made by loadData so the next load asks for the same page again.
            // Only the state list pages, so a failed statistic request leaves the page number.
            // Reopening canLoadMore lets the user retry.
            if (url.equals("running/getCurrentStateList") && pageNumber > 1) pageNumber--;
            canLoadMore = true;
            toast(bean.getMessage(context));
        }
        // Ends the pull-to-refresh spinner once a handled response reaches this point.
        monitorSwipe.setRefreshing(false);
    }

    @Override
    public void error(String url, String msg) {
        toast(msg);
        if (url.equals("running/getCurrentStateList") && pageNumber > 1) pageNumber--;
        canLoadMore = true;
        monitorSwipe.setRefreshing(false);
    }

    /**
     * Binds each device state row, colouring the state text by its state group id. Tapping a row
     * opens the detail activity that matches identity, passing projectId and the row's deviceGuid.
     */
    private ConvertViewCallBack<DeviceStateBean> recentDeviceCallBack = new ConvertViewCallBack<DeviceStateBean>() {
        @Override
        public DeviceStateBean convert(RecyclerViewHolder holder, final DeviceStateBean bean, int position) {
            holder.setText(R.id.recent_name_tv, TxtUtils.getText(bean.getDisplayName()));
            holder.setText(R.id.device_installation_tv, TxtUtils.getText(bean.getInstallPlace()));
            holder.setText(R.id.device_state_tv, Const.getStateColor(context, bean.getStateGroupId()), TxtUtils.getText(bean.getDeviceState()));
            holder.setText(R.id.recent_time_tv, TxtUtils.getText(bean.getReceiveTime()));
            // A new listener is set on each bind because holders are reused. The final bean means
            // it captures this row's device, not a row bound earlier.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("deviceId", bean.getDeviceGuid());
                    switch (identity) {
                        case 256:
                        case 257:
                            jumpTo(SmallDeviceDetailActivity.class, bundle);
                            break;
                        case 258:
                        case 259:
                            jumpTo(IndustryDeviceDetailActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                }
            });
            return bean;
        }
    };

    private ConvertViewCallBack<ProjectDetailRecentPlaceBean> recentPlaceCallBack = new ConvertViewCallBack<ProjectDetailRecentPlaceBean>() {
        @Override
        public ProjectDetailRecentPlaceBean convert(RecyclerViewHolder holder, ProjectDetailRecentPlaceBean item, int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return item;
        }
    };

    @Override
    public void onClick(View v) {
        // Only scroll_to_top is handled on its own. Every other view id falls through to the
        // counter navigation.
        switch (v.getId()) {
            case R.id.scroll_to_top:
                monitorScroll.smoothScrollTo(0, 0);
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                // Codes 256 and 257 send the first four counters to the place list by placeType
                // and the last two to the device list. Codes 258 and 259 send all six to the
                // device list by deviceType.
                switch (identity) {
                    case 256:
                    case 257:
                        switch (v.getId()) {
                            case R.id.fire_num:
                                bundle.putInt("placeType", PlaceListConst.FIRE_PLACE);
                                jumpTo(PlaceAbnormalListActivity.class, bundle);
                                break;
                            case R.id.fault_num:
                                bundle.putInt("placeType", PlaceListConst.FAULT_PLACE);
                                jumpTo(PlaceAbnormalListActivity.class, bundle);
                                break;
                            case R.id.linkage_num:
                                bundle.putInt("placeType", PlaceListConst.LINKAGE_PLACE);
                                jumpTo(PlaceAbnormalListActivity.class, bundle);
                                break;
                            case R.id.shield_num:
                                bundle.putInt("placeType", PlaceListConst.SHIELD_PLACE);
                                jumpTo(PlaceAbnormalListActivity.class, bundle);
                                break;
                            case R.id.hidden_trouble_num:
                                //隐患
                                bundle.putInt("deviceType", DeviceListConst.HIDDEN_TROUBLE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.offline_num:
                                bundle.putInt("deviceType", DeviceListConst.OFFLINE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 258:
                    case 259:
                        switch (v.getId()) {
                            case R.id.fire_num:
                                bundle.putInt("deviceType", DeviceListConst.FIRE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.fault_num:
                                bundle.putInt("deviceType", DeviceListConst.FAULT);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.linkage_num:
                                bundle.putInt("deviceType", DeviceListConst.LINKAGE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.shield_num:
                                bundle.putInt("deviceType", DeviceListConst.SHIELD);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.hidden_trouble_num:
                                bundle.putInt("deviceType", DeviceListConst.HIDDEN_TROUBLE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            case R.id.offline_num:
                                bundle.putInt("deviceType", DeviceListConst.OFFLINE);
                                jumpTo(DeviceListActivity.class, bundle);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    //刷新
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets to page 1 so success replaces the list. Loading is shown as false because the
            // swipe spinner already shows progress.
            pageNumber = 1;
            getProjectStastic(false);
            getCurrentState(false);
        }
    };


    private OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void loadData() {
            // Closes loading before the request is issued so repeated scroll triggers cannot
            // request the next page twice.
            canLoadMore = false;
            // For example, after page 1 returns 20 rows this asks for page 2. If that fails,
            // success or error moves pageNumber back to 1.
            pageNumber++;
            // Each load-more also re-fetches the counters with loading hidden.
            getProjectStastic(false);
            getCurrentState(false);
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

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int[] location = new int[2];
            // location[1] receives fireNum's top edge in screen pixels.
            fireNum.getLocationOnScreen(location);
            // fireNum 滚出屏幕顶部时显示回到顶部按钮
            scrollToTop(location[1] + 50 < 0);
        }
    };


}
