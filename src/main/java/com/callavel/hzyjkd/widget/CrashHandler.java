package com.callavel.hzyjkd.widget;

import android.content.Context;
import android.os.Build;

import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends error reports to the log module (action BuildConfig.addAppLog): the ones the screens
 * catch through sendErrorMsg, and every uncaught exception, which then goes to the app's
 * CustomExceptionHandler and on to the handler that was installed before, so the app ends as
 * Android ends it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler crashHandler;

    private Context context;
    private CustomExceptionHandler customExceptionHandler;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    public void init(Context context, CustomExceptionHandler customExceptionHandler) {
        this.context = context;
        this.customExceptionHandler = customExceptionHandler;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) must not make this handler its
        // own previous handler.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CountDownLatch sent = new CountDownLatch(1);
        report(ex, "crash", sent);
        // The report goes out on an io thread; the process ends right after the handlers below,
        // so give it a moment. The answer is delivered on the main thread, which may be the one
        // that crashed, so the wait also ends on its own.
        try {
            sent.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.e(TAG, e);
        }
        if (customExceptionHandler != null) {
            customExceptionHandler.handlerException(thread, ex);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Reports an exception that was caught; the app goes on.
     */
    public void sendErrorMsg(Throwable ex) {
        report(ex, "error", null);
    }

    private void report(Throwable ex, String logType, final CountDownLatch sent) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        Logger.e(TAG, stackTrace);

        Map<String, Object> params = new HashMap<>();
        params.put("logType", logType);
        params.put("errorMsg", stackTrace);
        params.put("appVersion", BuildConfig.VERSION_NAME);
        params.put("versionCode", BuildConfig.VERSION_CODE);
        params.put("phoneBrand", Build.MANUFACTURER);
        params.put("phoneModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("logTime", System.currentTimeMillis());
        try {
            new NetUtils(context).post(BuildConfig.addAppLog, String.valueOf(new JSONObject(params)),
                    NetUtils.LOG, new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull ResponseBody responseBody) {
                            responseBody.close();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Logger.e(TAG, String.valueOf(e));
                            if (sent != null) sent.countDown();
                        }

                        @Override
                        public void onComplete() {
                            if (sent != null) sent.countDown();
                        }
                    });
        } catch (Exception e) {
            Logger.e(TAG, e);
            if (sent != null) sent.countDown();
        }
    }

    public interface CustomExceptionHandler {
        void handlerException(Thread thread, Throwable ex);
    }
}
