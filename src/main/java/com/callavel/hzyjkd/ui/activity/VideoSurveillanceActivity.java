/*
 * Fetches a camera's stream address and plays it in an embedded player. The camera and project
 * identifiers come from the launch bundle in getBundle. onCreate sets the title and sends the
 * device/getCameraUrl request, and success checks the reply and hands the address to playVideo.
 * playVideo builds the player view at that point, wires six listeners and binds the controller bar
 * from the layout to it. The buffering and state listeners then keep that bar in step with
 * playback.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.getBean.GetVideoUrlBean;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.widget.baiduVideo.AdvancedMediaController;
import com.callavel.hzyjkd.widget.baiduVideo.BDCloudVideoView;

import java.util.HashMap;

public class VideoSurveillanceActivity extends BaseNetActivity {

    /**
     * Both identifiers are set only when the launch bundle is not empty; otherwise the request
     * sends them as null.
     */
    private String projectGuid;
    private String cameraGuid;

    private FrameLayout videoSurveillanceHolder;
    private TextView videoSurveillanceName;
    /**
     * mediaController comes from the layout in findViews, while mVV stays null until a stream
     * address arrives, which is why the listeners check both before use.
     */
    private AdvancedMediaController mediaController = null;
    private BDCloudVideoView mVV = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.surveillance_detail);
        // The request reads projectGuid and cameraGuid, so it relies on getBundle having stored
        // them by now; the reply arrives in success or error.
        getVideoUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_surveillance;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            projectGuid = bundle.getString("projectGuid");
            cameraGuid = bundle.getString("cameraGuid");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        videoSurveillanceHolder = getView(R.id.video_surveillance_holder_fl);
        videoSurveillanceName = getView(R.id.video_surveillance_name_tv);
        mediaController = getView(R.id.media_controller_bar);
    }

    @Override
    protected void formatViews() {

    }

    @Override
    protected void formatData() {

    }

    /**
     * Replaces the shared params map with the two identifiers before calling get, which sends them
     * under the same path string that success switches on.
     */
    private void getVideoUrl() {
        params = new HashMap<>();
        params.put("projectGuid", projectGuid);
        params.put("cameraGuid", cameraGuid);
        get("device/getCameraUrl", GetVideoUrlBean.class, true, NetUtils.BUSINESS);
    }

    /**
     * 播放视频
     *
     * @param videoUrl 视频地址
     */
    private void playVideo(String videoUrl) {
        // A fresh player view is made on each call, and its listeners are attached before start is
        // reached further down.
        mVV = new BDCloudVideoView(this);
        mVV.setOnPreparedListener(onPreparedListener);
        mVV.setOnCompletionListener(onCompletionListener);
        mVV.setOnErrorListener(onErrorListener);
        mVV.setOnInfoListener(onInfoListener);
        mVV.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mVV.setOnPlayerStateListener(onPlayerStateListener);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Once the view is in the holder, the controller bar is bound to it, and only then are the
        // path set and playback started.
        videoSurveillanceHolder.addView(mVV, params);

        // Set video controller
        mediaController.setMediaPlayerControl(mVV);

        // Set video path
        mVV.setVideoPath(videoUrl);

        // Player settings
        mVV.setLogEnabled(false);
        // Probe time and timeout are set after the path but before start, which is the call that
        // begins playback.
        mVV.setMaxProbeTime(2000);
        mVV.setTimeoutInUs(1000 * 1000);

        mVV.start();
    }

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
        }
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
        }
    };

    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // The failure is only logged; returning false reports it to the player as not handled.
            Logger.i(getName(), "视频播放失败");
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mediaController != null && mVV != null) {
                // The buffered amount is scaled from the percentage with integer math, multiplying
                // first: a duration of 200 at 45 percent gives 200 * 45 = 9000, then 9000 / 100 =
                // 90.
                mediaController.onTotalCacheUpdate(mVV.getDuration() * percent / 100);
            }
        }
    };

    private BDCloudVideoView.OnPlayerStateListener onPlayerStateListener = new BDCloudVideoView.OnPlayerStateListener() {
        @Override
        public void onPlayerStateChanged(BDCloudVideoView.PlayerState newState) {
            if (mediaController != null) {
                // newState itself is not used; every state change just asks the controller to
                // refresh.
                mediaController.changeState();
            }
        }
    };

    private void showDeviceList() {
        View view = getLayoutInflater().inflate(R.layout.item_associated_device, null);
        TextView associatedDeviceName = getView(view, R.id.associated_device_name);
        TextView associatedDevicePlace = getView(view, R.id.associated_device_place);
    }

    @Override
    protected void success(String path, BaseBean bean) {
        // A reply the server marks unsuccessful shows its message and stops, so no path branch
        // runs.
        if (!bean.isSuccessful()) {
            toast(bean.getMessage(context));
            return;
        }

        GetVideoUrlBean getVideoUrlBean;
        String videoUrl;

        switch (path) {
            case "device/getCameraUrl":
                getVideoUrlBean = (GetVideoUrlBean) bean;
                videoUrl = getVideoUrlBean.getData();
                // An empty or null address shows the data-abnormal message instead of creating a
                // player.
                if (TextUtils.isEmpty(videoUrl)) {
                    toast(R.string.data_abnormal_to_use);
                    return;
                }
                playVideo(videoUrl);
                return;
            default:
                break;
        }
    }

    @Override
    protected void error(String path, String errorMsg) {
        // Request failures for any path are only shown as a toast.
        toast(errorMsg);
    }
}
