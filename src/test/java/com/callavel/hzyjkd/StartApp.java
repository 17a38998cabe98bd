package com.callavel.hzyjkd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.SplashActivity;
import com.callavel.hzyjkd.utils.SPUtils;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. It plays Android's part under Robolectric: starts the stand-in
 * backend, points the app at it, starts the launcher screen and prints the screen it reaches and its texts.
 * With -Daccount=... -Dpassword=... it then signs in and prints the screen it lands on; with -Dpush=LOG
 * (a running log, e.g. log-001) it then sends that log's fire alert as the JPush client does and prints
 * the alarm screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        SPUtils.getInstance(app).remove("init_permission");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        }
        Activity screen = await(LoginActivity.class);
        print(screen);
        String account = System.getProperty("account");
        if (account != null) {
            type(screen, R.id.login_account, account);
            type(screen, R.id.login_password, System.getProperty("password", ""));
            click(screen, R.id.login_btn);
            waitFor("the screen after signing in",
                    () -> shadowOf(app).peekNextStartedActivity() != null || dialogTitle() != null || lastToast() != null);
            String next = nextScreen();
            if (next == null) {
                System.out.println("Stayed on LoginActivity: " + (dialogTitle() != null ? dialogTitle() : lastToast()));
                return;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next);
                Activity landed = launch(cls, new Intent().setClassName(app, next));
                waitFor("its data", () -> { idle(); return true; });
                print(landed);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            String log = System.getProperty("push");
            if (log != null) {
                firePush(log);
            }
        }
    }

    /** Sends the backend's alert for a running log as the JPush client does and prints the alarm screen. */
    private void firePush(String log) {
        // the phone's last known position, which the location stand-in reports
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2287);
        here.setLongitude(120.2115);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", server.alertPush(log)));
        AlertActivity alarm = await(AlertActivity.class);
        waitFor("the permission answer", () -> server.requests().toString().contains("checkPermission"));
        long settled = System.currentTimeMillis() + 1000;
        waitFor("the answer", () -> System.currentTimeMillis() > settled);
        print(alarm);
        BaiduMap map = ((MapView) alarm.findViewById(R.id.alert_map)).getMap();
        System.out.println("Map: centre " + map.getMapStatus().target.latitude + "," + map.getMapStatus().target.longitude
                + ", " + map.getMarkers().size() + " markers");
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            System.out.println("Service started: " + i.getComponent().getShortClassName());
        }
    }

    private void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts:" + texts);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t.length() > 0) {
                out.append(" [").append(t).append(']');
            } else if (h != null && h.length() > 0) {
                out.append(" [(").append(h).append(")]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
