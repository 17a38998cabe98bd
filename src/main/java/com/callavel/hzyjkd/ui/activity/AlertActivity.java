package com.callavel.hzyjkd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.AlertInfoBean;
import com.callavel.hzyjkd.bean.baseBean.CameraInfoBean;
import com.callavel.hzyjkd.bean.baseBean.PlaceBean;
import com.callavel.hzyjkd.bean.baseBean.ProjectInfoBean;
import com.callavel.hzyjkd.bean.getBean.GetPermissionListBean;
import com.callavel.hzyjkd.event.CloseAlertEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.service.AlertService;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.FireHandleConst;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 火警推送
 * </p>
 **/

public class AlertActivity extends BaseNetActivity {

    /**
     * alertToYou stays as laid out until the first location fix, when the listener makes it
     * visible.
     */
    private TextView alertTime, alertAddress, alertPlace, alertDistance, alertToYou;
    private Button alertIKnow,alertHandleNow;
    private MapView alertMap;
    private BaiduMap baiduMap;
    /**
     * Alert point fixed in formatViews, then read by every distance update and by the re-centre
     * button.
     */
    private LatLng point;
    /**
     * Created and started in initLocation, then unregistered and stopped in onDestroy.
     */
    private LocationClient mLocationClient;

    /**
     * Null when the extras lack "alertInfoBean"; canHandleJudge then skips the permission request.
     */
    private AlertInfoBean alertInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client starts here and keeps delivering fixes to bdLocationListener until onDestroy
        // stops it.
        initLocation();

        // AlertService is started each time this screen is created; the dismiss paths later post
        // CLOSE_ALERT_SERVICE to it.
        startService(new Intent(activity, AlertService.class));
        canHandleJudge();
    }

    /**
     * Builds the request parameters and posts the permission check; the reply comes back to
     * success under the same url.
     */
    private void canHandleJudge() {
        if (Const.isEmpty(alertInfoBean)){
            return;
        }
        params = new HashMap<>();
        PlaceBean placeBean = alertInfoBean.getPlaceInfo();
        if (Const.isEmpty(placeBean)||TextUtils.isEmpty(placeBean.getPlaceGuid())){
            // With no place, or a place without a guid, the check is made against "all".
            params.put("placeId", "all");
        } else {
            params.put("placeId", placeBean.getPlaceGuid());
        }
        // The project id is read without a null check, so the alert must carry project info.
        params.put("projectId", alertInfoBean.getProjectInfo().getProjectId());
        params.put("type", "P01");
        post("project/checkPermission", GetPermissionListBean.class, false, NetUtils.PERMISSION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client stops with the screen, and lets go of its listener.
        mLocationClient.unRegisterLocationListener(bdLocationListener);
        mLocationClient.stop();
        alertMap.onDestroy();
    }

    @Override
    protected void findViews() {
        alertMap = getView(R.id.alert_map);
        alertTime = getView(R.id.alert_time);
        alertAddress = getView(R.id.alert_address);
        alertPlace = getView(R.id.alert_place);
        alertDistance = getView(R.id.alert_distance);
        alertToYou = getView(R.id.alert_to_you);
        alertIKnow = getView(R.id.alert_i_know);
        alertHandleNow = getView(R.id.alert_handle_now);
    }

    @Override
    protected void initSDK() {
        super.initSDK();
        // The Baidu map SDK has to be initialized with a context before a MapView is created or
        // used.
        SDKInitializer.initialize(context);
    }

    @Override
    protected void formatViews() {
        alertMap.setLogoPosition(LogoPosition.logoPostionleftBottom);
        alertMap.showZoomControls(false);

        baiduMap = alertMap.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
        alertTime.setText(alertInfoBean.getHappenTime());
        PlaceBean placeBean = alertInfoBean.getPlaceInfo();
        // Both coordinates start at 0, and a 0 in either one counts as no location.
        double lat = 0, lon = 0;
        if (Const.notEmpty(placeBean) && Const.notEmpty(placeBean.getPlaceLocation())) {
            lat = placeBean.getPlaceLocation().getLatitude();
            lon = placeBean.getPlaceLocation().getLongitude();
            alertPlace.setText(TxtUtils.getText(placeBean.getPlaceName()));
            alertAddress.setText(TxtUtils.getText(placeBean.getPlaceAddress()));
        }
        // Falls back to the project when the place is missing or has a zero coordinate, for
        // example a place at lat 30.2, lon 0. The project name and address then replace any place
        // text set above.
        if (lat == 0 || lon == 0) {
            ProjectInfoBean projectBean = alertInfoBean.getProjectInfo();
            lat = projectBean.getProjectLocation().getLatitude();
            lon = projectBean.getProjectLocation().getLongitude();
            alertPlace.setText(TxtUtils.getText(projectBean.getProjectName()));
            alertAddress.setText(TxtUtils.getText(projectBean.getProjectAddress()));
        }
        point = new LatLng(lat, lon);
        // Centres the map on the alert point; zoom level 15 was set just before.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.fire_location);
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        baiduMap.addOverlay(option);

        // The three handled ids match the cases in onClick.
        setOnClickListener(R.id.alert_handle_now,R.id.alert_i_know, R.id.alert_location);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle extras) {
        if (extras != null) {
            // The cast throws ClassCastException if that key holds another Serializable type.
            alertInfoBean = (AlertInfoBean) extras.getSerializable("alertInfoBean");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its lifecycle forwarded, so onResume, onPause and onDestroy each pass the
        // call on to alertMap.
        alertMap.onResume();
    }

    @Override
    protected void success(String url, BaseBean bean) {
        // Any unsuccessful reply shows its message as a toast, whatever the url.
        if (bean.isSuccessful()) {
            switch (url) {
                case "project/checkPermission":
                    GetPermissionListBean getPermissionListBean = (GetPermissionListBean) bean;
                    if (getPermissionListBean.getData().contains("13100001")){
                        alertIKnow.setBackgroundResource(R.drawable.corner_white_22_solid);
                        alertIKnow.setTextColor(getResources().getColor(R.color.red));
                        alertHandleNow.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            toast(bean.getMessage(context));
        }
    }

    @Override
    protected void error(String url, String error) {
        toast(error);
    }

    @Override
    protected void onPause() {
        super.onPause();
        alertMap.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new CloseAlertEvent(CloseAlertEvent.CLOSE_ALERT_SERVICE));
            SPUtils.getInstance(context).put("firePush",true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests bd09ll coordinates, the same system as the map markers, so DistanceUtil compares
     * like with like.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps

        option.setLocationNotify(true);//GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 定位回调监听
     */
    private boolean firstIn = true;

    /**
     * Each fix refreshes the distance text. Only the first fix, while firstIn is still true, adds
     * the "im_here" marker, so later fixes never stack extra markers.
     */
    private final BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LatLng nowPoint = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
            alertToYou.setVisibility(View.VISIBLE);
            alertDistance.setText(distanceReckon(nowPoint,point));
            if (!firstIn) {
                return;
            }
            firstIn = false;

            BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.im_here);
            MarkerOptions options = new MarkerOptions().position(nowPoint).icon(bitmap2);
            baiduMap.addOverlay(options);
        }
    };

    /**
     * DistanceUtil gives metres. Above 1000 m the value becomes km, and both branches round up to
     * two decimals. For example, 1234.561 m gives "1.24km" and 850.123 m gives "850.13m".
     * doubleValue drops trailing zeros, so 1500 m gives "1.5km" and exactly 1000 m gives
     * "1000.0m".
     */
    private String distanceReckon(LatLng nowPoint,LatLng point){
        double distance = DistanceUtil.getDistance(nowPoint,point);
        if (distance>1000){
            return new BigDecimal(distance/1000).setScale(2, RoundingMode.UP).doubleValue()+"km";
        } else {
            return new BigDecimal(distance).setScale(2, RoundingMode.UP).doubleValue()+"m";
        }
    }

    /**
     * Runs on the main thread; only CLOSE_ALERT_ACTIVITY finishes this screen, and other close
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseAlertEvent event) {
        switch (event.getCloseType()){
            case CloseAlertEvent.CLOSE_ALERT_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Created on every click but filled only by the handle-now branch.
        Bundle extras = new Bundle();
        switch (view.getId()) {
            case R.id.alert_i_know:
                EventBus.getDefault().post(new CloseAlertEvent(CloseAlertEvent.CLOSE_ALERT_SERVICE));
                SPUtils.getInstance(context).put("firePush",true);
                finish();
                break;
            case R.id.alert_handle_now:
                // The alert id travels to FireHandleActivity under the key "runningLogId".
                extras.putString("runningLogId",alertInfoBean.getAlertId());
                extras.putString("projectId",alertInfoBean.getProjectInfo().getProjectId());
                CameraInfoBean cameraInfoBean = alertInfoBean.getCameraInfo();
                // cameraUrl is added only when the alert carries camera info.
                if (Const.notEmpty(cameraInfoBean)){
                    extras.putString("cameraUrl",cameraInfoBean.getCameraUrl());
                }
                extras.putInt("fireHandleFrom",FireHandleConst.FROM_ALERT);
                jumpTo(FireHandleActivity.class,extras);
                break;
            case R.id.alert_location:
                // Re-centres the map on the alert point after the user has panned away.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                break;
        }
    }
}
