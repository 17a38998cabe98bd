/*
 * Handles push broadcasts by branching on the intent action: it stores the registration ID, turns
 * custom messages into alert screens and event-bus events, and brings the main screen forward when
 * a notification is tapped while the app is in the background. Custom messages are parsed from the
 * extra JSON into an alert bean. For fire alerts, AlertActivity is opened only when none is
 * already present, and a JPushEvent carrying the message type is posted. The message is then
 * forwarded in-process through processCustomMessage. The printBundle helper only builds a log
 * string of every extra.
 */
package com.callavel.hzyjkd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.bean.baseBean.AlertInfoBean;
import com.callavel.hzyjkd.bean.getBean.GetJPushBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.JumpToUtils;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.SPUtils;

import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Every log line from this receiver uses this tag, whatever the action.
     */
    private final String TAG = "registrationId";
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "[MyReceiver]");
        try {
            Bundle bundle = intent.getExtras();
            Logger.i(TAG, String.format("[MyReceiver] onReceive ************** %s, extras: %s",
                    intent.getAction(), printBundle(bundle)));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle != null ?
                        bundle.getString("cn.jpush.android.REGISTRATION_ID") : "";
                Logger.i(TAG, String.format("[MyReceiver] ACTION_REGISTRATION_ID 接收Registration Id : %s", regId));
                // regId is an empty string when there are no extras, and null when the extras lack
                // the ID key; either value is stored as is.
                App.getInstance().setRegistrationId(regId);
                if (TextUtils.isEmpty(regId)) {
                    App.getInstance().setRegistrationId(regId);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.i(TAG, String.format("[MyReceiver] ACTION_MESSAGE_RECEIVED EXTRA_MESSAGE " +
                        "接收到推送下来的自定义消息: %s", bundle != null ? bundle.getString("cn.jpush.android.MESSAGE") : "null"));
                Logger.i(TAG, String.format("[MyReceiver] ACTION_MESSAGE_RECEIVED EXTRA_EXTRA " +
                        "接收到推送下来的自定义消息: %s", bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : "null"));
                Logger.i(TAG, String.format("[MyReceiver] ACTION_MESSAGE_RECEIVED EXTRA_CONTENT_TYPE " +
                        "接收到推送下来的自定义消息: %s", bundle != null ? bundle.getString("cn.jpush.android.CONTENT_TYPE") : "null"));
                if (bundle != null) {
                    String messageExtra = bundle.getString("cn.jpush.android.EXTRA");
                    Gson gson = new Gson();
                    // Gson returns null for a null extra string, so a message without extra JSON
                    // reaches the null check below and posts no event.
                    AlertInfoBean alertInfoBean = gson.fromJson(messageExtra, AlertInfoBean.class);
                    if(Const.notEmpty(alertInfoBean)){
                        // A message without a type opens nothing; the event is still posted below.
                        if (!BaseActivity.hasActivity(AlertActivity.class) && "fire".equals(alertInfoBean.getMType())) {
                            Bundle alertBundle = new Bundle();
                            alertBundle.putSerializable("alertInfoBean", alertInfoBean);
                            JumpToUtils.receiverJumpTo(context, AlertActivity.class, alertBundle);
                        }
                    }
                    // The event is posted whenever parsing produced a bean, even when no screen
                    // was opened, so subscribers also see non-fire types and null types.
                    if (alertInfoBean != null) {
                        EventBus.getDefault().post(new JPushEvent(alertInfoBean.getMType()));
                    }
                }
                // This runs after the alert handling, so the local broadcast is sent only once the
                // screen launch and event post have been attempted.
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent, so a missing ID is logged as 0.
                int notificationId = bundle != null ? bundle.getInt("cn.jpush.android.NOTIFICATION_ID") : 0;
                Logger.i(TAG, String.format(Locale.CHINA,
                        "[MyReceiver] 接收到推送下来的通知的ID: %d", notificationId));
                Logger.i(TAG, String.format("[MyReceiver] 接收到推送下来的通知的标题: " +
                        "ALERT = %s", bundle != null ? bundle.getString("cn.jpush.android.ALERT"):"null"));
                Logger.i(TAG, String.format("[MyReceiver] 接收到推送下来的通知的Title: " +
                        "ALERT = %s", bundle!= null ? bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"): "null"));
                Logger.i(TAG, String.format("[MyReceiver] 接收到推送下来的通知的内容: " +
                        "EXTRA = %s", bundle != null ? bundle.getString("cn.jpush.android.EXTRA"):"null"));
                Logger.i(TAG, String.format("[MyReceiver] 接收到推送下来的通知的内容: " +
                        "MESSAGE = %s", bundle != null ? bundle.getString("cn.jpush.android.MESSAGE"):"null"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.i(TAG, "[MyReceiver] 用户点击打开了通知");

                String notificationExtra = bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : null;
                Logger.i(TAG, "[MyReceiver] 用户点击所打开通知的内容：" + notificationExtra);


                if(TextUtils.isEmpty(notificationExtra)){
                    return;
                }
                Gson gson = new Gson();
                GetJPushBean getJPushBean = gson.fromJson(notificationExtra, GetJPushBean.class);
                // The notification extra wraps the alert one level deeper than a custom message,
                // so the alert bean comes from inside GetJPushBean.
                AlertInfoBean alertInfoBean = getJPushBean.getAlertInfo();
                // The else-if below is reached whenever this test fails, including a fire alert
                // tapped while an AlertActivity exists, and it checks the outer bean's type rather
                // than the alert's.
                if (Const.notEmpty(alertInfoBean) && !BaseActivity.hasActivity(AlertActivity.class)
                        && alertInfoBean.getMType().equals("fire")) {
                    //当前应用程序在后台
                    if(!Const.isRunningForeground(context)){
                        // The stored flag tells MainActivity that it was brought forward by a fire
                        // push; the fault branch stores false.
                        SPUtils.getInstance(context).put("firePush",true);
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        // The launcher category and MAIN action, combined with
                        // RESET_TASK_IF_NEEDED, make this act like a launcher tap and bring an
                        // existing task forward. NEW_TASK is required because a receiver context
                        // is not an activity.
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        mainIntent.setAction(Intent.ACTION_MAIN);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(mainIntent);
                    }
                }else if(getJPushBean.getMType().equals("fault") && !Const.isRunningForeground(context)){
                    SPUtils.getInstance(context).put("firePush",false);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(mainIntent);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.i(TAG, String.format("[MyReceiver] 用户收到到RICH PUSH CALLBACK: %s",
                        bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : "null"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The extra defaults to false when it is absent, so a missing value logs as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, String.format("[MyReceiver]%s connected state change to %s",
                        intent.getAction(), connected));
            } else {
                Logger.i(TAG, String.format("[MyReceiver] Unhandled intent - %s", intent.getAction()));
            }
        } catch (Exception e) {
            Logger.i(TAG, String.format("[MyReceiver]%s", e.toString()));
        }

    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // A null bundle yields an empty string, so the log line shows "extras: " with nothing
        // after it.
        if (bundle == null) {
            return sb.toString();
        }
        for (String key : bundle.keySet()) {
            switch (key) {
                // The notification ID is stored as an int and the connection flag as a boolean, so
                // they are read with typed getters; getString would return null for them.
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append(String.format(Locale.CHINA, "\nkey:%s, value:%d", key, bundle.getInt(key)));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append(String.format("\nkey:%s, value:%s", key, bundle.getBoolean(key)));
                    break;
                case "cn.jpush.android.EXTRA":
                    // The continue statement moves on to the next bundle key, skipping this key
                    // without appending anything.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.i(TAG, "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            // Each JSON field becomes its own line under the same bundle key. For
                            // example, {"a":"1","b":"2"} appends "key:cn.jpush.android.EXTRA,
                            // value: [a - 1]" and then "[b - 2]".
                            sb.append(String.format("\nkey:%s, value: [%s - %s]", key, myKey, json.optString(myKey)));

                        }
                    } catch (JSONException e) {
                        // Invalid JSON appends nothing for this key, but the remaining keys are
                        // still printed.
                        Logger.e(TAG, "Get message extra JSON error!");
                    }

                    break;
                default:
                    sb.append(String.format("\nkey:%s, value:%s", key, bundle.getString(key)));
                    break;
            }
        }
        return sb.toString();
    }


    // Forwards the custom message as a local broadcast while the app is in the foreground
    private void processCustomMessage(Context context, Bundle bundle) {
        // Const.isForeground is a shared static flag that this receiver only reads. When the flag
        // is false, the message is dropped without a broadcast.
        if (Const.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // Receivers must register for this exact action string with LocalBroadcastManager to
            // get the message, which never leaves the process.
            Intent msgIntent = new Intent("com.example.jpushDemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    // Extras are attached only when they parse to an object with at least one
                    // field, so "{}" is left off. Malformed JSON is logged, and the broadcast
                    // still goes out with just the message.
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {
                    Logger.i(TAG, e.getMessage());
                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

}
