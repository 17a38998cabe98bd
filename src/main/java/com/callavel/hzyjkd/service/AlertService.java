/*
 * Runs the alarm for as long as the service lives: onCreate registers with EventBus, saves the
 * audio mode and stream volumes, switches to communication mode, starts sound, vibration and
 * torch, and starts a TimerUtils countdown of 600000 and 1000 ms that calls back into onTick and
 * onFinish. Phone-state events pause the alarm on ringing and restart it on idle. CloseAlertEvent,
 * onTick and onFinish can all end the service with stopSelf. onDestroy then restores the saved
 * volumes, speakerphone and mode. The blinking thread and the main thread share the volatile
 * isFlash flag, and the camera field is guarded by the two synchronized torch methods.
 */
package com.callavel.hzyjkd.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.event.CloseAlertEvent;
import com.callavel.hzyjkd.event.PhoneEvent;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.PermissionUtils;
import com.callavel.hzyjkd.utils.TimerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a looping alarm at full volume, with vibration and, when permission check CODE_CAMERA
 * passes, a blinking torch. It stops itself once AlertActivity is gone or ten minutes have passed.
 */
public class AlertService extends Service implements TimerUtils.OnBaseTimerCallBack {
    /**
     * Fetched lazily in shake and kept, so a restart after a call reuses the same Vibrator.
     */
    private Vibrator vibrator;
    private TimerUtils timerUtils;
    private MediaPlayer mediaPlayer;
    private Camera camera;
    /**
     * Scratch Parameters object, overwritten by both openFlashLight and offFlashLight on every
     * blink.
     */
    private Camera.Parameters parameter;
    private AudioManager mAudioManager;
    /**
     * Maximum and pre-alarm volumes of the music and system streams, read once in
     * initAudioManager; setMaxVoice writes the maximums and setCurrentVoice writes the saved
     * values back.
     */
    private int maxMusic;
    private int maxSystem;
    private int currentMusic;
    private int currentSystem;
    /**
     * Audio mode in force before the switch to MODE_IN_COMMUNICATION, put back in onDestroy.
     */
    private int currentMode;
    /**
     * Set on the main thread and read by the blink thread; volatile so that clearing it in
     * stopAlert is seen by the loop, which then exits after its current on/off cycle.
     */
    private volatile boolean isFlash;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册eventBus
        EventBus.getDefault().register(this);
        // Must come before startAlert, because setMaxVoice and the speakerphone thread use
        // mAudioManager and the volumes read here.
        initAudioManager();
        startAlert();
        // 创建倒计时
        timerUtils = new TimerUtils(600000L, 1000, this);
        timerUtils.start();
    }

    /**
     * Called from onCreate and again when the phone returns to idle; each call builds a fresh
     * player, raises the volume, restarts vibration and, with camera permission, starts a blink
     * thread.
     */
    private void startAlert() {
        initMediaPlayer();
        setMaxVoice();
        shake();
        if (PermissionUtils.hasPermission(getApplicationContext(), PermissionUtils.CODE_CAMERA)) {
            flash();
        }
    }

    private void initMediaPlayer() {
        // This runs again when the alarm restarts after a phone call, so the old player is released
        // before the field is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.fire_alarm);
        // 设置报警音使用媒体音量流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置循环播放
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
                // Turns the speakerphone on one second after playback starts, on a separate thread
                // so the main thread never sleeps; the finally block switches it on even if the
                // sleep is interrupted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            mAudioManager.setSpeakerphoneOn(true);
                        }
                    }
                }).start();
            }
        });
    }

    private void shake() {
        // 振动管理器实例
        if (Const.isEmpty(vibrator))
            vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // 如果为null，则直接返回
        if (Const.isEmpty(vibrator)) {
            return;
        }
        // 使用长描述数组使得震动更有节奏
        long[] pattern = {
                300, 1000
        };
        // Pattern {300, 1000} with repeat index 0 waits 300 ms, vibrates for 1000 ms and loops
        // from the start until stopAlert cancels it.
        vibrator.vibrate(pattern, 0);
    }

    private void flash() {
        isFlash = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass lights the torch for 300 ms and then turns it off for 300 ms, so the
                // loop always ends with the torch off and the camera released; a cleared flag is
                // noticed within about 600 ms.
                while (isFlash) {
                    openFlashLight();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    offFlashLight();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Logger.e("InterruptedException", e);
                    }
                }
            }
        }).start();
    }

    /**
     * Opens the camera only when none is held, and starts a preview on a throwaway SurfaceTexture
     * so no view is needed. Any exception is logged and swallowed, so the blink loop keeps running
     * when the camera cannot be opened.
     */
    private synchronized void openFlashLight() {
        try {
            if (null == camera) {
                camera = Camera.open();
                SurfaceTexture dummy = new SurfaceTexture(0);
                camera.setPreviewTexture(dummy);
                camera.startPreview();
            }
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
        } catch (Exception e) {
            Logger.e("Exception", e);
        }
    }

    /**
     * Releases the camera and clears the field after every blink, so the camera is free between
     * blinks and the next openFlashLight opens it again.
     */
    private synchronized void offFlashLight() {
        if (null != camera) {
            parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs once per service, so setCurrentVoice always restores the volumes seen when the service
     * started, even after restarts caused by calls.
     */
    private void initAudioManager() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Const.isEmpty(mAudioManager)) {
            return;
        }
        currentMode = mAudioManager.getMode();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        maxMusic = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentMusic = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        maxSystem = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentSystem = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    private void setMaxVoice() {
        // Volume is changed only when permission check CODE_AUDIO_SETTINGS passes. Otherwise the
        // alarm plays at whatever volume is already set.
        boolean hasPermission = PermissionUtils.hasPermission(getApplicationContext(), PermissionUtils.CODE_AUDIO_SETTINGS);
        // On API 24 and up the volume changes only when notification policy access is granted;
        // below 24, or when the NotificationManager is null, the check passes.
        if (hasPermission) {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 如果是安卓7.0或7.0以上，需要先判断用户是否给与了“勿扰权限”
            if (Build.VERSION.SDK_INT < 24 || Const.isEmpty((mNotificationManager)) || mNotificationManager.isNotificationPolicyAccessGranted()) {
                // 设置报警时最大声音，不显示音量调节界面
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMusic, 0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxSystem, 0);
            }
        }
    }

    /**
     * Mirrors setMaxVoice under the same permission and policy checks, writing back currentMusic
     * and currentSystem.
     */
    private void setCurrentVoice() {
        boolean hasPermission = PermissionUtils.hasPermission(getApplicationContext(), PermissionUtils.CODE_AUDIO_SETTINGS);
        if (hasPermission) {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 如果是安卓7.0或7.0以上，需要先判断用户是否给与了“勿扰权限”
            if (Build.VERSION.SDK_INT < 24 || Const.isEmpty((mNotificationManager)) || mNotificationManager.isNotificationPolicyAccessGranted()) {
                // 恢复报警前的音量，不显示音量调节界面
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMusic, 0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentSystem, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopAlert();
        mediaPlayer.release();
        mAudioManager.setSpeakerphoneOn(false);
        mAudioManager.setMode(currentMode);
    }

    /**
     * Also used when a call rings; the player is stopped but not released, and the next
     * initMediaPlayer releases it.
     */
    private void stopAlert() {
        setCurrentVoice();
        mediaPlayer.stop();
        isFlash = false;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Checked on every tick, so closing AlertActivity stops the countdown and the service at
        // the next tick.
        if (!BaseActivity.hasActivity(AlertActivity.class)) {
            timerUtils.stop();
            stopSelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseAlertEvent event) {
        // CLOSE_ALERT_SERVICE stops the service. CLOSE_ALERT_ACTIVITY, which onFinish posts to
        // close AlertActivity, is ignored here.
        switch (event.getCloseType()) {
            case CloseAlertEvent.CLOSE_ALERT_ACTIVITY:
                break;
            case CloseAlertEvent.CLOSE_ALERT_SERVICE:
                stopSelf();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneEvent event) {
        // OFFHOOK changes nothing, so the alarm keeps the state it already has. Any unlisted state
        // value stops the alarm, just as RINGING does.
        switch (event.getPhoneState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                startAlert();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                stopAlert();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            default:
                stopAlert();
                break;
        }
    }

    @Override
    public void onFinish() {
        // When the ten minutes run out, an open AlertActivity is told to close with
        // CLOSE_ALERT_ACTIVITY before the service stops.
        if (BaseActivity.hasActivity(AlertActivity.class)) {
            EventBus.getDefault().post(new CloseAlertEvent(CloseAlertEvent.CLOSE_ALERT_ACTIVITY));
        }
        stopSelf();
    }
}
