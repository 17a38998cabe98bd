/*
 * Exercises the app against the backend from AppTestBase in four areas: error reports sent to the
 * log module, the crash handler, restarting after a long time in the background, and the map cloud
 * search, which uses its own local JDK HTTP server. Screens built here go into a separate list and
 * are torn down in stopOwn, alongside the base class's clean-up. A JUnit rule replaces the default
 * uncaught-exception handler with one that only records the throwable in endedBy, playing
 * Android's process-ending handler, and puts the saved handler back afterwards.
 */
package com.callavel.hzyjkd;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.map.cloud.a;
import com.baidu.platform.comjni.util.AppMD5;
import com.callavel.hzyjkd.ui.activity.IpResetActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.SplashActivity;
import com.callavel.hzyjkd.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashRestartCloudTest extends AppTestBase {

    /**
     * This is one minute in milliseconds. The long literal keeps minutes * MINUTE in long
     * arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;

    /** Plays the handler Android installs before the app starts (the one that ends the process). */
    @Rule
    public final ExternalResource androidHandler = new ExternalResource() {
        private Thread.UncaughtExceptionHandler saved;

        @Override
        protected void before() {
            // The handler is saved so that after() can restore whatever was installed before the
            // test.
            saved = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // The handler records the throwable instead of ending the process, so the test
                    // can assert on it.
                    endedBy = e;
                }
            });
        }

        @Override
        protected void after() {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    };
    /**
     * The field is volatile because the handler writes it on the crashing thread while waitFor
     * reads it on the test thread.
     */
    private volatile Throwable endedBy;

    /**
     * These are screens started through screen() rather than launch(), so this class tears them
     * down itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private HttpServer cloud;

    @After
    public void stopOwn() {
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already stopped
            }
        }
        // Only the cloud-search tests set cloud, which is why it is checked for null. The token is
        // cleared after every test.
        if (cloud != null) cloud.stop(0);
        HttpClient.setAuthToken(null);
    }

    // ------------------------------------------------------------------ error reports

    @Test
    public void caughtRequestErrorIsReportedToTheLogModule() {
        IpResetActivity ip = launch(IpResetActivity.class);
        type(ip, R.id.ip_address_et, "127.0.0.1");
        // 99999 is outside the valid port range of 0 to 65535. The test expects the server-address
        // error dialog, followed by an error report that names IllegalArgumentException.
        type(ip, R.id.ip_port_et, "99999");
        click(ip, R.id.make_sure_btn);
        assertEquals(string(R.string.server_address_error), dialogTitle());
        // The report reaches the backend asynchronously, so the test polls the backend's log list.
        waitFor("the report", () -> !server.appLogs().isEmpty());
        String report = server.appLogs().get(0);
        assertTrue(report, report.contains("\"logType\":\"error\"") && report.contains("IllegalArgumentException"));
    }

    /** The application is created after the rule has put Android's handler in place. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void uncaughtExceptionIsReportedThenEndsTheApp() throws Exception {
        // Under the lazy application, App is created on first touch, which is after the rule's
        // handler is installed. The test expects the app's crashHandler to have taken its place.
        assertSame(App.crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in worker");
            }
        });
        worker.start();
        // Both conditions must hold: the crash report has reached the backend, and the throwable
        // has reached the rule's handler.
        waitFor("the report and the end", () -> endedBy != null && !server.appLogs().isEmpty());
        assertEquals("boom in worker", endedBy.getMessage());
        String report = server.appLogs().get(0);
        assertTrue(report, report.contains("\"logType\":\"crash\"") && report.contains("boom in worker"));
    }

    // ------------------------------------------------------------------ restart after a long background

    @Test
    public void screenStartedElevenMinutesAfterBackgroundRestartsTheApp() {
        ActivityController<LoginActivity> login = screen(LoginActivity.class);
        ActivityController<IpResetActivity> ip = screen(IpResetActivity.class);
        // ip is stopped first and login last, so login stores the time, which is then moved 11
        // minutes into the past.
        toBackground(ip, login, 11);
        // Restarting after that gap is expected to finish both screens and ask for SplashActivity.
        ip.restart();
        assertTrue(login.get().isFinishing() && ip.get().isFinishing());
        assertEquals(SplashActivity.class.getName(), nextScreen());
    }

    @Test
    public void shortPauseOrTheLauncherItselfKeepsTheScreens() {
        ActivityController<LoginActivity> login = screen(LoginActivity.class);
        // A one-minute gap is expected to keep the screen alive, and restart is expected to reset
        // restartTime to 0.
        toBackground(login, null, 1);
        login.restart();
        assertFalse(login.get().isFinishing());
        assertNull(nextScreen());
        // The default of -1 tells an absent key apart from a stored 0, so the assertion checks
        // that the key exists and was reset.
        assertEquals(0L, SPUtils.getInstance(app).getLong("restartTime", -1L));

        // the launcher screen started by the user after a long pause only clears the time
        toBackground(login, null, 11);
        screen(SplashActivity.class);
        assertFalse(login.get().isFinishing());
        assertEquals(0L, SPUtils.getInstance(app).getLong("restartTime", -1L));
    }

    /**
     * This works like launch() in the base class but returns the controller, so tests can drive
     * pause, stop and restart themselves.
     */
    private <T extends android.app.Activity> ActivityController<T> screen(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(app, cls));
        screens.add(c);
        c.setup();
        idle();
        return c;
    }

    /** Stops the given screens (the last one stopped stores the time), then moves the time back. */
    private void toBackground(ActivityController<?> top, ActivityController<?> below, int minutes) {
        top.pause().stop();
        if (below != null) below.pause().stop();
        // The default of 0 makes the next assertion fail if no stop stored a time.
        long stored = SPUtils.getInstance(app).getLong("restartTime", 0L);
        assertTrue(stored > 0);
        // For example, a stored time T and 11 minutes give T - 660000 ms, as if the app went to
        // the background 11 minutes earlier.
        SPUtils.getInstance(app).put("restartTime", stored - minutes * MINUTE);
    }

    // ------------------------------------------------------------------ map cloud search

    @Test
    public void cloudSearchGivesTheParsedResultToTheListenerOnTheMainThread() throws Exception {
        final String[] query = new String[1];
        String base = cloudAnswer("{\"status\":0,\"message\":\"ok\",\"total\":1,\"size\":1,\"contents\":"
                + "[{\"title\":\"滨江商业广场\",\"address\":\"江南大道1号\",\"location\":[120.21,30.2]}]}", query);
        HttpClient.setAuthToken("tok");
        Results results = new Results();
        a search = new a();
        search.a(results);
        // With a token set, the test expects this call to return true and the listener to be
        // called later on the main looper.
        assertTrue(search.a(base + "geosearch/v3/local?geotable_id=1001&q=fire"));
        waitFor("the search result", () -> results.poi != null);
        assertEquals(0, results.error);
        assertTrue(results.onMain);
        assertEquals("滨江商业广场", results.poi.poiList.get(0).title);
        assertEquals(30.2, results.poi.poiList.get(0).latitude, 1e-9);
        // a POI search carries no token, and its sign is the MD5 of the query it signs
        String signed = query[0].substring(0, query[0].indexOf("&sign="));
        assertFalse(query[0], query[0].contains("token="));
        // indexOf("&sign=") + 6 skips the six characters of "&sign=", leaving only the signature
        // value to compare.
        assertEquals(AppMD5.getSignMD5String(signed), query[0].substring(query[0].indexOf("&sign=") + 6));
    }

    @Test
    public void cloudSearchWithoutTokenFailsWithMinusFourAndRgcCarriesTheToken() throws Exception {
        final String[] query = new String[1];
        String base = cloudAnswer("{\"status\":0,\"formatted_address\":\"杭州市滨江区\",\"location\":{\"lat\":30.2,\"lng\":120.21}}", query);
        Results results = new Results();
        a search = new a();
        search.a(results);
        // Without a token, the test expects false, an immediate callback with error -4 and an
        // empty result, and no request reaching the server, so query stays null.
        assertFalse(search.a(base + "geosearch/v3/local?q=fire"));
        assertEquals(-4, results.error);
        assertEquals(0, results.poi.size);
        assertNull(query[0]);

        HttpClient.setAuthToken("t/k");
        assertTrue(search.c(base + "cloudrgc/v1?location=30.2,120.21"));
        waitFor("the rgc result", () -> results.rgc != null);
        assertEquals(0, results.error);
        assertEquals("杭州市滨江区", results.rgc.address);
        // The slash in the token "t/k" is expected to arrive percent-encoded as %2F, placed before
        // the os parameter.
        assertTrue(query[0], query[0].contains("&token=t%2Fk&os=android"));
    }

    /** A local answer for the cloud search: every request gets the given JSON; the last query is kept. */
    private String cloudAnswer(final String json, final String[] query) throws Exception {
        // Port 0 picks a free port. The returned base URL ends with a slash, so callers append
        // paths directly.
        cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", exchange -> {
            // getRawQuery keeps the percent-escapes, so checks such as %2F see the encoding
            // exactly as sent.
            query[0] = exchange.getRequestURI().getRawQuery();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        cloud.start();
        return "http://127.0.0.1:" + cloud.getAddress().getPort() + "/";
    }

    /**
     * Keeps the last result of each kind. error starts at Integer.MIN_VALUE so that a callback
     * that never arrives cannot pass as 0.
     */
    private static class Results implements CloudListener {
        CloudSearchResult poi;
        CloudRgcResult rgc;
        int error = Integer.MIN_VALUE;
        boolean onMain;

        @Override
        public void onGetSearchResult(CloudSearchResult result, int error) {
            poi = result;
            this.error = error;
            // This records whether the search callback ran on the main looper's thread, which the
            // first cloud test asserts.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onGetDetailSearchResult(DetailSearchResult result, int error) {
        }

        @Override
        public void onGetCloudRgcResult(CloudRgcResult result, int error) {
            rgc = result;
            // The rgc callback shares the error field with the search callback, so each assertion
            // reads whichever callback ran last.
            this.error = error;
        }
    }
}
