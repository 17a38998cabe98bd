/*
 * Shows the user's projects as coloured markers on a Baidu map, with abnormal-project counts in a
 * pop-up panel, a name search box, and links to other screens. On create it starts InitService and
 * asks the server for the latest version. Each resume reloads the counts, and also the project
 * list once the map has loaded. Responses arrive in success, which draws the markers the first
 * time and refreshes them afterwards. The map, the search filter and the marker click handler
 * share allProjectList, showProjectList and markerMap. Dialogs are told apart by string tags that
 * both showDialog and the dialog click listener switch on.
 */
package com.callavel.hzyjkd.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.ProjectBean;
import com.callavel.hzyjkd.bean.baseBean.StatisticBean;
import com.callavel.hzyjkd.bean.baseBean.VersionBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.bean.getBean.GetStatisticBean;
import com.callavel.hzyjkd.bean.getBean.GetVersionBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.event.JPushInitEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.service.InitService;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.FragmentAcConst;
import com.callavel.hzyjkd.utils.Const.ProjectSwipeListConst;
import com.callavel.hzyjkd.utils.Const.SearchListConst;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getFilter supplies the name search filter that the search box drives.
 */
public class MainActivity extends BaseNetActivity implements Filterable {

    /**
     * These count labels are filled from the statistic response; projectCount shows the size of
     * the loaded list.
     */
    private TextView fireProject, faultProject, offlineProject, hiddenTroubleProject, shieldProject, projectCount;
    /**
     * Download link from the newest version response, opened when the user confirms an update
     * dialog.
     */
    private String updateUrl;
    private EditText projectSearchEt;
    private MapView projectMapView;
    private BaiduMap mBaiduMap;
    /**
     * Project behind the last clicked marker; the card's click handler reads it when the card is
     * tapped.
     */
    private ProjectBean projectBean;
    /**
     * After each list response both names point at the same list. The search filter then points
     * showProjectList at a subset, while marker clicks still index into allProjectList.
     */
    private List<ProjectBean> allProjectList, showProjectList;
    /**
     * Panel holding the abnormal-count labels; analyse_btn toggles it, and a tap outside it hides
     * it.
     */
    private View analyseDialog;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter = null;

    /**
     * These tags are handed to the dialog factory and come back in onDialogClickListener, which
     * picks its action by them.
     */
    private final String UPDATE_TAG = "update_tag";
    private final String UPDATE_TAG_RIGHT_NOW = "update_tag_right_now";
    private final String FINISH_TAG = "finish_tag";
    /**
     * Last dialog shown; onStop may dismiss it.
     */
    private BswAlertDialog mDialog;
    /**
     * Markers on the map keyed by project GUID, so later refreshes can find and reuse them.
     */
    private Map<String, Marker> markerMap = new HashMap<>();

    /**
     * pointHasAdded tells success whether the first marker drawing has happened; isMapLoaded holds
     * back list loads until the map's load callback; infoWindowShowing lets dispatchTouchEvent
     * check the next tap after a card opens; mustUpdate keeps the forced-update dialog open across
     * onStop.
     */
    private boolean pointHasAdded = false, isMapLoaded = false, infoWindowShowing = false, mustUpdate = false;
    /**
     * Card view inflated on each marker click and shown as the info window; it is set to null when
     * a tap outside it hides the window.
     */
    @SuppressLint("InflateParams")
    private LinearLayout projectCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitService is started before the version check request is sent.
        startService(new Intent(this, InitService.class));
        initLatestVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts reload on every resume. The list reloads only after the map has loaded,
        // because the first list request is made by onMapLoaded.
        getAbnormalProject();
        if (isMapLoaded) getProjectList();
    }

    /**
     * Counts, and the list once the map is ready, are only reloaded for push types up to RESET.
     */
    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        if (pushType <= JPushEvent.RESET) {
            getAbnormalProject();
            if (isMapLoaded) getProjectList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JPushInitEvent jPushInitEvent) {
        // The push id is registered only while this screen is in the foreground.
        if (isForeground()) setPushId();
    }

    private void setPushId() {
        // Request parameters are built in a fresh map before each call.
        params = new HashMap<>();
        params.put("pushId", App.getInstance().getRegistrationId());
        params.put("serviceProviderId", "1");
        get("user/push/set", BaseBean.class, false, NetUtils.SSO);
    }

    private void initLatestVersion() {
        // Asks for the latest Android build; success compares it with this build's version code.
        params = new HashMap<>();
        params.put("systemType", "android");
        get("public/checkVersion", GetVersionBean.class, false, NetUtils.SSO);
    }

    @Override
    protected void recall(String path) {
        super.recall(path);
        // Called with a request's path to issue that request again; only the two data loads are
        // re-issued here, and other paths are left to the superclass.
        switch (path) {
            case "statistic/getProjectCountStatisticInfo":
                getAbnormalProject();
                break;
            case "public/getProjectList":
                getProjectList();
                break;
        }
    }

    /**
     * Loads the counts for the analyse panel; the response fills the five labels in success.
     */
    private void getAbnormalProject() {
        get("statistic/getProjectCountStatisticInfo", GetStatisticBean.class, true, NetUtils.BUSINESS);
    }

    /**
     * Loads the project list used for the markers, the search and the screens opened from the
     * buttons; the response is handled in success.
     */
    private void getProjectList() {
        post("public/getProjectList", GetProjectListBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected void getBundle(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void findViews() {
        projectSearchEt = getView(R.id.project_search_et);
        projectMapView = getView(R.id.project_map);
        analyseDialog = getView(R.id.analyse_dialog);
        fireProject = getView(R.id.fire_project);
        faultProject = getView(R.id.fault_project);
        offlineProject = getView(R.id.offline_project);
        hiddenTroubleProject = getView(R.id.hidden_trouble_project);
        shieldProject = getView(R.id.shield_project);
        projectCount = getView(R.id.project_count);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void formatViews() {
        // The map shows its logo at bottom left and no zoom buttons, and rotation, overlooking and
        // the compass are turned off, so the view stays flat. Marker taps open a project card.
        projectMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        projectMapView.showZoomControls(false);
        mBaiduMap = projectMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
        // The first list load waits for this callback. It also sets isMapLoaded, so later resumes
        // and state changes may reload the list.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                getProjectList();
            }
        });
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        projectSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the text re-runs the name filter. Its result only moves the
                // camera; the markers stay as they are.
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All these views are routed to onClick below.
        setOnClickListener(R.id.function_btn, R.id.history_btn, R.id.analyse_btn, R.id.mine,
                R.id.project_list, R.id.fire_project, R.id.fault_project, R.id.offline_project, R.id.hidden_trouble_project, R.id.shield_project);
    }

    /**
     * Brings the markers in line with a new allProjectList without moving the camera. Example: old
     * markers for A, B and C and a new list of B and D. B is reused with a fresh icon and z-index
     * 0, D gets a new marker at z-index 1, and A and C are removed.
     */
    private void updatePoint() {
        syncProjectInfo();
        Map<String, Marker> markers = new HashMap<>();
        for (int i = 0; i < Const.judgeListNull(allProjectList); i++) {
            ProjectBean projectBean = allProjectList.get(i);
            // Markers are keyed by project GUID, so a refresh reuses the markers from earlier
            // loads and swaps their icons; a project new to the list gets its marker here. Each
            // z-index is set to the project's position in the new list, as onMarkerClick reads it.
            Marker marker = markerMap.remove(projectBean.getProjectGuid());
            if (null == marker) {
                marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().zIndex(i)
                        .position(new LatLng(projectBean.getLatitude(), projectBean.getLongitude()))
                        .icon(getMarkerBitmap(projectBean.getProjectState())));
            } else {
                marker.setIcon(getMarkerBitmap(projectBean.getProjectState()));
                marker.setZIndex(i);
            }
            markers.put(projectBean.getProjectGuid(), marker);
        }
        // The markers of projects no longer in the list leave the map.
        for (Marker marker : markerMap.values()) marker.remove();
        markerMap = markers;
    }

    private void syncProjectInfo() {

    }

    /**
     * Draws the markers the first time. With zero visible projects it shows a toast and adds
     * nothing. One project gets a marker and a zoom-15 camera centred on it. Several each get a
     * marker whose z-index equals the list position, and the camera is fitted to their bounds at
     * the map view's width and height.
     */
    private void addPoint() {
        int projectSize = Const.judgeListNull(showProjectList);
        if (projectSize == 0) {
            toast(R.string.no_corresponding_unit);
        } else if (projectSize == 1) {
            // On this path showProjectList and allProjectList are the same list, so index 0 is the
            // single project.
            ProjectBean projectBean = allProjectList.get(0);
            LatLng point = new LatLng(projectBean.getLatitude(), projectBean.getLongitude());
            MarkerOptions overlayOptions = new MarkerOptions().position(point).zIndex(0)
                    .icon(getMarkerBitmap(projectBean.getProjectState()));
            Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, 15);
            mBaiduMap.animateMapStatus(update);
            markerMap.put(projectBean.getProjectGuid(), marker);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < projectSize; i++) {
                ProjectBean projectBean = allProjectList.get(i);
                LatLng point = new LatLng(projectBean.getLatitude(), projectBean.getLongitude());
                builder.include(point);
                MarkerOptions overlayOptions = new MarkerOptions().position(point).zIndex(i)
                        .icon(getMarkerBitmap(projectBean.getProjectState()));
                Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                markerMap.put(projectBean.getProjectGuid(), marker);
            }
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), projectMapView.getWidth(), projectMapView.getHeight());
            mBaiduMap.animateMapStatus(update);
        }
    }

    /**
     * Picks the marker icon by project state: 1, 4, 5 and 8 give red; 2, 3, 91 and 92 give orange;
     * any other value gives green. Example: state 91 gives orange, state 6 gives green.
     */
    private BitmapDescriptor getMarkerBitmap(int projectState) {
        switch (projectState) {
            case 1:
            case 4:
            case 5:
            case 8:
                return BitmapDescriptorFactory.fromResource(R.drawable.point_red);
            case 2:
            case 3:
            case 91:
            case 92:
                return BitmapDescriptorFactory.fromResource(R.drawable.point_orange);
            default:
                return BitmapDescriptorFactory.fromResource(R.drawable.point_green);
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    private void showSearchProject() {
        List<LatLng> pointList = new ArrayList<>();
        if (Const.judgeListNull(showProjectList) == 0) {
            toast(R.string.no_corresponding_unit);
            return;
        }
        for (ProjectBean projectBean : showProjectList) {
            pointList.add(new LatLng(projectBean.getLatitude(), projectBean.getLongitude()));
        }
        int pointCount = Const.judgeListNull(pointList);
        if (pointCount == 1) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(pointList.get(0), 15);
            mBaiduMap.animateMapStatus(update);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < pointCount; i++) builder.include(pointList.get(i));
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), projectMapView.getWidth(), projectMapView.getHeight());
            mBaiduMap.animateMapStatus(update);
        }
    }

    /**
     * The marker's z-index is read as its position in allProjectList; addPoint and updatePoint set
     * it that way.
     */
    private BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @SuppressLint("InflateParams")
        @Override
        public boolean onMarkerClick(Marker marker) {
            //立刻把当前点编号
            int index = marker.getZIndex();
            //为projectBean赋值
            projectBean = allProjectList.get(index);
            //根据projectBean渲染布局文件
            projectCard = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_marker_project_layout, null);
            ((TextView) getView(projectCard, R.id.project_name)).setText(projectBean.getProjectName());
            ((TextView) getView(projectCard, R.id.project_fire_count)).setText(String.format(TxtUtils.getText(context, R.string.fire_count), projectBean.getFireCount()));
            ((TextView) getView(projectCard, R.id.project_early_warning_count)).setText(String.format(TxtUtils.getText(context, R.string.early_warning_count), projectBean.getEarlyFireCount()));
            ((TextView) getView(projectCard, R.id.project_fault_count)).setText(String.format(TxtUtils.getText(context, R.string.fault_count), projectBean.getFaultCount()));
            // The card opens the project's detail only while the analyse panel is hidden. It
            // passes the GUID and stores identity_id as 256 when isThreePlace is true, and 258
            // otherwise.
            projectCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (analyseDialog.getVisibility() == View.GONE) {
                        mBaiduMap.hideInfoWindow();
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectBean.getProjectGuid());
                        getSPUtil().put("identity_id", projectBean.isThreePlace() ? 256 : 258);
                        jumpTo(ProjectDetailActivity.class, bundle);
                    }
                }
            });

            // The info window sits at the marker with no y offset. The flag lets the next touch
            // down check whether it landed on the card, and the camera then centres on the marker.
            InfoWindow mInfoWindow = new InfoWindow(projectCard, marker.getPosition(), 0);
            infoWindowShowing = true;
            mBaiduMap.showInfoWindow(mInfoWindow);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.getPosition());
            mBaiduMap.animateMapStatus(update);
            // Returning true marks the marker click as handled.
            return true;
        }
    };

    @Override
    protected void success(String path, BaseBean baseBean) {
        // A failed response shows the server's message; each successful one is handled by its
        // request path.
        if (baseBean.isSuccessful()) {
            StatisticBean statisticBean;
            switch (path) {
                case "statistic/getProjectCountStatisticInfo":
                    statisticBean = ((GetStatisticBean) baseBean).getData();
                    fireProject.setText(String.format(TxtUtils.getText(context, R.string.project_fire_splice), statisticBean.getFireProjectCount()));
                    faultProject.setText(String.format(TxtUtils.getText(context, R.string.project_fault_splice), statisticBean.getFaultProjectCount()));
                    offlineProject.setText(String.format(TxtUtils.getText(context, R.string.project_offline_splice), statisticBean.getDisConnectedCount()));
                    hiddenTroubleProject.setText(String.format(TxtUtils.getText(context, R.string.project_hidden_trouble_splice), statisticBean.getFireRiskCount()));
                    shieldProject.setText(String.format(TxtUtils.getText(context, R.string.project_shield_splice), statisticBean.getShieldProjectCount()));
                    break;
                case "public/checkVersion":
                    VersionBean versionBean = ((GetVersionBean) baseBean).getData();
                    // A newer build on the server opens an update dialog, and the integer quotient
                    // of the build by 100000 above 1 makes it forced. Example: 200310 / 100000 =
                    // 2, so forced; 150000 / 100000 = 1, so optional. Any newer build of 199999 or
                    // less gives the optional dialog.
                    int latestVersion = versionBean.getBuild();
                    if (BuildConfig.VERSION_CODE < latestVersion) {
                        updateUrl = versionBean.getUrl();
                        if (1 < (latestVersion / 100000)) {
                            mustUpdate = true;
                            showDialog(R.string.update_to_use, R.string.must_update, UPDATE_TAG_RIGHT_NOW);
                        } else showDialog(R.string.update_now, R.string.APP_discovers_new_version, UPDATE_TAG);
                    }
                    break;
                case "public/getProjectList":
                    GetProjectListBean getProjectListBean = (GetProjectListBean) baseBean;
                    // Both fields take the same new list, so any active search result is replaced
                    // by the full list.
                    allProjectList = showProjectList = getProjectListBean.getData();
                    projectCount.setText(String.format(TxtUtils.getText(context, R.string.project_count), (Const.judgeListNull(showProjectList))));
                    // Only the first successful list response creates markers and moves the
                    // camera. Later responses (resume, state change, retry) only bring the markers
                    // up to date, so the camera stays where the user left it.
                    if (pointHasAdded) updatePoint();
                    else {
                        addPoint();
                        pointHasAdded = true;
                    }
                    break;
            }
        } else toast(baseBean.getMessage(context));
    }

    @Override
    protected void error(String path, String error) {
        // Request errors are shown only as a toast; no data or markers change.
        toast(error);
    }

    @Override
    protected void initSDK() {
        super.initSDK();
        // Initialises the Baidu map SDK with this context after the superclass's own setup.
        SDKInitializer.initialize(context);
    }

    @Override
    public void onClick(View v) {
        // The function and history screens get the current full list wrapped in a
        // GetProjectListBean. Each of the five count labels opens the project list for its type
        // and closes the panel.
        switch (v.getId()) {
            case R.id.function_btn:
                Bundle bundle = new Bundle();
                bundle.putInt("type", FragmentAcConst.FUN);
                bundle.putSerializable("projectList", new GetProjectListBean(allProjectList));
                jumpTo(ShowFragmentActivity.class, bundle);
                break;
            case R.id.history_btn:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("projectList", new GetProjectListBean(allProjectList));
                jumpTo(HistoryRecordActivity.class, bundle1);
                break;
            case R.id.analyse_btn:
                analyseDialog.setVisibility(analyseDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.mine:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", FragmentAcConst.MINE);
                jumpTo(ShowFragmentActivity.class, bundle2);
                break;
            case R.id.project_list:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("activityType", SearchListConst.PROJECT);
                jumpTo(SearchListActivity.class, bundle3);
                break;
            case R.id.fire_project:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("projectType", ProjectSwipeListConst.FIRE_PROJECT);
                jumpTo(ProjectSwipeListActivity.class, bundle4);
                analyseDialog.setVisibility(View.GONE);
                break;
            case R.id.fault_project:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("projectType", ProjectSwipeListConst.FAULT_PROJECT);
                jumpTo(ProjectSwipeListActivity.class, bundle5);
                analyseDialog.setVisibility(View.GONE);
                break;
            case R.id.offline_project:
                Bundle bundle6 = new Bundle();
                bundle6.putInt("projectType", ProjectSwipeListConst.OFFLINE_PROJECT);
                jumpTo(ProjectSwipeListActivity.class, bundle6);
                analyseDialog.setVisibility(View.GONE);
                break;
            case R.id.hidden_trouble_project:
                Bundle bundle7 = new Bundle();
                bundle7.putInt("projectType", ProjectSwipeListConst.HIDDEN_TROUBLE_PROJECT);
                jumpTo(ProjectSwipeListActivity.class, bundle7);
                analyseDialog.setVisibility(View.GONE);
                break;
            case R.id.shield_project:
                Bundle bundle8 = new Bundle();
                bundle8.putInt("projectType", ProjectSwipeListConst.SHIELD_PROJECT);
                jumpTo(ProjectSwipeListActivity.class, bundle8);
                analyseDialog.setVisibility(View.GONE);
                break;
        }
    }

    private void showDialog(int title, int content, String tag) {
        // Builds the dialog by tag. The exit dialog has only a title, so callers pass 0 as
        // content. The optional update dialog adds its content. The forced one has one confirm
        // button, and any key event, back included, finishes the activity.
        switch (tag) {
            case FINISH_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(title)
                        .show();
                break;
            case UPDATE_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(title)
                        .touchOutside()
                        .setContent(content)
                        .show();
                break;
            case UPDATE_TAG_RIGHT_NOW:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(title)
                        .touchOutside()
                        .onlyMakeSure()
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The key event is consumed after finishing, so it goes no
                                // further.
                                finish();
                                return true;
                            }
                        })
                        .setContent(content)
                        .setConfirm(R.string.update_right_now)
                        .show();
                break;
        }

    }

    private OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View view) {
            // Only the confirm button acts here; other buttons trigger nothing in this listener.
            if (view.getId() == R.id.dialog_confirm)
                switch (tag) {
                    case FINISH_TAG:
                        finish();
                        break;
                    case UPDATE_TAG:
                    case UPDATE_TAG_RIGHT_NOW:
                        // Opens updateUrl with ACTION_VIEW, then closes this screen.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(updateUrl));
                        startActivity(intent);
                        finishActivity();
                        break;
                }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // An open dialog is dismissed when the screen stops, unless the activity is already
        // finishing. The forced-update dialog stays, so the user still meets it on return.
        if (null != mDialog && !isFinishing() && !mustUpdate) mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored alertIdSet entry is removed when this screen is destroyed.
        getSPUtil().remove("alertIdSet");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on each finger down, before child views see it. A tap outside the focused search
        // box drops its focus. A tap outside the visible analyse panel hides it and swallows the
        // touch, so nothing under it reacts. Then, if a card was just opened, a tap outside the
        // card hides the info window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (projectSearchEt.hasFocus()) {
                Rect outRect = new Rect();
                projectSearchEt.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) projectSearchEt.clearFocus();
            }
            if (analyseDialog.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                analyseDialog.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    analyseDialog.setVisibility(View.GONE);
                    return true;
                }
            }
            if (infoWindowShowing) {
                // The flag is cleared on the first touch down after a card opens, whether or not
                // the touch lands on the card.
                infoWindowShowing = false;
                Rect outRect = new Rect();
                projectCard.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mBaiduMap.hideInfoWindow();
                    projectCard = null;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog instead of closing the screen; the dialog's confirm button
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(R.string.log_out, 0, FINISH_TAG);
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on the Filter's worker thread and publishResults on the main
        // thread, as in Android's Filter class.
        if (filter == null) {
            filter = new Filter() {
                @SuppressWarnings("all")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Empty text restores the full list instead of using the filter's result.
                    if (TextUtils.isEmpty(charSequence)) showProjectList = allProjectList;
                    else showProjectList = (List<ProjectBean>) filterResults.values;
                    showSearchProject();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    List<ProjectBean> finalProjectList = new ArrayList<>();
                    for (ProjectBean projectBean : allProjectList) {
                        // The match is a case-sensitive substring test on the project name.
                        // Example: "Park" keeps "North Park" but not "north park".
                        if (projectBean.getProjectName().contains(charSequence)) finalProjectList.add(projectBean);
                    }
                    results.count = finalProjectList.size();
                    results.values = finalProjectList;
                    Logger.e("VALUES", results.values.toString());
                    return results;
                }
            };
        }
        return filter;
    }
}
