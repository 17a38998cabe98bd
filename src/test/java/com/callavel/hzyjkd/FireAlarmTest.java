/*
 * Drives the fire-alarm path, from the push broadcast through the alarm screen and the siren
 * service to the handling screen and the history record. The test itself starts every screen and
 * service the app asks for. Per-test state sits in four fields: controllers of started screens,
 * controllers of started services, every MediaPlayer created, and an EventBus subscriber that
 * records posted push and close events. host() registers and hooks these before each test, and
 * closeScreens() releases them afterwards. next() and startService() drain Robolectric's queues of
 * requested starts and build the last matching one, so a test calls them right after the step that
 * should have asked for that start.
 */
package com.callavel.hzyjkd;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.callavel.hzyjkd.event.CloseAlertEvent;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.service.AlertService;
import com.callavel.hzyjkd.service.InitService;
import com.callavel.hzyjkd.ui.activity.AlertActivity;
import com.callavel.hzyjkd.ui.activity.FireHandleActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordDetailActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.ShowWebViewActivity;
import com.callavel.hzyjkd.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fire alarm: the JPush broadcast, the alarm screen, the siren service and the handling screen. The
 * tests play the host's part: they send the broadcasts the JPush client sends, start the screens and
 * services the app asks for, report the phone's position and call state, and prepare media.
 */
public class FireAlarmTest extends AppTestBase {
    /**
     * The two actions that push() broadcasts; push adds the package category and puts the payload
     * in the JPush extra.
     */
    private static final String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /**
     * Controllers kept so that closeScreens can pause, stop and destroy every screen still alive
     * after a test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * Filled by the create listener in creation order; sound() reads the newest entry.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * One subscriber per test instance, registered in host() and unregistered in closeScreens().
     */
    private final Pushes pushes = new Pushes();

    /** Records the events that the app posts. */
    public static class Pushes {
        /**
         * Push types in the order they were posted, so tests can assert both order and count.
         */
        final List<Integer> types = new ArrayList<>();
        final List<Integer> closes = new ArrayList<>();

        @Subscribe
        public void on(JPushEvent e) {
            types.add(e.getPushType());
        }

        @Subscribe
        public void on(CloseAlertEvent e) {
            closes.add(e.getCloseType());
        }
    }

    @Before
    public void host() {
        // Registered before any broadcast, so events from a test's first push are recorded.
        EventBus.getDefault().register(pushes);
        // the media framework prepares the alarm sound (the file itself is not decoded here); a length
        // beyond ten minutes, as Robolectric's looping playback multiplies its events on every loop
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // 3600000 ms is one hour, six times the ten-minute siren limit, so playback never
                // reaches the end of the media. The 0 is the preparation delay.
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Every player the app creates is recorded, including one made when the siren
                // restarts after a call.
                players.add(player);
            }
        });
    }

    @After
    public void closeScreens() {
        // EventBus.getDefault() is process-wide, so the subscriber is removed to keep it out of
        // the next test.
        EventBus.getDefault().unregister(pushes);
        // Undoes the io scheduler override that alarmScreenRules installs.
        RxJavaPlugins.reset();
        // Services are destroyed before screens. Tests that destroy a siren themselves remove it
        // from this list first, so it is not destroyed twice.
        for (ServiceController<?> c : services) {
            c.destroy();
        }
        for (ActivityController<?> c : screens) {
            // alarmScreenRules destroys its alarm screen itself, and the lifecycle calls on that
            // controller throw; the exception is swallowed for such screens.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    @Test
    public void firePushOpensTheAlarmScreenAndPostsTheRefreshEvent() {
        signIn("multi", "123456", MainActivity.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        AlertActivity alert = follow(AlertActivity.class);
        assertEquals("1号楼商铺区", text(alert, R.id.alert_place));
        // Exactly one event, of the fire type, for one pushed fire.
        assertEquals(Collections.singletonList(JPushEvent.FIRE), pushes.types);
    }

    @Test
    public void pushRules() {
        signIn("multi", "123456", MainActivity.class);
        // a fire notification opened while the app is in front neither stores the flag nor starts anything
        push(NOTIFICATION_OPENED, "{\"mType\":\"fire\",\"AlertInfo\":" + server.alertPush("log-001") + "}");
        assertNull(nextScreen());
        assertFalse(SPUtils.getInstance(app).getBoolean("firePush"));
        // a fault opens no alarm but is posted for the refresh
        push(MESSAGE_RECEIVED, server.alertPush("log-003"));
        assertNull(nextScreen());
        // a fire while an alarm is open opens no second one
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        follow(AlertActivity.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        assertNull(nextScreen());
        // The fault push is posted and so is each fire, including the second fire that opened no
        // screen. The opened notification posted nothing.
        assertEquals(Arrays.asList(JPushEvent.FAULT, JPushEvent.FIRE, JPushEvent.FIRE), pushes.types);
    }

    @Test
    public void openedFireNotificationInTheBackgroundBringsTheHomeBackOnItsMonitorTab() {
        // Keeps the controller so that the test can stop and later restart the home as the system
        // would.
        ActivityController<ProjectDetailActivity> home = signInKeeping("single", ProjectDetailActivity.class);
        // Waits until the monitor tab has loaded, so it is the tab in use before switching.
        waitFor("the monitor tab", () -> count("running/getCurrentStateList") > 0);
        // Switching to the file tab first makes the return to the monitor tab observable.
        click(home.get(), R.id.file_tab);
        home.pause().stop();
        // The process is reported as cached, so the opened notification is handled as arriving in
        // the background.
        background(true);
        push(NOTIFICATION_OPENED, "{\"mType\":\"fire\",\"AlertInfo\":" + server.alertPush("log-105") + "}");
        assertTrue(SPUtils.getInstance(app).getBoolean("firePush"));
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue(front.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Compared with ==, so no flags beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, front.getFlags());
        // the launcher intent brings the existing task to front: its top screen comes back
        background(false);
        // Restart and resume stand for the existing task coming to front, instead of a new
        // MainActivity being started.
        home.restart().resume();
        idle();
        assertTrue(home.get().findViewById(R.id.monitor_tab).isSelected());
        assertFalse(home.get().findViewById(R.id.file_tab).isSelected());
        // Coming back to the monitor tab clears the stored flag.
        assertFalse(SPUtils.getInstance(app).getBoolean("firePush"));
    }

    @Test
    public void firePushReloadsTheOpenDeviceStateList() {
        signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("the monitor list", () -> count("running/getCurrentStateList") > 0);
        // The count before the push; the wait below needs at least one more list request after it.
        int before = count("running/getCurrentStateList");
        push(MESSAGE_RECEIVED, server.alertPush("log-105"));
        waitFor("the list to reload", () -> count("running/getCurrentStateList") > before);
    }

    @Test
    public void alarmScreenShowsThePlaceTheMapAndTheDistanceAndIKnowClosesIt() {
        // Parsed once, so the same payload is sent and its happenTime can be compared with the
        // screen.
        JsonObject alert = JsonParser.parseString(server.alertPush("log-001")).getAsJsonObject();
        locate(30.2287, 120.2115); // 0.02° north of the place
        signIn("multi", "123456", MainActivity.class);
        push(MESSAGE_RECEIVED, alert.toString());
        AlertActivity screen = follow(AlertActivity.class);
        // Starts the service the alarm path asked for, as Android would, before the screen's
        // fields are read.
        startService(AlertService.class);
        assertEquals(alert.get("happenTime").getAsString(), text(screen, R.id.alert_time));
        assertEquals("1号楼商铺区", text(screen, R.id.alert_place));
        assertEquals("滨江商业广场1号楼1-3层", text(screen, R.id.alert_address));
        BaiduMap map = ((MapView) screen.findViewById(R.id.alert_map)).getMap();
        // The map centres on the place at 30.2087, which is 0.02° south of the phone, and the
        // first marker sits there too.
        assertAt(30.2087, 120.2115, map.getMapStatus().target);
        assertAt(30.2087, 120.2115, map.getMarkers().get(0).getPosition());
        waitFor("the distance", () -> screen.findViewById(R.id.alert_to_you).getVisibility() == View.VISIBLE);
        assertEquals("2.23km", text(screen, R.id.alert_distance));
        // The second marker is the phone's position reported by locate.
        assertAt(30.2287, 120.2115, map.getMarkers().get(1).getPosition());
        // multi may handle fires in prj-001; the permission is asked for the place's GUID
        waitFor("handle now", () -> screen.findViewById(R.id.alert_handle_now).getVisibility() == View.VISIBLE);
        // lastRequest returns the whole recorded request, and the JSON fragment is searched in it.
        // A missing request would give null and throw here.
        assertTrue(lastRequest("project/checkPermission").contains("\"placeId\":\"plc-001\""));

        click(screen, R.id.alert_i_know);
        assertTrue(screen.isFinishing());
        // Closing posts a single event that closes the siren service.
        assertEquals(Collections.singletonList(CloseAlertEvent.CLOSE_ALERT_SERVICE), pushes.closes);
        assertTrue(SPUtils.getInstance(app).getBoolean("firePush"));
    }

    @Test
    public void alarmScreenRules() {
        locate(30.3141, 120.2803); // 0.002° north of prj-002
        signIn("single", "123456", ProjectDetailActivity.class);
        // requests run on the calling thread, so an answer that changes nothing has surely arrived
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        // log-105 has no place: the project's name, address and position stand in
        push(MESSAGE_RECEIVED, server.alertPush("log-105"));
        // Keeps the controller, because this test destroys the screen itself later.
        ActivityController<AlertActivity> alert = next(AlertActivity.class);
        AlertActivity screen = alert.get();
        assertEquals("城东化工仓储中心", text(screen, R.id.alert_place));
        assertEquals("杭州市上城区九堡路88号", text(screen, R.id.alert_address));
        // The project's position, 30.3121, is 0.002° south of the phone at 30.3141.
        assertAt(30.3121, 120.2803, ((MapView) screen.findViewById(R.id.alert_map)).getMap().getMapStatus().target);
        waitFor("the distance", () -> text(screen, R.id.alert_distance).length() > 0);
        // 0.002° of latitude × about 111,195 m per degree ≈ 222.4 m, shown in metres with one
        // decimal.
        assertEquals("222.4m", text(screen, R.id.alert_distance));
        // single may not handle fires: no "handle now"
        assertTrue(lastRequest("project/checkPermission").contains("\"placeId\":\"all\""));
        assertEquals(View.GONE, screen.findViewById(R.id.alert_handle_now).getVisibility());
        // back closes it like "I know"
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList(CloseAlertEvent.CLOSE_ALERT_SERVICE), pushes.closes);
        assertTrue(SPUtils.getInstance(app).getBoolean("firePush"));
        // once it is gone, it no longer asks for the phone's position, and the next fire opens a new one
        alert.pause().stop().destroy();
        // No location listeners may remain once the screen is gone.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        push(MESSAGE_RECEIVED, server.alertPush("log-105"));
        follow(AlertActivity.class);
    }

    @Test
    public void sirenLoopsAtFullVolumeVibratesFlashesAndPausesWhileThePhoneRings() {
        // the user allowed the camera at first start and the volume settings
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts at volume 3, so the siren's raise to the maximum and the return to 3 afterwards
        // can both be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        signIn("multi", "123456", MainActivity.class);
        startService(InitService.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        AlertActivity screen = follow(AlertActivity.class);
        ServiceController<AlertService> siren = startService(AlertService.class);
        // The newest player created, which the siren service just started.
        MediaPlayer sound = sound();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        assertTrue(sound.isLooping());
        assertEquals(R.raw.fire_alarm, shadowOf(sound).getSourceResId());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibration pattern must be 300 then 1000.
        assertArrayEquals(new long[]{300, 1000}, shadowOf(vibrator).getPattern());
        // The torch is switched asynchronously, so its mode is polled until it is on.
        waitFor("the torch on", () -> Camera.Parameters.FLASH_MODE_TORCH.equals(torch()));

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // idle lets the call-state listener run before the effects are checked.
        idle();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(sound).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        // While the phone rings, the volume is back at 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        waitFor("the torch off", () -> Camera.Parameters.FLASH_MODE_OFF.equals(torch()));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        // Reads the newest player again, so the check holds whether the restart reuses the player
        // or creates a new one.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound()).getState());
        assertTrue(shadowOf(vibrator).isVibrating());

        click(screen, R.id.alert_i_know);
        // The alarm's close button must make the service stop itself.
        assertTrue(shadowOf(siren.get()).isStoppedBySelf());
        // Removed from the list before destroying it here, so closeScreens does not destroy it a
        // second time.
        services.remove(siren);
        siren.destroy();
        // After destroy the player is in its END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound()).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void sirenGivesBackTheAudioModeAndTheSpeakerWhenItEnds() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        signIn("multi", "123456", MainActivity.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        follow(AlertActivity.class);
        ServiceController<AlertService> siren = startService(AlertService.class);
        // While the siren runs, the audio mode is set to in-communication and the speaker comes
        // on.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        waitFor("the speaker on", audio::isSpeakerphoneOn);
        services.remove(siren);
        siren.destroy();
        // Destroying the service restores the normal mode and turns the speaker off.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void sirenStopsAfterTenMinutesAndClosesTheAlarm() {
        signIn("multi", "123456", MainActivity.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        AlertActivity screen = follow(AlertActivity.class);
        ServiceController<AlertService> siren = startService(AlertService.class);
        // After nine minutes of virtual time the alarm is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(screen.isFinishing());
        // One more minute reaches ten, which finishes the screen and stops the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(siren.get()).isStoppedBySelf());
    }

    @Test
    public void handlingFromTheAlarmRecordsAFalseAlarmAndClosesBothScreens() {
        // The happenTime from the payload must appear inside the handling screen's device text.
        String happened = JsonParser.parseString(server.alertPush("log-001")).getAsJsonObject().get("happenTime").getAsString();
        signIn("multi", "123456", MainActivity.class);
        push(MESSAGE_RECEIVED, server.alertPush("log-001"));
        AlertActivity alert = follow(AlertActivity.class);
        waitFor("handle now", () -> alert.findViewById(R.id.alert_handle_now).getVisibility() == View.VISIBLE);
        click(alert, R.id.alert_handle_now);
        FireHandleActivity handle = follow(FireHandleActivity.class);
        waitFor("the log", () -> text(handle, R.id.fire_handle_device_display).length() > 0);
        String shown = text(handle, R.id.fire_handle_device_display);
        // The assertion message is the shown text, so a failure reports what the screen displayed.
        assertTrue(shown, shown.contains("点型感烟火灾探测器") && shown.contains("1号楼3层东侧走廊") && shown.contains(happened));
        // the camera of the device opens in the web view
        click(handle, R.id.base_right_icon1);
        // getNextStartedActivity consumes the intent, so the next checks see only later starts.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), video.getComponent().getClassName());
        // The video URL is the server's base URL followed by the camera's path.
        assertEquals(server.baseUrl() + "video/cam-001.mp4", video.getBundleExtra("bundle").getString("url"));

        // Chooses the option that the record below shows as its result, then confirms.
        click(handle, R.id.alert_handle_fault_ll);
        click(handle, R.id.make_sure_btn);
        waitFor("the answer", handle::isFinishing);
        assertEquals(string(R.string.submit_successful), lastToast());
        // Submitting closes the handling screen and also the alarm it came from.
        assertTrue(alert.isFinishing());

        // the history detail of that running log shows it handled as a false alarm
        HistoryRecordDetailActivity record = record("log-001");
        waitFor("the record", () -> text(record, R.id.record_detail_processing_result).length() > 0);
        assertEquals("误报", text(record, R.id.record_detail_processing_result));
        assertEquals(string(R.string.show_treated), text(record, R.id.record_detail_processing_state));
        // The record shows the person the server stored as the handler.
        assertEquals("张伟", text(record, R.id.record_detail_processing_personnel));
    }

    @Test
    public void handlingRules() {
        signIn("multi", "123456", MainActivity.class);
        // from a history record: cancel closes only the handling screen
        HistoryRecordDetailActivity record = record("log-002");
        // The record's right-hand text turns into handle_now once the record has loaded.
        waitFor("handle now", () -> text(record, R.id.base_right_text).equals(string(R.string.handle_now)));
        click(record, R.id.base_right_text);
        FireHandleActivity handle = follow(FireHandleActivity.class);
        // Opened from a record, the handling screen hides the camera icon.
        assertEquals(View.GONE, handle.findViewById(R.id.base_right_icon1).getVisibility());
        click(handle, R.id.make_cancel);
        assertTrue(handle.isFinishing());
        // Cancel closes only the handling screen; the record stays open.
        assertFalse(record.isFinishing());
        // an already handled log is refused and the screen stays
        click(record, R.id.base_right_text);
        FireHandleActivity again = follow(FireHandleActivity.class);
        click(again, R.id.make_sure_btn);
        // The server's refusal arrives as a toast, and the screen stays open.
        waitFor("the refusal", () -> "该警情已处理".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    // ---------------------------------------------------------------- the host's part

    /** The history detail of a prj-001 running log, opened with the bundle that the history list builds. */
    private HistoryRecordDetailActivity record(String log) {
        Bundle bundle = new Bundle();
        // Both values are put as serializables, as the history list builds them.
        bundle.putSerializable("runningLogId", log);
        bundle.putSerializable("projectId", "prj-001");
        return launch(HistoryRecordDetailActivity.class, new Intent(app, HistoryRecordDetailActivity.class).putExtra("bundle", bundle));
    }

    /** Sends a broadcast as the JPush client does: category = the app's package, payload in EXTRA. */
    private void push(String action, String extra) {
        // The app's package is added as the category, and the payload goes into the JPush extra.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // idle lets the receiver and anything it posts run before the test goes on.
        idle();
    }

    /** The phone's last known position, which the location stand-in reports. */
    private void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamped with the current time, so the position counts as recent.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The app's process in the background (home key) or in front. */
    private void background(boolean inBackground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // Cached importance stands for the home key having been pressed; foreground importance
        // stands for the app being in front.
        process.importance = inBackground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Signs in and starts the screen it routes to, keeping its controller. */
    private <T extends Activity> ActivityController<T> signInKeeping(String account, Class<T> expected) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        // Waits until the app has asked for some screen; next() then drains the queue and checks
        // that it is the expected one.
        waitFor(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** Starts the screen that the app asked for last, keeping its controller. */
    private <T extends Activity> ActivityController<T> next(Class<T> expected) {
        Intent next = null;
        Intent i;
        // Drains the queue and keeps the last intent that names a component, skipping implicit
        // ones. For example, the queue [A, implicit, B] leaves next = B. With none, next stays
        // null and the assert line throws NullPointerException.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            next = i.getComponent() == null ? next : i;
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds the screen from the app's own intent and runs it to resumed with setup(); the
        // controller is kept for teardown.
        ActivityController<T> c = Robolectric.buildActivity(expected, next);
        screens.add(c);
        c.setup();
        idle();
        return c;
    }

    /** Android's part of startService, for the last start of that service that the app asked for. */
    private <S extends android.app.Service> ServiceController<S> startService(Class<S> cls) {
        Intent start = null;
        Intent i;
        // Drains the started-service queue and keeps the last start of this class. For example,
        // [AlertService, InitService, AlertService] yields the second AlertService intent.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            start = cls.getName().equals(i.getComponent().getClassName()) ? i : start;
        }
        assertNotNull(cls.getSimpleName() + " was not started", start);
        // create runs before startCommand, as on a device; the flags are 0 and the start id is 1.
        ServiceController<S> c = Robolectric.buildService(cls, start).create().startCommand(0, 1);
        services.add(c);
        idle();
        return c;
    }

    /** The torch's mode: Robolectric's cameras share their parameters. */
    private static String torch() {
        // A camera is opened just to read the mode and is released again, so later opens by the
        // app or the test still succeed.
        Camera camera = Camera.open();
        String mode = camera.getParameters().getFlashMode();
        camera.release();
        return mode;
    }

    /** The alarm sound made last. */
    private MediaPlayer sound() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private int count(String action) {
        int n = 0;
        for (String r : server.requests()) {
            // Matches on the first space-separated token. With "project/checkPermission", a token
            // ending in "/project/checkPermission" counts, while one ending in
            // "xproject/checkPermission" does not, because of the leading slash.
            if (r.split(" ")[0].endsWith("/" + action)) n++;
        }
        return n;
    }

    private String lastRequest(String action) {
        String last = null;
        for (String r : server.requests()) {
            if (r.split(" ")[0].endsWith("/" + action)) last = r;
        }
        // The last matching request, or null if there was none.
        return last;
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        // A tolerance of 1e-9 degrees means the coordinates must match practically exactly, with
        // no rounding.
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }
}
