package com.callavel.hzyjkd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.SplashActivity;
import com.callavel.hzyjkd.utils.SPUtils;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. It plays Android's part under Robolectric: starts the stand-in
 * backend, points the app at it, starts the launcher screen and prints the screen it reaches and its texts.
 * With -Daccount=... -Dpassword=... it then signs in and prints the screen it lands on.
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
