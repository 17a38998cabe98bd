package com.callavel.hzyjkd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callavel.hzyjkd.base.activity.BaseActivity;

/**
 * Tells the newest screen (BaseActivity.event) when the connection changes: -1 none, 0 mobile
 * (or any other connected network), 1 wifi.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvent {
        void onNetChanged(int netMobile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netMobile = -1;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
            if (networkInfo != null && networkInfo.isConnected()) {
                netMobile = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
            }
            // read now: the field follows the screens as they are created and destroyed
            NetEvent event = BaseActivity.event;
            if (event != null) {
                event.onNetChanged(netMobile);
            }
        }
    }
}
