/*
 * Keeps a static reference to the application, starts JPush, installs the crash handler and
 * watches the activity lifecycle. Push is stopped when the splash or login screen is created and
 * resumed when the main screen is created. A count of started activities records in shared
 * preferences when the last one stopped. The next non-splash start relaunches the app if more than
 * ten minutes have passed. Registration and Android IDs are fetched lazily and cached.
 */
package com.callavel.hzyjkd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.SplashActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.widget.CrashHandler;

import java.util.Date;
import java.util.Locale;

public class App extends Application {

    /**
     * Set in onCreate, so getInstance() returns null before the application object is created.
     */
    private static App app;
    public static CrashHandler crashHandler;

    public static App getInstance(){
        return app;
    }

    private String registrationId;
    private String androidId;
    /**
     * Started minus stopped activities; zero means nothing is visible.
     */
    private int foreActivity = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Undoes any earlier stopPush, since push is stopped on the splash and login screens.
        if(JPushInterface.isPushStopped(getApplicationContext())){
            JPushInterface.resumePush(getApplicationContext());
        }

        crashHandler = CrashHandler.getInstance();

        crashHandler.init(getApplicationContext(), new CrashHandler.CustomExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable ex) {
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
    }

    public String getRegistrationId() {
        // A null or empty cache triggers a fresh lookup on each call, until a non-empty ID comes
        // back.
        if(TextUtils.isEmpty(registrationId)){
            registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        if(TextUtils.isEmpty(androidId)){
            androidId = Settings.Secure.getString(App.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.i("androidId",androidId);
        }
        return androidId;
    }

    public String getDirPath(){
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }

    private class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if(activity instanceof SplashActivity || activity instanceof LoginActivity){
                if(!JPushInterface.isPushStopped(App.this.getApplicationContext())){
                    JPushInterface.stopPush(App.this.getApplicationContext());
                }
            }
            // Only creation is checked, so returning to an existing main screen does not resume
            // push.
            if(activity instanceof MainActivity){
                if(JPushInterface.isPushStopped(App.this.getApplicationContext())){
                    JPushInterface.resumePush(App.this.getApplicationContext());
                }
            }
        }
        @Override
        public void onActivityStarted(Activity activity) {
            foreActivity++;
            Logger.i("activityNum", String.format(Locale.CHINA ,"onActivityStarted  openNum = %d",foreActivity));
            // Starting the splash screen clears the stamp, so a launch through it never triggers
            // the restart below.
            if(activity instanceof SplashActivity){
                SPUtils.getInstance(getApplicationContext()).put("restartTime",0L);
            }else {
                long restartTime = SPUtils.getInstance(getApplicationContext()).getLong("restartTime", 0L);
                // Zero means no stamp is pending. Example: stopped at T and started at T plus 11
                // minutes gives 660000 ms, above 600000, so the app relaunches. The stamp is
                // cleared either way, so one background period is checked once.
                if (restartTime != 0){
                    // restart when the app was in the background for more than ten minutes
                    if(new Date().getTime() - restartTime > 10 * 60 * 1000){
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).finishActivity();
                        }
                        restartApplication();
                    }
                    SPUtils.getInstance(getApplicationContext()).put("restartTime",0L);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            foreActivity--;
            Logger.i("activityNum", String.format(Locale.CHINA ,"onActivityStopped  openNum = %d",foreActivity));
            // Only the last visible activity stopping writes the stamp. When moving between
            // activities, the next one starts before the previous stops, so the count stays above
            // zero.
            if(foreActivity == 0){
                SPUtils.getInstance(getApplicationContext()).put("restartTime",new Date().getTime());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.i("alertFinish","onActivityDestroyed");
        }
        private void restartApplication() {
            final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // getLaunchIntentForPackage can return null. CLEAR_TOP finishes any activities above a
            // running launcher instance instead of stacking a new one.
            if(Const.isEmpty(intent)){
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
