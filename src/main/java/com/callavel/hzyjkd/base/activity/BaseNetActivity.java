/*
 * Sends HTTP requests through NetUtils and hands their results to the subclass callbacks success
 * and error. get, post and the object-body post each check the network and the token in turn, then
 * give NetUtils a MyObserver. The observer parses the reply with Gson into the requested BaseBean
 * class, or into a Bitmap for the validate-code request. Callers fill the shared field params
 * before a call, and the request methods set it back to null once the request is handed off. The
 * inherited actionList holds actions waiting for a token or for the network; a successful token
 * reply passes each one to recall.
 */
package com.callavel.hzyjkd.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.getBean.GetIpBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.TxtUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Subclasses must implement error and success(String, BaseBean); any of these requests may call
 * either of them.
 */
public abstract class BaseNetActivity extends BaseLayoutActivity {
    /**
     * Arguments for the next request only. get sends them with the request, and the first post
     * sends them as a JSON object body. The object-body post does not send them and only resets
     * them.
     */
    protected Map<String, Object> params;
    private NetUtils netUtils;
    /**
     * Content given to error() when the device is offline, so subclasses can tell it apart from
     * server messages.
     */
    protected final String NO_NET_TAG = "alert_no_net";

    /**
     * Passed as the content to error() by the object post when there is no token and module
     * is not NetUtils.SSO.
     */
    protected final String NO_PERMISSION = "401";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request method dereferences netUtils, so none may run before this line.
        netUtils = new NetUtils(context);
    }



    /**
     * EventBus calls this on the main thread. The worker thread waits 2500 ms and then refreshes
     * only if the activity is still in the foreground. Because the call sits in finally, it also
     * runs when the sleep is interrupted.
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
                    if (BaseNetActivity.this.isForeground()) {
                        stateChangedRefresh(event.getPushType());
                    }
                }
            }
        }).start();

    }


    /**
     * No-op hook for push refreshes. It is called from the worker thread started in
     * onMessageEvent, not the main thread.
     */
    protected void stateChangedRefresh(int pushType) {

    }



    @Override
    protected void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop. Registration and unregistration must stay
        // paired, because EventBus throws when a subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches system settings from the full URL in action, with no token check and no queueing.
     * When offline it only shows a toast and never calls error.
     */
    protected void getIp(String action) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            return;
        }
        showLoadDialog();
        try {
            String observerAction = action.contains("https://") ? "systemSettingSSL-v2.json" :
                    "systemSetting-v2.json";
            netUtils.getIp(action, new MyObserver<>(observerAction, GetIpBean.class,
                    true));
        } catch (Exception e) {
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error(action, e.getMessage());
        }
        params = null;
    }



    protected void getImage() {
        // Queued before any check, so that a missing token leads getToken's reply to replay this
        // request through recall. The observer's finally removes it again.
        actionList.add("public/getValidateCode");
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error("public/getValidateCode", NO_NET_TAG);
            params = null;
            return;
        }

        if (!netUtils.hasToken()) {
            getToken();
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        try {

            // The single-argument observer sets resultStatus to 1, so the body is read as an image
            // or as a JSON failure.
            netUtils.get("public/getValidateCode", params, NetUtils.SSO,
                    new MyObserver<>("public/getValidateCode"));
        } catch (Exception e) {
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error("public/getValidateCode", e.getMessage());
        }

        params = null;
    }

    /**
     * Checks run in this order: network, token, then dialog and send. When offline the action is
     * queued once, even if it is requested again, and error receives NO_NET_TAG.
     */
    protected <T extends BaseBean> void get(String action, Class<T> clazz,
                                            boolean isShowDialog, int module) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            hideLoadDialog();
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }

        if (!netUtils.hasToken()) {
            // Only module NetUtils.SSO waits for a token. Any other module sends the user to
            // LoginActivity, unless it is already open, and clears the cookies; the request is then
            // not sent.
            if (module == NetUtils.SSO) {
                actionList.add(action);
                getToken();
                return;
            } else {
                // If LoginActivity is already open, execution falls through and the request is
                // sent without a token.
                if (!hasActivity(LoginActivity.class)) {
                    Const.isLogoutTime = true;
                    netUtils.removeCookies();
                    finishActivity();
                    jumpTo(LoginActivity.class);
                    return;
                }
            }
        }

        if (isShowDialog) {
            showLoadDialog();
        }

        if (params == null) {
            params = new HashMap<>();
        }
        try {
            // On a throw the action leaves the queue and the dialog is hidden, so a failed send is
            // not replayed.
            netUtils.get(action, params, module, new MyObserver<>(action,
                    clazz, isShowDialog));
        } catch (Exception e) {
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }
        params = null;
    }

    /**
     * Same flow as get, but the body is params serialised as a JSON object string.
     */
    protected <T extends BaseBean> void post(String action, Class<T> clazz,
                                             boolean isShowDialog, int module) {
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            hideLoadDialog();
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }

        if (!netUtils.hasToken()) {
            if (module == NetUtils.SSO) {
                actionList.add(action);
                getToken();
                return;
            } else {
                if (!hasActivity(LoginActivity.class)) {
                    Const.isLogoutTime = true;
                    netUtils.removeCookies();
                    finishActivity();
                    jumpTo(LoginActivity.class);
                    return;
                }
            }
        }

        if (isShowDialog) {
            showLoadDialog();
        }

        if (params == null) {
            params = new HashMap<>();
        }

        try {
            // A map such as {id=3, name="a"} becomes the body {"id":3,"name":"a"}.
            JSONObject jsonObject = new JSONObject(params);
            netUtils.post(action, String.valueOf(jsonObject), module, new
                    MyObserver<>(action, clazz, isShowDialog));
        } catch (Exception e) {
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }

        params = null;
    }

    /**
     * Checks the token before the network. Unlike get, the offline branch leaves the loading
     * dialog as it is.
     */
    protected <T extends BaseBean> void post(String action, Object o, Class<T> clazz,
                                             boolean isShowDialog, int module) {
        // A call for an action that is still queued, such as its replay once the token or the
        // network is back, takes it off the queue and goes on to send it.
        if (actionList.contains(action)) {
            actionList.remove(action);
        }
        if (!netUtils.hasToken()) {
            if (module == NetUtils.SSO) {
                actionList.add(action);
                getToken();
                return;
            } else {
                // The caller receives NO_PERMISSION and then, if an AlertActivity is open,
                // receives it a second time and nothing more happens.
                error(action, NO_PERMISSION);
                toast(R.string.account_is_abnormal);
                if (hasActivity(AlertActivity.class)) {
                    error(action, NO_PERMISSION);
                    return;
                } else {
                    if (!hasActivity(LoginActivity.class)) {
                        Const.isLogoutTime = true;
                        netUtils.removeCookies();
                        finishActivity();
                        jumpTo(LoginActivity.class);
                        return;
                    }
                }
            }
        }
        // Offline calls with a token are queued for replay without a duplicate entry.
        if (!isNetworkAvailable()) {
            toast(R.string.whether_the_network_is_connected);
            error(action, NO_NET_TAG);
            params = null;
            if (!actionList.contains(action)) {
                actionList.add(action);
            }
            return;
        }

        if (isShowDialog) {
            showLoadDialog();
        }

        if (params == null) {
            params = new HashMap<>();
        }
        try {
            Gson gson = new Gson();
            // The body is Gson's serialisation of o; params plays no part in this request.
            netUtils.post(action, gson.toJson(o), module, new MyObserver<>(action,
                    clazz, isShowDialog));
        } catch (Exception e) {
            e.printStackTrace();
            error(action, e.getMessage());
            actionList.remove(action);
            hideLoadDialog();
        }
        params = null;
    }


    private void getToken() {
        // Only one token request at a time. Its actionList entry is the guard and is removed in
        // onNext or onError, or below when the request cannot be started.
        if (actionList.contains("public/getToken")) {
            return;
        }
        actionList.add("public/getToken");
        try {
            // Replaces params with an empty map, so arguments a caller had already put there are
            // dropped. onComplete clears this map after a successful token reply.
            params = new HashMap<>();
            netUtils.get("public/getToken", params, NetUtils.SSO,
                    new MyObserver<>("public/getToken", BaseBean.class, false));
        } catch (Exception e) {
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error("public/getToken", e.getMessage());
            actionList.remove("public/getToken");
            hideLoadDialog();
        }
    }

    /**
     * Exposes the NetUtils token state to subclasses.
     */
    protected boolean hasToken() {
        return netUtils.hasToken();
    }

    /**
     * Receives NO_NET_TAG, NO_PERMISSION, an exception message or a localized retry text,
     * depending on the failure path.
     */
    protected abstract void error(String action, String content);

    protected abstract void success(String action, BaseBean baseBean);

    /**
     * Receives the decoded validate-code image. BitmapFactory gives null when the bytes cannot be
     * decoded, and that null is passed through.
     */
    protected void success(String action, Bitmap bitmap) {

    }



    protected void removeCookies() {
        netUtils.removeCookies();
    }

    /**
     * resultStatus 0 parses the reply into clazz; resultStatus 1 treats it as an image reply.
     * errorBody keeps the last HTTP error body text, which is only logged.
     */
    private class MyObserver<T extends BaseBean> implements Observer<ResponseBody> {
        private String action;
        private Class<T> clazz;
        private boolean showDialog;
        private String errorBody;
        private int resultStatus = 0;

        /**
         * Leaves clazz null; the resultStatus 1 branch never reads it and parses into BaseBean
         * directly.
         */
        MyObserver(String action) {
            this.action = action;
            this.resultStatus = 1;
            showDialog = false;
        }

        MyObserver(String action, Class<T> clazz, boolean isShowDialog) {
            this.clazz = clazz;
            this.action = action;
            showDialog = isShowDialog;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        /**
         * The dialog is hidden before the stack check, so it closes even when the result is
         * dropped.
         */
        @Override
        public void onNext(@NonNull ResponseBody responseBody) {
            if (showDialog) hideLoadDialog();
            // This return comes before the try, so the finally below does not run and the action
            // stays queued.
            if (!hasActivity(activity.getClass())) {
                return;
            }
            try {
                switch (resultStatus) {
                    case 0:
                        String responseString = responseBody.string();
                        Logger.i("responseString", String.format("%s********** " +
                                "responseString " +
                                "post  %s", action,
                                responseString));
                        Gson gson = new Gson();

                        BaseBean baseBean = gson.fromJson(responseString, clazz);
                        // The token reply is parsed but not passed to success. Its guard entry is
                        // removed before the replay so that recall can request a token again.
                        if (action.equals("public/getToken")) {
                            actionList.remove("public/getToken");
                            if (Const.judgeListNull(actionList) > 0) {
                                for (String action : actionList) {
                                    recall(action);
                                }
                            }
                        } else {
                            // Settings replies skip the logout check below.
                            if (action.equals("systemSetting-v2.json") || action.equals
                                    ("systemSettingSSL-v2.json")) {
                                success(action, baseBean);
                            } else {
                                // A logout flag in the body sends the user to login, unless
                                // LoginActivity is already open. The action is dequeued and
                                // success is not called.
                                if (baseBean.isLogout()) {
                                    //返出登录
                                    if (!hasActivity(LoginActivity.class)) {
                                        Const.isLogoutTime = true;
                                        netUtils.removeCookies();
                                        finishActivity();
                                        jumpTo(LoginActivity.class);
                                    }
                                    if (actionList.contains(action)) {
                                        actionList.remove(action);
                                    }
                                    return;
                                }
                                success(action, baseBean);
                            }
                        }
                        break;
                    case 1:
                        // A missing content type, or a subtype containing "json", means the server
                        // sent a JSON reply instead of an image. For example "image/png" gives
                        // subtype "png" and is decoded as a bitmap, while "application/json" is
                        // parsed into a BaseBean.
                        MediaType mediaType = responseBody.contentType();
                        if (Const.isEmpty(mediaType)) {
                            gson = new Gson();
                            baseBean = gson.fromJson(responseBody.string(), BaseBean.class);
                            success(action, baseBean);
                            Logger.i("responseString", String.format("%s********** 图片获取失败 ",
                                    action));
                            return;
                        }
                        String mediaTypeString = mediaType.subtype();
                        if (TextUtils.isEmpty(mediaTypeString)) {
                            error(action, "数据异常，请稍后重试");
                            return;
                        }
                        if (mediaTypeString.contains("json")) {
                            gson = new Gson();
                            baseBean = gson.fromJson(responseBody.string(), BaseBean.class);
                            //验证码获取失败
                            success(action, baseBean);
                            Logger.i("responseString", String.format("%s********** 图片获取失败 ",
                                    action));
                        } else {
                            success(action, BitmapFactory.decodeStream(responseBody
                                    .byteStream()));
                            Logger.i("responseString", String.format("%s********** 图片获取成功 ",
                                    action));
                        }
                default:
                    break;
            }
        } catch(IOException e){
            App.crashHandler.sendErrorMsg(e);
            e.printStackTrace();
            error(action, e.getMessage());
        } finally{
            // Returns inside the try also pass through here, so every parsed or failed reply
            // leaves the queue.
            if (actionList.contains(action)) {
                actionList.remove(action);
            }
        }

    }

    @Override
    public void onError(@NonNull Throwable error) {
        if (showDialog) hideLoadDialog();
        if (!hasActivity(activity.getClass())) {
            return;
        }
        // Clears the token guard so a later getToken can start a new request.
        if (action.equals("public/getToken")) {
            actionList.remove("public/getToken");
        }

        try {
            if (error instanceof HttpException) {
                ResponseBody responseBody = ((HttpException) error).response().errorBody();
                if (Const.notEmpty(responseBody)) {
                    errorBody = responseBody.string();
                    Logger.i("responseString", String.format("%s********** " +
                            "responseString" +
                            " get error %s content %s", action, error.toString(),
                            (TextUtils.isEmpty(errorBody) ? "" : errorBody)));
                } else {
                    Logger.i("responseString", String.format("%s********** " +
                            "responseString" +
                            " get error %s", action, error.toString()));
                }
            } else {
                Logger.i("responseString", String.format("%s********** " +
                        "responseString" +
                        " get error %s", action, error.toString()));
            }

        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }

        String errorStr = error.getMessage();

        // user/info/get receives the raw message and bypasses the 401 handling.
        if (action.equals("user/info/get")) {
            BaseNetActivity.this.error(action, errorStr);
            return;
        }

        // Retrofit's HttpException message has the form "HTTP 401 Unauthorized", so it takes the
        // login branch, which calls no error callback. An empty message, or any message without
        // "401", gives the retry text.
        if (TextUtils.isEmpty(errorStr)) {
            BaseNetActivity.this.error(action, TxtUtils.getText(context, R.string.try_later));
        } else if (errorStr.contains("401")) {
            if (!hasActivity(LoginActivity.class)) {
                Const.isLogoutTime = true;
                netUtils.removeCookies();
                finishActivity();
                jumpTo(LoginActivity.class);
            }

        } else {
            BaseNetActivity.this.error(action, TxtUtils.getText(context, R.string.try_later));
        }
    }

        @Override
        public void onComplete() {
            // RxJava calls onComplete after onNext on success but not after onError, so params is
            // cleared here only on success.
            params = null;
        }
    }
}
