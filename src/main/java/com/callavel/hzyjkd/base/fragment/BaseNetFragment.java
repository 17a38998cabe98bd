/*
 * Runs HTTP requests through NetUtils and turns each reply into a success or error callback for
 * subclasses. Both post variants and get share one path: check the network, then the token, then
 * optionally show the loading dialog and hand NetUtils a MyObserver. The observer parses the body
 * with Gson into the caller's class and routes it to success, to a login redirect, or to error.
 * Subclasses fill the shared params map just before calling get or post, because every call clears
 * it afterwards. actionList holds actions waiting for a token, and a successful public/getToken
 * reply passes each of them to recall.
 */
package com.callavel.hzyjkd.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.widget.BswProgressDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseNetFragment extends BaseFragment {
    /**
     * Passed to error() as the message when there is no connection, so subclasses can tell it
     * apart from server failures.
     */
    private final String NO_NET_TAG = "no_net_tag";
    /**
     * Sent to error() when no token is held, and searched for inside exception messages in onError
     * to detect an authorization failure.
     */
    private final String NO_PERMISSION = "401";
    private BswProgressDialog bswProgressDialog;
    /**
     * Holds actions waiting for a token or for the network, plus "public/getToken" as the marker
     * that a token fetch is running.
     */
    private List<String> actionList = new ArrayList<>();
    private NetUtils netUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built against activity, and showLoadDialog and hideLoadDialog post to that
        // activity's UI thread.
        bswProgressDialog = new BswProgressDialog(activity, R.style.progress_dialog_loading, R.string.loading);
        netUtils = new NetUtils(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so JPushEvent reaches the fragment only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * One-shot request parameters shared by every request, so values set for one call must not be
     * filled before another call is sent.
     */
    protected Map<String, Object> params;

    /**
     * Without a network it reports NO_NET_TAG and queues the action once. Without a token, the SSO
     * module queues the action and fetches a token, while other modules report NO_PERMISSION and
     * go to login. If a LoginActivity already exists and no AlertActivity does, execution falls
     * through and the request is still sent.
     */
    protected <T extends BaseBean> void get(String action, Class<T> clazz, boolean dialog, int module) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }
        if (!netUtils.hasToken()) {
            // the SSO module waits for a token: queue the action and fetch one first
            if (module == NetUtils.SSO) {
                // Unlike the offline branch, there is no contains check here, so calling twice
                // before the token arrives queues the action twice.
                actionList.add(action);
                getToken();
                return;
            }
            error(action, NO_PERMISSION);
            toast(R.string.account_is_abnormal);
            if (BaseActivity.hasActivity(AlertActivity.class)) {
                error(action, NO_PERMISSION);
                return;
            }
            if (!BaseActivity.hasActivity(LoginActivity.class)) {
                Const.isLogoutTime = true;
                removeCookies();
                ((BaseActivity) activity).finishActivity();
                jumpTo(LoginActivity.class);
                return;
            }
        }
        if (dialog) {
            showLoadDialog();
        }
        // A null map becomes an empty one, so NetUtils always receives a map.
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            // Only failures thrown while starting the request land here. Failures after that
            // arrive in MyObserver.onError instead.
            netUtils.get(action, params, module, new MyObserver<>(action, clazz, dialog));
        } catch (Exception e) {
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }
        // Cleared whether the send succeeded or threw, so the next request starts with no
        // parameters.
        params = null;
    }

    /**
     * Same path as get, but the params map becomes the JSON body. For example, a map holding id=5
     * is sent as {"id":5}.
     */
    protected <T extends BaseBean> void post(String action, Class<T> clazz, boolean dialog, int module) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }
        if (!netUtils.hasToken()) {
            // the SSO module waits for a token: queue the action and fetch one first
            if (module == NetUtils.SSO) {
                actionList.add(action);
                getToken();
                return;
            }
            error(action, NO_PERMISSION);
            toast(R.string.account_is_abnormal);
            if (BaseActivity.hasActivity(AlertActivity.class)) {
                error(action, NO_PERMISSION);
                return;
            }
            if (!BaseActivity.hasActivity(LoginActivity.class)) {
                Const.isLogoutTime = true;
                removeCookies();
                ((BaseActivity) activity).finishActivity();
                jumpTo(LoginActivity.class);
                return;
            }
        }
        if (dialog) {
            showLoadDialog();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            netUtils.post(action, String.valueOf(new JSONObject(params)), module, new MyObserver<>(action, clazz, dialog));
        } catch (Exception e) {
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }
        params = null;
    }

    /**
     * The body is the Gson serialization of json rather than params. params is still created and
     * then cleared, so anything put there is discarded.
     */
    public <T extends BaseBean> void post(String action, Object json, Class<T> clazz, boolean dialog, int module) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }

        if (!netUtils.hasToken()) {
            // the SSO module waits for a token: queue the action and fetch one first
            if (module == NetUtils.SSO) {
                actionList.add(action);
                getToken();
                return;
            }
            error(action, NO_PERMISSION);
            toast(R.string.account_is_abnormal);
            if (BaseActivity.hasActivity(AlertActivity.class)) {
                error(action, NO_PERMISSION);
                return;
            }
            if (!BaseActivity.hasActivity(LoginActivity.class)) {
                Const.isLogoutTime = true;
                removeCookies();
                ((BaseActivity) activity).finishActivity();
                jumpTo(LoginActivity.class);
                return;
            }
        }
        if (dialog) {
            showLoadDialog();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            netUtils.post(action, new Gson().toJson(json), module, new MyObserver<>(action, clazz, dialog));
        } catch (Exception e) {
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }
        params = null;
    }

    /**
     * One instance per request, carrying the action name and target class so the shared callbacks
     * know which request finished.
     */
    private class MyObserver<T extends BaseBean> implements Observer<ResponseBody> {
        private boolean showDialog;
        private String errorBody;
        private Class<T> clazz;
        private String action;

        MyObserver(String action, Class<T> clazz, boolean showDialog) {
            this.clazz = clazz;
            this.action = action;
            this.showDialog = showDialog;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull ResponseBody responseBody) {
            if (showDialog) {
                hideLoadDialog();
            }
            try {
                // string() consumes the body, so the text is kept in responseString and reused.
                String responseString = responseBody.string();
                Logger.i("responseString", String.format("%s********** responseString post  %s", action, responseString));
                Gson gson = new Gson();
                // The getToken request passes BaseBean.class, so its reply is parsed but only its
                // arrival is used.
                T t = gson.fromJson(responseString, clazz);
                if (action.equals("user/doLogout")) {
                    removeCookies();
                }
                // A token reply triggers no success callback. Instead, the marker is dropped and
                // every waiting action is handed to recall.
                if (action.equals("public/getToken")) {
                    actionList.remove("public/getToken");
                    // token arrived: replay the actions that were waiting for it
                    if (Const.judgeListNull(actionList) > 0) {
                        // This loop variable shadows the observer's action field; the finally
                        // block below still uses the field.
                        for (String action : actionList) {
                            recall(action);
                        }
                    }
                } else {
                    // A bean flagged as logout goes to login instead of success, and the subclass
                    // receives neither success nor error for it.
                    if (t.isLogout()) {
                        if (!BaseActivity.hasActivity(LoginActivity.class)) {
                            Const.isLogoutTime = true;
                            netUtils.removeCookies();
                            ((BaseActivity) activity).finishActivity();
                            jumpTo(LoginActivity.class);
                        }
                    } else {
                        success(action, t);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                error(action, e.getMessage());
            } finally {
                // In finally, so the action leaves the queue even after an IOException.
                if (actionList.contains(action)) {
                    actionList.remove(action);
                }
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (showDialog) {
                hideLoadDialog();
            }
            // Drops the token marker, so a later call without a token can start a new fetch.
            if (action.equals("public/getToken")) {
                actionList.remove("public/getToken");
            }
            try {
                if (e instanceof HttpException) {
                    // The error body is read only for logging. IOException and
                    // NullPointerException are caught, so a logging failure does not stop the
                    // error handling below.
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    if (Const.notEmpty(responseBody)) {
                        errorBody = responseBody.string();
                        Logger.i("responseString", String.format("%s********** responseString get error %s content %s", action, e.toString(), TextUtils.isEmpty(errorBody) ? "" : errorBody));
                    } else {
                        Logger.i("responseString", String.format("%s********** responseString get error %s", action, e.toString()));
                    }
                } else {
                    Logger.i("responseString", String.format("%s********** responseString get error %s", action, e.toString()));
                }
            } catch (IOException | NullPointerException e1) {
                e1.printStackTrace();
            }
            final String message = e.getMessage();
            // With no message, the subclass gets "" and no toast is shown.
            if (TextUtils.isEmpty(message)) {
                error(action, "");
                return;
            }
            // This is a substring match, so any message containing 401 leads to the delayed login
            // redirect on a background thread.
            if (message.contains(NO_PERMISSION)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (BaseActivity.hasActivity(AlertActivity.class)) {
                                // This runs on the background thread, and error(action, message)
                                // below also runs immediately. With an AlertActivity open, the
                                // subclass therefore sees this error twice.
                                error(action, message);
                            }
                            if (!BaseActivity.hasActivity(LoginActivity.class)) {
                                Const.isLogoutTime = true;
                                jumpTo(LoginActivity.class);
                                ((BaseActivity) activity).finishActivity();
                            }
                        }

                    }
                }).start();
            } else {
                // Both branches show the same toast.
                if (message.contains("400") || message.contains("415") || message.contains("404")) {
                    toast(R.string.try_later);
                } else {
                    toast(R.string.try_later);
                }
            }
            error(action, message);
        }

        @Override
        public void onComplete() {
            // Clears params once the stream finishes.
            params = null;
        }

    }

    /**
     * msg is NO_NET_TAG, NO_PERMISSION, an exception message, or an empty string.
     */
    protected abstract void error(String action, String msg);

    /**
     * baseBean is an instance of the class passed to get or post, so implementations can cast it
     * by action.
     */
    protected abstract void success(String action, BaseBean baseBean);

    /**
     * Allows at most one token fetch at a time, using module NetUtils.SSO and no dialog. The
     * marker is removed in onNext or onError, or when the request cannot be started.
     */
    private void getToken() {
        if (actionList.contains("public/getToken")) {
            return;
        }
        try {
            actionList.add("public/getToken");
            params = new HashMap<>();
            netUtils.get("public/getToken", params, NetUtils.SSO, new MyObserver<>("public/getToken", BaseBean.class, false));
        } catch (Exception e) {
            e.printStackTrace();
            error("public/getToken", e.getMessage());
            actionList.remove("public/getToken");
            hideLoadDialog();
        }
    }

    private void removeCookies() {
        netUtils.removeCookies();
    }

    private void showLoadDialog() {
        // Posted to the UI thread so observer callbacks on other threads can call it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bswProgressDialog != null && !bswProgressDialog.isShowing()) {
                        bswProgressDialog.show();
                    }
                } catch (Exception e) {
                    // Failures to show the dialog are logged instead of propagating.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Logger.i("Exception", sw.toString());
                }
            }
        });
    }

    private void hideLoadDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bswProgressDialog != null && bswProgressDialog.isShowing()) {
                    bswProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to refresh after a push.
     */
    protected void stateChangedRefresh(int pushType) {
    }

    /**
     * Delivered on the main thread, but the work moves to a new thread that waits 2.5 seconds.
     * isVisible is checked after the wait, and stateChangedRefresh runs on that background thread,
     * so overrides that touch views must post to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final JPushEvent event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (isVisible()) {
                        stateChangedRefresh(event.getPushType());
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it does not outlive the fragment.
        if (bswProgressDialog != null && bswProgressDialog.isShowing()) {
            bswProgressDialog.dismiss();
        }
    }
}
