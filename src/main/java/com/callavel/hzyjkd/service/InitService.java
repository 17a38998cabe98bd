package com.callavel.hzyjkd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.event.JPushInitEvent;
import com.callavel.hzyjkd.event.PhoneEvent;
import com.callavel.hzyjkd.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by the home screens (MainActivity, single-project ProjectDetailActivity). Each start
 * waits on a worker thread for the push registration id and then posts one
 * JPushInitEvent, on which the home screen sends the id to the server. While the service lives
 * it reports the phone's call state as PhoneEvent, so AlertService can pause the alarm during a
 * call; it stays alive for that reason.
 */
public class InitService extends Service {
    private TelephonyManager telephonyManager;
    private volatile boolean destroyed;
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Only changes are posted: listen() at once reports the current state, and an idle
            // report would restart a running alarm.
            if (state != callState) {
                callState = state;
                EventBus.getDefault().post(new PhoneEvent(state));
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!destroyed && TextUtils.isEmpty(App.getInstance().getRegistrationId())) {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Logger.e("InitService", e);
                    return;
                }
                if (!destroyed) {
                    EventBus.getDefault().post(new JPushInitEvent());
                }
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
}
