/*
 * Shared base for the app's screens. On creation each instance locks portrait, makes the status
 * bar translucent, and registers itself in a static list of open screens and a class-name map. It
 * then creates a loading dialog, calls initSDK, and hands the intent's "bundle" extra to the
 * subclass's getBundle. The static list keeps creation order, so backTo and backEnd walk it from
 * the end to finish screens above a target, and onDestroy removes entries again. Helpers cover
 * navigation that checks the target resolves before starting it, a reused toast, loading-dialog
 * show and hide posted to the UI thread, preferences, connectivity checks, and view lookup with
 * click wiring.
 */
package com.callavel.hzyjkd.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.receiver.NetBroadcastReceiver;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.widget.BswProgressDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvent, View.OnClickListener {
    //打开activity容器
    private static List<Activity> activities = new ArrayList<>();
    //打开activity名称
    private static Map<String, String> activitiesMap = new HashMap<>();
    /**
     * Cached in onCreate and used by hideVirtualKey to apply system UI flags.
     */
    private View decorView;

    /**
     * Holds the application context, not this screen, so toasts, preferences and system services
     * created from it outlive the screen.
     */
    protected Context context;
    protected Activity activity;
    public static NetBroadcastReceiver.NetEvent event;

    //等待dialog
    private BswProgressDialog bswProgressDialog;
    //Tost显示
    private Toast toast;
    //SharedPreferences 工具类
    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置页面只能为竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // The list is appended to, so its end always holds the newest screen. The map is keyed by
        // full class name with the simple name as value, and backTo and backEnd treat a non-empty
        // value as meaning the class is open.
        activities.add(this);
        activitiesMap.put(getClass().getName(), getName());
        context = getApplicationContext();
        activity = this;
        // Static, so it always points at the most recently created screen. It is set to null when
        // that screen is destroyed.
        event = this;
        //初始化加载dialog
        bswProgressDialog = new BswProgressDialog(this, R.style.progress_dialog_loading, R.string.loading);
        //高API沉浸式状态栏
        highApiEffects();
        //初始化SDK
        initSDK();
        // getBundle receives null when the intent carries no "bundle" extra, as with
        // jumpTo(Class), jumpTo(Class, int), or a null bundle passed to the other overloads.
        getBundle(getIntent().getBundleExtra("bundle"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideStatusBar() {
        // A worker thread waits 20 ms and then posts hideVirtualKey to the UI thread. The post
        // sits in finally, so it still happens if the sleep is interrupted. It acts on the
        // navigation bar, not the status bar.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    //在UI线程执行方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideVirtualKey();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 防止第三方跳转时出现双实例
     */
    private void preventCreateTwice() {
        // Finishes this screen when it is not the root of its task and was started by a launcher
        // MAIN intent.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
    }

    /**
     * 高API沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void highApiEffects() {
        // 设置状态栏透明
        getWindow().getDecorView().setFitsSystemWindows(true);
        // With fitsSystemWindows on the decor view, content is padded below the translucent status
        // bar rather than drawn under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 隐藏底部虚拟按键
     */
    private void hideVirtualKey() {
        // Below API 16 only HIDE_NAVIGATION is chosen; from 16 the stable and fullscreen layout
        // flags replace it; from 19 the immersive flags are added. Flags are applied only on API
        // 19 or later, and only when checkDeviceHasNavigationBar reports a bar; otherwise the UI
        // is left unchanged.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 16) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        }
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        if (Build.VERSION.SDK_INT >= 19 && checkDeviceHasNavigationBar()) {
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 判断app是否在前台
     */
    protected boolean isForeground() {
        // Reads the top activity of the most recent running task and returns true only when its
        // class name equals this exact class. Another screen of the app on top gives false. Any
        // exception is logged and also gives false.
        try {
            ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (Const.notEmpty(activityManager)) {
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() > 0) {
                    ComponentName componentName = taskInfo.get(0).topActivity;
                    if (getClass().getName().equals(componentName.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(getName(), e);
        }
        return false;
    }

    /**
     * 判断设备是否有虚拟导航栏
     */
    @SuppressWarnings("rawtypes")
    private boolean checkDeviceHasNavigationBar() {
        Resources resources = getResources();
        // Starts from the framework bool config_showNavigationBar, false if the resource is
        // absent. The qemu.hw.mainkeys system property, read through reflection, then overrides
        // it: "1" means no bar and "0" forces one. Any other value, or a reflection failure, keeps
        // the resource value.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Logger.e(getName(), e);
        }
        return hasNavigationBar;
    }

    /**
     * 显示加载dialog
     */
    protected void showLoadDialog() {
        // Posted to the UI thread so worker threads may call it. It is skipped while the screen is
        // finishing, and the isShowing check makes repeated calls no-ops. Exceptions are logged as
        // a full stack trace at info level.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!isFinishing()) {
                        if (bswProgressDialog != null && !bswProgressDialog.isShowing()) {
                            bswProgressDialog.show();
                        }
                    }
                } catch (Exception e) {
                    StringWriter crash = new StringWriter();
                    e.printStackTrace(new PrintWriter(crash));
                    Logger.i("Exception", crash.toString());
                }
            }
        });
    }

    /**
     * 隐藏加载dialog
     */
    protected void hideLoadDialog() {
        // Callable from any thread. Only IllegalArgumentException is caught here; other exceptions
        // propagate on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Same finishing guard as showLoadDialog. A dialog that is still showing at
                    // that point is not dismissed here, but in onDestroy.
                    if (!isFinishing()) {
                        if (bswProgressDialog != null && bswProgressDialog.isShowing()) {
                            bswProgressDialog.dismiss();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger.e(getName(), e);
                }
            }
        });
    }

    /**
     * 跳转指定Activity
     */
    protected void jumpTo(Class<?> toClass) {
        // The explicit intent is resolved with MATCH_DEFAULT_ONLY first. A class not declared in
        // the manifest resolves to null, so the call logs an error instead of throwing
        // ActivityNotFoundException.
        Intent goToIntent = new Intent(this, toClass);
        // 判断intent 指向的组件是否存在
        if (getPackageManager().resolveActivity(goToIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(goToIntent);
        } else {
            // 未找到对应的activity，防止打开未注册的activity引起闪退
            Logger.e(getName(), "activity not found for " + toClass.getSimpleName());
        }
    }

    /**
     * 跳转指定Activity
     */
    protected void jumpTo(Class<?> toClass, Bundle bundle) {
        // The bundle goes under the "bundle" key, which the target's onCreate reads back and
        // passes to getBundle.
        Intent goToIntent = new Intent(this, toClass);
        if (bundle != null) {
            goToIntent.putExtra("bundle", bundle);
        }
        // 判断intent 指向的组件是否存在
        if (getPackageManager().resolveActivity(goToIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(goToIntent);
        } else {
            // 未找到对应的activity，防止打开未注册的activity引起闪退
            Logger.e(getName(), "activity not found for " + toClass.getSimpleName());
        }
    }

    /**
     * 跳转指定Activity
     */
    protected void jumpTo(Class<?> toClass, int code) {
        Intent goToIntent = new Intent(this, toClass);
        // 判断intent 指向的组件是否存在
        if (getPackageManager().resolveActivity(goToIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            // The request code identifies this launch when the result comes back to this screen's
            // onActivityResult.
            startActivityForResult(goToIntent, code);
        } else {
            // 未找到对应的activity，防止打开未注册的activity引起闪退
            Logger.e(getName(), "activity not found for " + toClass.getSimpleName());
        }
    }

    /**
     * 跳转指定Activity
     */
    protected void jumpTo(Class<?> toClass, int code, Bundle bundle) {
        // Combines the bundle wrapping and the result request of the two overloads above, with the
        // same resolve check.
        Intent goToIntent = new Intent(this, toClass);
        if (bundle != null) {
            goToIntent.putExtra("bundle", bundle);
        }
        // 判断intent 指向的组件是否存在
        if (getPackageManager().resolveActivity(goToIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivityForResult(goToIntent, code);
        } else {
            // 未找到对应的activity，防止打开未注册的activity引起闪退
            Logger.e(getName(), "activity not found for " + toClass.getSimpleName());
        }
    }

    /**
     * Simple class name, used as the log tag and as the value stored in the open-screens map.
     */
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    protected String getName(Class<?> toClass) {
        return toClass.getSimpleName();
    }

    /**
     * Created lazily on first use from the application context, then cached for this screen.
     */
    protected SPUtils getSPUtil() {
        if (spUtils == null) {
            spUtils = SPUtils.getInstance(context);
        }
        return spUtils;
    }

    /**
     * 获取跳转时传入的bundle，在onCreate中调用
     */
    protected abstract void getBundle(Bundle bundle);

    /**
     * 初始化sdk
     */
    protected void initSDK() {

    }

    /**
     * 弹出提示信息
     */
    @SuppressLint("ShowToast")
    protected void toast(final String msg) {
        // One Toast per screen is reused. Later calls replace its text and show it again instead
        // of stacking new toasts.
        try {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
            // 修复异步处理引起的奔溃问题
        } catch (Exception e) {
            // Fallback for calls from a thread with no Looper: the toast is made and shown on the
            // UI thread, and the calling thread goes on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * 弹出提示信息
     */
    @SuppressLint("ShowToast")
    protected void toast(@StringRes final int msg) {
        // Same path as the String overload, with msg as a string resource id.
        try {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
            // 修复异步处理引起的奔溃问题
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * 关闭客户端(所有activity)
     */
    public void finishActivity() {
        // Finishes every registered screen in the app, not only this one. finish only schedules
        // destruction, so each onDestroy removes its entry later and the list is not changed
        // during this loop.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 判断activity是否存在playStack栈中
     */
    @SuppressWarnings("unchecked")
    public static boolean hasActivity(Class toClass) {
        // Matches the exact runtime class; an instance of a subclass does not count.
        for (Activity activity : activities) {
            if (toClass.equals(activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回指定页面
     */
    public static void backTo(Class<?> toClass) {
        // Walks from the newest screen and finishes each one until it reaches the newest instance
        // of toClass, which stays open. Example: with [A, B, C, D], backTo(B) finishes D and C,
        // then stops at B. Finished screens stay in the list until their own onDestroy. An unknown
        // class only logs, tagged with the newest screen's name.
        int lastIndex = activities.size();
        if (!TextUtils.isEmpty(activitiesMap.get(toClass.getName()))) {
            for (int i = lastIndex - 1; i >= 0; i--) {
                if (toClass.equals(activities.get(i).getClass())) {
                    break;
                } else {
                    activities.get(i).finish();
                }
            }
        } else {
            Logger.e(activities.get(lastIndex - 1).getClass().getSimpleName(), "activity not open for " + toClass.getSimpleName());
        }
    }

    /**
     * 关闭页面之后的页面
     */
    protected static void backEnd(Class<?> toClass) {
        // Same walk as backTo, but finish runs before the class check, so the target is closed
        // too. Example: with [A, B, C, D], backEnd(B) finishes D, C and B and leaves A.
        int lastIndex = activities.size();
        if (!TextUtils.isEmpty(activitiesMap.get(toClass.getName()))) {
            for (int i = lastIndex - 1; i >= 0; i--) {
                activities.get(i).finish();
                if (toClass.equals(activities.get(i).getClass())) {
                    break;
                }
            }
        } else {
            Logger.e(activities.get(lastIndex - 1).getClass().getSimpleName(), "activity not open for " + toClass.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed here, because hideLoadDialog skips it once the screen is
        // finishing.
        super.onDestroy();
        if (bswProgressDialog != null && bswProgressDialog.isShowing()) {
            bswProgressDialog.dismiss();
        }
        // Unregisters this instance so backTo, backEnd and hasActivity no longer see it; the map
        // entry goes with the last open instance of the class.
        activities.remove(this);
        if (!hasActivity(getClass())) {
            activitiesMap.remove(getClass().getName());
        }
        if (event == this) {
            event = null;
        }
    }

    /**
     * Empty default for NetEvent; subclasses override it to react to the value passed in.
     */
    @Override
    public void onNetChanged(int netMobile) {

    }

    /**
     * 获取网络状态，true为网络连接成功，否则网络连接失败
     */
    protected boolean isNetworkAvailable() {
        // Returns true only when an active network exists, reports isConnected, and its state is
        // CONNECTED. A null manager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * The return type is inferred from the assignment target, so a view of another type fails with
     * ClassCastException at the caller.
     */
    protected <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
    }

    protected <T extends View> T getView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * Each call inflates a fresh copy of the layout with no parent, so the returned view is not
     * part of this screen's hierarchy.
     */
    public <T extends View> T getView(@LayoutRes int layoutId, @IdRes int viewId) {
        return LayoutInflater.from(context).inflate(layoutId, null).findViewById(viewId);
    }

    /**
     * Each id's view gets this screen as its click listener, so the subclass's onClick handles
     * them all. An id missing from the content view yields null and a NullPointerException here.
     */
    protected void setOnClickListener(@IdRes int... ids) {
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            getView(ids[i]).setOnClickListener(this);
        }
    }
}
