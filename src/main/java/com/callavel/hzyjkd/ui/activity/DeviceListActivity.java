/*
 * Shows one of several lists for a project (adapters, controllers, devices or current device
 * states), choosing the title, row binding, request endpoint and reply handling from the
 * deviceType integer read from the launch bundle. getBundle fills the ids, findViews binds the
 * shared recycler view to one of four typed fields, and formatViews wires that field to its row
 * callback and, for the paged kinds, to onLoadListener; onCreate then sets the title and search
 * bar. getDeviceList builds a fresh params map and posts or gets one endpoint, and success and
 * error match the reply by its url string to fill or roll back the list bound earlier. pageNumber,
 * canLoadMore and isAllLoaded are shared by the refresh and load-more listeners and the reply
 * handlers. Results from two child search screens update the description and time filters, then
 * the list is fetched again from page one.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.AdapterBean;
import com.callavel.hzyjkd.bean.baseBean.ControllerBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceStateBean;
import com.callavel.hzyjkd.bean.getBean.GetAdapterListBean;
import com.callavel.hzyjkd.bean.getBean.GetControllerListBean;
import com.callavel.hzyjkd.bean.getBean.GetDeviceBean;
import com.callavel.hzyjkd.bean.getBean.GetDeviceStateBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.Const.OnlySearchConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.OnLoadListener;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;

public class DeviceListActivity extends BaseNetActivity {
    /**
     * Placeholder returned by noData when a list comes back empty. It is kept so that a later
     * non-empty reply can hide it and show the list again. It stays null until the first empty
     * reply.
     */
    private View view;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Only one of the four list fields is assigned, in findViews, depending on deviceType; the
     * other three stay null. Any code that touches a list must use the same deviceType grouping as
     * findViews.
     */
    private BswRecyclerView<AdapterBean> adapterRecyclerView;
    private BswRecyclerView<ControllerBean> controllerRecyclerView;
    private BswRecyclerView<DeviceBean> deviceRecyclerView;
    private BswRecyclerView<DeviceStateBean> deviceStateRecyclerView;//分为火警，故障，联动，屏蔽
    /**
     * Search bar container. onCreate hides it for CONTROLLER and the four place-state kinds and
     * shows it for the others.
     */
    private View flSearchBg;
    //获取参数
    private String placeId;//场所id
    /**
     * Selects every branch in this class: the title, the bound list field, the endpoint and which
     * detail screen a row opens. It is read in getBundle and keeps its default 0 when getBundle
     * skips the bundle.
     */
    private int deviceType;//设备类型
    private String projectId;//项目id
    private String adapterId;//设备id
    private String controllerId;//控制器id
    //参数
    private boolean isSmall;
    /**
     * Filter flags come back from DeviceSearchActivity. The place-state lists send description and
     * the time range only when the matching flag is true. The other lists send description
     * whenever it is non-empty, whatever searchDescription holds.
     */
    private boolean searchDescription;
    private String description;
    private boolean searchTime;
    /**
     * Bounds of the time filter, read with getLongExtra in onActivityResult and sent as startTime
     * and endTime only while searchTime is true.
     */
    private long startTime;
    private long endTime;

    /**
     * Request codes given to jumpTo, so that onActivityResult can tell a plain search result (506)
     * from a condition filter result (507).
     */
    private final int INSTALLATION_SEARCH_CODE = 506;
    private final int CONDITION_SEARCH_CODE = 507;
    /**
     * Rows per page. A reply with exactly this many rows is taken to mean that more may follow.
     */
    private int pageSize = 20;
    /**
     * One-based page index. Refresh and new searches reset it to 1, load-more increments it, and a
     * failed reply steps it back by one when it is above 1.
     */
    private int pageNumber = 1;
    /**
     * Set from the page size on success and set back to true on failure so the user can retry.
     * With 20 rows on a page it becomes true and the next scroll asks for the next page; with 13
     * rows it becomes false and isAllLoaded becomes true.
     */
    private boolean canLoadMore = false;
    private boolean isAllLoaded = false;
    //adapter
    private ConvertViewCallBack<AdapterBean> adapterConvertViewCallBack = new ConvertViewCallBack<AdapterBean>() {
        @Override
        public AdapterBean convert(RecyclerViewHolder holder, final AdapterBean adapterBean, int i) {
            holder.setText(R.id.device_name_tv, TxtUtils.getText(adapterBean.getAdapterName()))
                    .setText(R.id.device_installation_tv, TxtUtils.getText(adapterBean.getAdapterAddress()))
                    .setText(R.id.device_state_tv, Const.getStateColor(context, adapterBean.getAdapterStateId()), TxtUtils.getText(adapterBean.getAdapterState()))
                    .setText(R.id.abnormal_happen_time_tv, TxtUtils.getText(adapterBean.getConnectedChangeTime()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("adapterType", deviceType);
                    bundle.putString("projectId", projectId);
                    bundle.putSerializable("adapterId", adapterBean.getMonitorAreaGuid());
                    jumpTo(AdapterDetailActivity.class, bundle);
                }
            });
            return adapterBean;
        }
    };
    /**
     * Binds a controller row with its display name and install place only. Tapping it opens
     * ControllerDetailActivity with this screen's adapterId, the controller's device guid and the
     * whole ControllerBean, put into the bundle as a Serializable.
     */
    private ConvertViewCallBack<ControllerBean> controllerConvertViewCallBack = new ConvertViewCallBack<ControllerBean>() {
        @Override
        public ControllerBean convert(RecyclerViewHolder holder, final ControllerBean controllerBean, int i) {
            holder.setText(R.id.device_name_tv, TxtUtils.getText(controllerBean.getDisplayName()))
                    .setText(R.id.device_installation_tv, TxtUtils.getText(controllerBean.getInstallPlace()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("adapterId", adapterId);
                    bundle.putSerializable("deviceId", controllerBean.getDeviceGuid());
                    bundle.putSerializable("controllerBean", controllerBean);
                    jumpTo(ControllerDetailActivity.class, bundle);
                }
            });
            return controllerBean;
        }
    };
    /**
     * Binds a current-state row for the four place-state kinds, showing the name, install place
     * and receive time. Tapping it opens the small or industry device detail screen, depending on
     * isSmall, and passes this list's deviceType.
     */
    private ConvertViewCallBack<DeviceStateBean> deviceStateConvertViewCallBack = new ConvertViewCallBack<DeviceStateBean>() {
        @Override
        public DeviceStateBean convert(RecyclerViewHolder holder, final DeviceStateBean deviceStateBean, int i) {
            holder.setText(R.id.device_name_tv, TxtUtils.getText(deviceStateBean.getDisplayName()))
                    .setText(R.id.device_installation_tv, TxtUtils.getText(deviceStateBean.getInstallPlace()))
                    .setText(R.id.abnormal_happen_time_tv, TxtUtils.getText(deviceStateBean.getReceiveTime()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("deviceId", deviceStateBean.getDeviceGuid());
                    bundle.putSerializable("deviceType", deviceType);
                    jumpTo(isSmall ? SmallDeviceDetailActivity.class : IndustryDeviceDetailActivity.class
                            , bundle);
                }
            });
            return deviceStateBean;
        }
    };
    /**
     * Binds a device row for every kind that falls into the default branch of findViews.
     */
    private ConvertViewCallBack<DeviceBean> deviceConvertViewCallBack = new ConvertViewCallBack<DeviceBean>() {
        @Override
        public DeviceBean convert(RecyclerViewHolder holder, final DeviceBean deviceBean, int i) {
            holder.setText(R.id.device_name_tv, TxtUtils.getText(deviceBean.getDisplayName()))
                    .setText(R.id.device_installation_tv, TxtUtils.getText(deviceBean.getInstallPlace()));
            // Only these list types show the device state
            switch (deviceType) {
                case DeviceListConst.DEVICE_OF_CONTROLLER:
                case DeviceListConst.DEVICE_OF_PLACE:
                case DeviceListConst.DEVICE_OF_ADAPTER:
                    // The state cell is set only when the state text is non-empty. Its colour
                    // comes from getStateColor for the state id.
                    if (!TextUtils.isEmpty(deviceBean.getDeviceState()))
                        holder.setText(R.id.device_state_tv, Const.getStateColor(context, deviceBean.getDeviceStateId()), deviceBean.getDeviceState());
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectId);
                    bundle.putString("deviceId", deviceBean.getDeviceGuid());
                    bundle.putInt("deviceType", deviceType);
                    jumpTo(isSmall ? SmallDeviceDetailActivity.class : IndustryDeviceDetailActivity.class
                            , bundle);
                }
            });
            return deviceBean;
        }
    };
    /**
     * Pull-to-refresh restarts from page 1. success and error stop the spinner once the reply
     * arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNumber = 1;
            getDeviceList();
        }
    };
    /**
     * Attached to the adapter, state and device lists but not to the controller list, as set up in
     * formatViews.
     */
    private OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void loadData() {
            // Closing the gate before the request goes out stops a second scroll event from asking
            // for the same next page again. The reply handlers later reopen or close it.
            canLoadMore = false;
            pageNumber++;
            getDeviceList();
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    /**
     * The switch below reads deviceType and flSearchBg, so getBundle and findViews must already
     * have set them by the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBaseClose(true) applies to ADAPTER, CONTROLLER, DEVICE_OF_CONTROLLER and
        // DEVICE_OF_ADAPTER. onClick sends a base_close click back to ProjectDetailActivity, and
        // the filter text set for the place-state kinds opens DeviceSearchActivity.
        switch (deviceType) {
            case DeviceListConst.ADAPTER:
                setBaseClose(true);
                setTitle(R.string.adapter_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.CONTROLLER:
                setBaseClose(true);
                setTitle(R.string.controller_list);
                flSearchBg.setVisibility(View.GONE);
                break;
            case DeviceListConst.DEVICE_OF_PLACE:
                setTitle(R.string.device_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.DEVICE_OF_CONTROLLER:
            case DeviceListConst.DEVICE_OF_ADAPTER:
                setBaseClose(true);
                setTitle(R.string.device_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.FAULT:
            case DeviceListConst.FAULT_OF_CONTROLLER:
                setTitle(R.string.fault_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.FIRE:
                setTitle(R.string.fire_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.OFFLINE:
                setTitle(R.string.offline_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.HIDDEN_TROUBLE:
                setTitle(R.string.hidden_trouble_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.LINKAGE:
                setTitle(R.string.linkage_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            case DeviceListConst.SHIELD:
                setTitle(R.string.shield_list);
                flSearchBg.setVisibility(View.VISIBLE);
                break;
            // The place-state kinds hide the search bar. Their description and time filters come
            // from DeviceSearchActivity through the right-hand filter text instead.
            case DeviceListConst.FIRE_OF_PLACE:
                setTitle(R.string.fire_list);
                flSearchBg.setVisibility(View.GONE);
                setBaseRightText(R.string.filter);
                break;
            case DeviceListConst.FAULT_OF_PLACE:
                setTitle(R.string.fault_list);
                flSearchBg.setVisibility(View.GONE);
                setBaseRightText(R.string.filter);
                break;
            case DeviceListConst.LINKAGE_OF_PLACE:
                setTitle(R.string.linkage_list);
                flSearchBg.setVisibility(View.GONE);
                setBaseRightText(R.string.filter);
                break;
            case DeviceListConst.SHIELD_OF_PLACE:
                setTitle(R.string.shield_list);
                flSearchBg.setVisibility(View.GONE);
                setBaseRightText(R.string.filter);
                break;
        }
        // Any identity value other than these four leaves isSmall as it was, which is false on
        // first creation.
        switch (getSPUtil().getInt("identity_id")) {
            case 256:
            case 257:
                isSmall = true;
                break;
            case 258:
            case 259:
                isSmall = false;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDeviceList();
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a refetch. Higher types leave the list as it is.
        if (pushType <= JPushEvent.RESET)
            getDeviceList();
    }

    /**
     * Refetches the list whatever url is passed in.
     */
    @Override
    protected void recall(String url) {
        super.recall(url);
        getDeviceList();
    }

    //获取设备列表
    private void getDeviceList() {
        // A new map on each call, so keys from an earlier request never carry into this one.
        // params is the inherited field that post and get send.
        params = new HashMap<>();
        switch (deviceType) {
            // FIRE, FAULT, SHIELD and LINKAGE share one endpoint and differ only in the stateGroup
            // value: 1, 2, 3, or the string "4,5,9". installPlace is added only for a non-empty
            // description.
            case DeviceListConst.FIRE:
                params.put("projectGuid", projectId);
                params.put("stateGroup", 1);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("running/getDeviceListByProjectAndStateForInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            case DeviceListConst.FAULT:
                params.put("projectGuid", projectId);
                params.put("stateGroup", 2);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("running/getDeviceListByProjectAndStateForInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            // ADAPTER and OFFLINE use GET with pageNumber and pageSize. They send the description
            // as adapterName rather than installPlace.
            case DeviceListConst.ADAPTER:
                if (!TextUtils.isEmpty(description))
                    params.put("adapterName", description);
                params.put("projectGuid", projectId);
                params.put("pageSize", pageSize);
                params.put("pageNumber", pageNumber);
                get("project/getAdapterListByProjectGuid", GetAdapterListBean.class
                        , true, NetUtils.BUSINESS);
                break;
            case DeviceListConst.OFFLINE:
                if (!TextUtils.isEmpty(description))
                    params.put("adapterName", description);
                params.put("projectGuid", projectId);
                params.put("pageSize", pageSize);
                params.put("pageNumber", pageNumber);
                get("project/getDisConnectedAdapterListByProjectGuid", GetAdapterListBean.class
                        , true, NetUtils.BUSINESS);
                break;
            // CONTROLLER sends no search text and no paging, which matches its hidden search bar
            // and the lack of a load listener.
            case DeviceListConst.CONTROLLER:
                params.put("projectGuid", projectId);
                params.put("adapterGuid", adapterId);
                get("device/getControllerList", GetControllerListBean.class, true, NetUtils.BUSINESS);
                break;
            // DEVICE_OF_CONTROLLER and FAULT_OF_CONTROLLER share this endpoint, and
            // FAULT_OF_CONTROLLER also adds stateGroups 2. In success, the reply from this url
            // maps to DEVICE_LIST_BY_ADAPTER.
            case DeviceListConst.DEVICE_OF_CONTROLLER:
                params.put("projectGuid", projectId);
                params.put("adapterGuid", adapterId);
                params.put("controllerId", controllerId);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("device/getDeviceListForControllerAndInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            case DeviceListConst.FAULT_OF_CONTROLLER:
                params.put("projectGuid", projectId);
                params.put("adapterGuid", adapterId);
                params.put("controllerId", controllerId);
                params.put("stateGroups", 2);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("device/getDeviceListForControllerAndInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            // Makes no request and shows the empty placeholder straight away.
            case DeviceListConst.HIDDEN_TROUBLE:
                noData("", false);
                break;
            // Current state lists, filtered by state group
            case DeviceListConst.FIRE_OF_PLACE:
            case DeviceListConst.FAULT_OF_PLACE:
            case DeviceListConst.LINKAGE_OF_PLACE:
            case DeviceListConst.SHIELD_OF_PLACE:
                // The time range is sent only when the condition filter turned it on. The
                // description is sent whenever searchDescription is true, even when it is empty.
                if (searchTime) {
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);
                }
                if (searchDescription)
                    params.put("description", description);
                params.put("projectGuid", projectId);
                params.put("placeGuid", placeId);
                params.put("pageNumber", pageNumber);
                params.put("pageSize", pageSize);
                // Picks stateGroups for each place-state kind. LINKAGE_OF_PLACE sends the comma
                // list "4,5,9" as a string, and the others send a single int.
                switch (deviceType) {
                    case DeviceListConst.FIRE_OF_PLACE:
                        params.put("stateGroups", 1);
                        break;
                    case DeviceListConst.FAULT_OF_PLACE:
                        params.put("stateGroups", 2);
                        break;
                    case DeviceListConst.LINKAGE_OF_PLACE:
                        params.put("stateGroups", "4,5,9");
                        break;
                    case DeviceListConst.SHIELD_OF_PLACE:
                        params.put("stateGroups", 3);
                        break;
                }
                post("running/getCurrentStateList", GetDeviceStateBean.class, true, NetUtils.BUSINESS);
                break;
            case DeviceListConst.SHIELD:
                params.put("projectGuid", projectId);
                params.put("stateGroup", 3);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("running/getDeviceListByProjectAndStateForInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            // Uses the controller device endpoint with controllerId 0 in place of a controller id.
            // Its reply is handled like DEVICE_OF_CONTROLLER.
            case DeviceListConst.DEVICE_OF_ADAPTER:
                params.put("projectGuid", projectId);
                params.put("adapterGuid", adapterId);
                params.put("controllerId", 0);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("device/getDeviceListForControllerAndInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            case DeviceListConst.LINKAGE:
                params.put("projectGuid", projectId);
                params.put("stateGroup", "4,5,9");
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("running/getDeviceListByProjectAndStateForInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
            // Queries by placeGuid on its own endpoint, and success maps the reply to
            // DEVICE_LIST_BY_PLACE.
            case DeviceListConst.DEVICE_OF_PLACE:
                params.put("projectGuid", projectId);
                params.put("placeGuid", placeId);
                if (!TextUtils.isEmpty(description))
                    params.put("installPlace", description);
                post("device/getDeviceListForPlaceAndInstallPlace", GetDeviceBean.class
                        , true, NetUtils.BUSINESS);
                break;
        }
    }

    @Override
    protected void findViews() {
        swipeLayout = getView(R.id.swipe_layout);
        flSearchBg = getView(R.id.fl_search_bg);
        // The one view id bsw_recycler_view is assigned to the field whose element type matches
        // deviceType. The default branch covers every device kind, including FIRE, FAULT, SHIELD,
        // LINKAGE, HIDDEN_TROUBLE and the controller and adapter device lists.
        switch (deviceType) {
            case DeviceListConst.ADAPTER:
            case DeviceListConst.OFFLINE:
                adapterRecyclerView = getView(R.id.bsw_recycler_view);
                break;
            case DeviceListConst.CONTROLLER:
                controllerRecyclerView = getView(R.id.bsw_recycler_view);
                break;
            case DeviceListConst.FIRE_OF_PLACE:
            case DeviceListConst.FAULT_OF_PLACE:
            case DeviceListConst.LINKAGE_OF_PLACE:
            case DeviceListConst.SHIELD_OF_PLACE:
                deviceStateRecyclerView = getView(R.id.bsw_recycler_view);
                break;
            default:
                deviceRecyclerView = getView(R.id.bsw_recycler_view);
                break;
        }
    }

    @Override
    protected void formatViews() {
        swipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The end of the spinner offset is 40 + 160 dp converted to pixels for the screen density.
        // At density 3.0, for example, 200 dp becomes 600 px.
        swipeLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 + 160, getResources().getDisplayMetrics()));
        swipeLayout.setOnRefreshListener(onRefreshListener);
        switch (deviceType) {
            case DeviceListConst.ADAPTER:
            case DeviceListConst.OFFLINE:
                adapterRecyclerView.initAdapter(R.layout.item_rv_device_layout, adapterConvertViewCallBack);
                adapterRecyclerView.setLayoutManager();
                adapterRecyclerView.setDecoration();
                adapterRecyclerView.setLoadListener(onLoadListener);
                // Every branch registers the search field click. onClick then chooses an adapter
                // search or a device search.
                setOnClickListener(R.id.search_jump_et);
                break;
            // No load listener is attached here, so the controller list never pages.
            case DeviceListConst.CONTROLLER:
                controllerRecyclerView.initAdapter(R.layout.item_rv_device_layout, controllerConvertViewCallBack);
                controllerRecyclerView.setLayoutManager();
                controllerRecyclerView.setDecoration();
                setOnClickListener(R.id.search_jump_et);
                break;
            case DeviceListConst.FIRE_OF_PLACE:
            case DeviceListConst.FAULT_OF_PLACE:
            case DeviceListConst.LINKAGE_OF_PLACE:
            case DeviceListConst.SHIELD_OF_PLACE:
                deviceStateRecyclerView.initAdapter(R.layout.item_rv_device_layout, deviceStateConvertViewCallBack);
                deviceStateRecyclerView.setLayoutManager();
                deviceStateRecyclerView.setDecoration();
                deviceStateRecyclerView.setLoadListener(onLoadListener);
                setOnClickListener(R.id.search_jump_et);
                break;
            default:
                deviceRecyclerView.initAdapter(R.layout.item_rv_device_layout, deviceConvertViewCallBack);
                deviceRecyclerView.setLayoutManager();
                deviceRecyclerView.setDecoration();
                deviceRecyclerView.setLoadListener(onLoadListener);
                setOnClickListener(R.id.search_jump_et);
                break;
        }
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Fields are read only if Const.notEmpty accepts the bundle. A missing key gives 0 for
        // deviceType and null for the id strings.
        if (Const.notEmpty(bundle)) {
            deviceType = bundle.getInt("deviceType");
            projectId = bundle.getString("projectId");
            placeId = bundle.getString("placeId");
            adapterId = bundle.getString("adapterId");
            controllerId = bundle.getString("controllerId");
        }
    }

    @Override
    protected void formatData() {

    }

    //成功加载数据
    private final static int ADAPTER_LIST = 0, DISCONNECT_ADAPTER_LIST = 1
            , DEVICE_LIST = 2, DEVICE_LIST_BY_PLACE = 3
            , DEVICE_LIST_BY_ADAPTER = 4, CONTROLLER_LIST = 5, STATE_LIST = 6;
    /**
     * Stops the refresh spinner first, whatever the result. The url chosen in getDeviceList is
     * then mapped to a urlType constant, and an unlisted url leaves it at -1, so nothing changes.
     */
    @Override
    public void success(String url, BaseBean baseBean) {
        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
        if (baseBean.isSuccessful()) {
            int urlType = -1;
            switch (url) {
                case "project/getAdapterListByProjectGuid": //总设备
                    urlType = ADAPTER_LIST;
                    break;
                case "project/getDisConnectedAdapterListByProjectGuid": //异常设备
                    urlType = DISCONNECT_ADAPTER_LIST;
                    break;
                case "device/getDeviceListForPlaceAndInstallPlace":  //场所下设备
                    urlType = DEVICE_LIST_BY_PLACE;
                    break;
                case "running/getDeviceListByProjectAndStateForInstallPlace": //项目下设备
                    urlType = DEVICE_LIST;
                    break;
                case "device/getControllerList": //控制器
                    urlType = CONTROLLER_LIST;
                    break;
                case "device/getDeviceListForControllerAndInstallPlace": //控制器下设备
                    urlType = DEVICE_LIST_BY_ADAPTER;
                    break;
                case "running/getCurrentStateList":
                    urlType = STATE_LIST;
                    break;
            }

            switch (urlType) {
                case STATE_LIST:
                    List<DeviceStateBean> deviceStateList =
                            ((GetDeviceStateBean) baseBean).getData();
                    // Paged like the adapter lists: a full page keeps loading open, and only an
                    // empty first page shows the placeholder.
                    canLoadMore = Const.judgeListNull(deviceStateList) == pageSize;
                    // After a successful page, isAllLoaded is always the inverse of canLoadMore.
                    isAllLoaded = !canLoadMore;
                    // The placeholder is shown only for an empty first page. An empty later page,
                    // such as page 3 with 0 rows, sets isAllLoaded and is still passed to setData
                    // with its page number, so earlier rows stay on screen.
                    if (pageNumber == 1 && Const.judgeListNull(deviceStateList) == 0) {
                        view = noData("", false);
                        deviceStateRecyclerView.setVisibility(View.GONE);
                    } else {
                        if (Const.notEmpty(view)) {
                            view.setVisibility(View.GONE);
                            deviceStateRecyclerView.setVisibility(View.VISIBLE);
                        }
                        deviceStateRecyclerView.setData(deviceStateList, pageNumber, pageSize);
                    }
                    break;
                // Both adapter endpoints fill adapterRecyclerView, the field findViews binds for
                // ADAPTER and OFFLINE.
                case ADAPTER_LIST:
                case DISCONNECT_ADAPTER_LIST:
                    List<AdapterBean> adapterList = ((GetAdapterListBean) baseBean).getData();
                    canLoadMore = Const.judgeListNull(adapterList) == pageSize;
                    isAllLoaded = !canLoadMore;
                    if (pageNumber == 1 && Const.judgeListNull(adapterList) == 0) {
                        view = noData("", false);
                        adapterRecyclerView.setVisibility(View.GONE);
                    } else {
                        if (Const.notEmpty(view)) {
                            view.setVisibility(View.GONE);
                            adapterRecyclerView.setVisibility(View.VISIBLE);
                        }
                        adapterRecyclerView.setData(adapterList, pageNumber, pageSize);
                    }
                    break;
                // These device lists are not paged. Any empty reply shows the placeholder, a
                // non-empty one replaces the rows through setData with no page number, and
                // canLoadMore and isAllLoaded are left as they were.
                case DEVICE_LIST_BY_PLACE:
                case DEVICE_LIST:
                case DEVICE_LIST_BY_ADAPTER:
                    List<DeviceBean> deviceList = ((GetDeviceBean) baseBean).getData();
                    if (Const.judgeListNull(deviceList) == 0) {
                        view = noData("", false);
                        deviceRecyclerView.setVisibility(View.GONE);
                    } else {
                        if (Const.notEmpty(view)) {
                            view.setVisibility(View.GONE);
                            deviceRecyclerView.setVisibility(View.VISIBLE);
                        }
                        deviceRecyclerView.setData(deviceList);
                    }
                    break;
                // The controller list follows the same unpaged rule: an empty reply shows the
                // placeholder, otherwise all rows are replaced.
                case CONTROLLER_LIST:
                    List<ControllerBean> controllerList = ((GetControllerListBean) baseBean).getData();
                    if (Const.judgeListNull(controllerList) == 0) {
                        view = noData("", false);
                        controllerRecyclerView.setVisibility(View.GONE);
                    } else {
                        if (Const.notEmpty(view)) {
                            view.setVisibility(View.GONE);
                            controllerRecyclerView.setVisibility(View.VISIBLE);
                        }
                        controllerRecyclerView.setData(controllerList);
                    }
                    break;
            }
        } else {
            // The reply arrived but was not successful. The loading footer is removed from the
            // list that belongs to this url and pageNumber is stepped back. If loading page 3
            // fails, pageNumber returns to 2 and the next scroll asks for page 3 again.
            switch (url) {
                case "project/getAdapterListByProjectGuid":
                case "project/getDisConnectedAdapterListByProjectGuid":
                    adapterRecyclerView.removeFooter();
                    break;
                case "device/getControllerList":
                    controllerRecyclerView.removeFooter();
                    break;
                case "device/getDeviceListForPlaceAndInstallPlace":
                case "running/getDeviceListByProjectAndStateForInstallPlace":
                case "device/getDeviceListForControllerAndInstallPlace":
                    deviceRecyclerView.removeFooter();
                    break;
                case "running/getCurrentStateList":
                    deviceStateRecyclerView.removeFooter();
                    break;
            }
            if (pageNumber > 1) pageNumber--;
            canLoadMore = true;
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String info) {
        // On a transport failure this does the same footer removal and page rollback as an
        // unsuccessful reply, then stops the spinner. It also calls noNet when info is
        // "alert_no_net".
        switch (url) {
            case "project/getAdapterListByProjectGuid":
            case "project/getDisConnectedAdapterListByProjectGuid":
                adapterRecyclerView.removeFooter();
                break;
            case "device/getControllerList":
                controllerRecyclerView.removeFooter();
                break;
            case "device/getDeviceListForPlaceAndInstallPlace":
            case "running/getDeviceListByProjectAndStateForInstallPlace":
            case "device/getDeviceListForControllerAndInstallPlace":
                deviceRecyclerView.removeFooter();
                break;
            case "running/getCurrentStateList":
                deviceStateRecyclerView.removeFooter();
                break;
        }
        if (pageNumber > 1) pageNumber--;
        canLoadMore = true;
        toast(info);
        swipeLayout.setRefreshing(false);
        // info must be non-null here, because equals is called on it.
        if (info.equals("alert_no_net"))
            noNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_jump_et:
                Bundle bundle = new Bundle();
                // OFFLINE and ADAPTER open the search in adapter mode, and every other kind in
                // device mode. The text comes back to onActivityResult as searchString under
                // INSTALLATION_SEARCH_CODE.
                if (deviceType == DeviceListConst.OFFLINE || deviceType == DeviceListConst.ADAPTER)
                    bundle.putInt("showType", OnlySearchConst.SEARCH_ADAPTER);
                else
                    bundle.putInt("showType", OnlySearchConst.SEARCH_DEVICE);
                jumpTo(OnlySearchActivity.class, INSTALLATION_SEARCH_CODE, bundle);
                break;
            case R.id.base_close:
                backTo(ProjectDetailActivity.class);
                break;
            // Passes the current filter so DeviceSearchActivity opens with it filled in. The
            // description and times are added only when their flags are on, matching what
            // getDeviceList sends.
            case R.id.base_right_text:
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("searchTime", searchTime);
                bundle1.putBoolean("searchDescription", searchDescription);
                if (searchDescription)
                    bundle1.putString("description", description);
                if (searchTime) {
                    bundle1.putLong("startTime", startTime);
                    bundle1.putLong("endTime", endTime);
                }
                jumpTo(DeviceSearchActivity.class, CONDITION_SEARCH_CODE, bundle1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result code keeps the current filters and page and sends no request.
        if (resultCode == RESULT_OK) {
            // The page is reset before the new filter is applied, so the new results start from
            // the first page.
            pageNumber = 1;
            switch (requestCode) {
                case INSTALLATION_SEARCH_CODE:
                    // Replaces the description even with an empty or null string. Because
                    // TextUtils.isEmpty is true for both, the lists other than place-state then
                    // send no search text, which clears the search.
                    description = intent.getStringExtra("searchString");
                    break;
                case CONDITION_SEARCH_CODE:
                    // When searchDescription comes back false, the old description stays in the
                    // field, but the place-state request no longer sends it because the flag
                    // guards it.
                    searchDescription = intent.getBooleanExtra("searchDescription", false);
                    searchTime = intent.getBooleanExtra("searchTime", false);
                    if (searchDescription)
                        description = intent.getStringExtra("description");
                    if (searchTime) {
                        startTime = intent.getLongExtra("startTime", 0);
                        // A missing start time becomes 0 and a missing end time becomes the
                        // current time in milliseconds, giving a range that runs up to now.
                        endTime = intent.getLongExtra("endTime", System.currentTimeMillis());
                    }
                    break;
            }
            getDeviceList();
        }
    }
}
