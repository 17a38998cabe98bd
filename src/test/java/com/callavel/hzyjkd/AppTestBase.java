package com.callavel.hzyjkd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend: each test gets a fresh backend on a free
 * port, the app pointed at it through the preferences its server screen writes, and helpers that play
 * the host's part (starting the screens that the app asks for, waiting for network answers).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The app keeps some state in statics, which outlive one test's application under Robolectric.
        clearStatic(SPUtils.class, "instance");
        clearCollection(BaseActivity.class, "activities");
        clearCollection(BaseActivity.class, "activitiesMap");
        Const.isLogoutTime = false;
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        server = StubServer.start(0);
        SPUtils.getInstance(app).put("sso", server.baseUrl() + "sso/v2/")
                .put("hzyqyb", server.baseUrl() + "MessageProcess/v2/hzywork/")
                .put("permission", server.baseUrl() + "permission/v2/")
                .put("log", server.baseUrl() + "applog/")
                .put("init_permission", true);
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already stopped or destroyed by the app itself
            }
        }
        server.stop();
    }

    /** Starts a screen as Android would, and keeps it for the clean-up. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** Starts the screen that the app asked for last, checking that it is the expected one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = null;
        Intent i;
        // Robolectric hands out the newest start first; the rest are drained.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            next = next != null || i.getComponent() == null ? next : i;
        }
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** The screen that the app asked for last, or null. */
    protected String nextScreen() {
        Intent next = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            next = next != null || i.getComponent() == null ? next : i;
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app asks for a screen and starts it. */
    protected <T extends Activity> T await(Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(expected);
    }

    /** Signs in through the login screen and returns the screen it routes to. */
    protected <T extends Activity> T signIn(String account, String password, Class<T> expected) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return await(expected);
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }

    /** The title of the dialog shown last, or null. */
    protected String dialogTitle() {
        String title = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_title) != null) {
                title = ((TextView) d.findViewById(R.id.dialog_title)).getText().toString();
            }
        }
        return title;
    }

    protected String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void clearCollection(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        Object o = f.get(null);
        if (o instanceof Collection) {
            ((Collection<?>) o).clear();
        } else {
            ((Map<?, ?>) o).clear();
        }
    }
}
