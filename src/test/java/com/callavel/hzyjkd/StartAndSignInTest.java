/*
 * Robolectric tests drive the launcher, sign-in and server-setting screens against the test server
 * from the base class, and check which screen each step opens and what the app keeps in SPUtils or
 * its account database. Tests clear or seed the stored keys they rely on before launching, because
 * stored state such as init_permission, sso or a saved session decides where SplashActivity goes.
 * Backend answers arrive asynchronously and are awaited with waitFor, while checks the screen
 * makes before sending any request are asserted at once.
 */
package com.callavel.hzyjkd;

import android.Manifest;

import com.callavel.hzyjkd.db.DbUtils;
import com.callavel.hzyjkd.ui.activity.IpResetActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.SplashActivity;
import com.callavel.hzyjkd.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSignInTest extends AppTestBase {

    @Test
    public void firstStartAsksPermissionsThenOpensLogin() {
        // Without this flag the splash screen acts as on a first start and asks for permissions;
        // the test then checks that granting them sets the flag.
        SPUtils.getInstance(app).remove("init_permission");
        SplashActivity splash = launch(SplashActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CALL_PHONE));
        // A fresh int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported as granted.
        int[] granted = new int[asked.length];
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        follow(LoginActivity.class);
        assertTrue(SPUtils.getInstance(app).getBoolean("init_permission"));
    }

    @Test
    public void signInRoutesByProjectCountAndSavedSessionSkipsLogin() {
        // The routing depends on the account: "multi" lands on MainActivity and "single" on
        // ProjectDetailActivity. A later splash launch with the saved session goes straight back
        // to that same screen.
        signIn("multi", "123456", MainActivity.class);
        assertEquals("张伟", SPUtils.getInstance(app).getString("UserName"));
        launch(SplashActivity.class);
        await(MainActivity.class);

        signIn("single", "123456", ProjectDetailActivity.class);
        launch(SplashActivity.class);
        await(ProjectDetailActivity.class);
    }

    @Test
    public void signInWithoutRememberingStoresNoPassword() {
        LoginActivity login = launch(LoginActivity.class);
        // The click toggles the remember box, and the test expects it to end up unticked.
        click(login, R.id.remember_check);
        type(login, R.id.login_account, "multi");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        await(MainActivity.class);
        assertEquals("", DbUtils.init(app).hasAccount("multi").getPassword());
    }

    @Test
    public void savedSessionWhoseProjectCountFailsOpensLogin() {
        signIn("multi", "123456", MainActivity.class);
        // a permission module that answers with an error code
        SPUtils.getInstance(app).put("permission", server.baseUrl() + "applog/");
        launch(SplashActivity.class);
        await(LoginActivity.class);
    }

    @Test
    public void signInRefusals() {
        LoginActivity login = launch(LoginActivity.class);
        // An empty account is refused before any request is sent, so the dialog title can be
        // asserted without waiting.
        type(login, R.id.login_account, "");
        click(login, R.id.login_btn);
        assertEquals(string(R.string.enter_the_account), dialogTitle());

        type(login, R.id.login_account, "multi");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_btn);
        // A wrong password comes back from the server as a toast, and no next screen is started.
        waitFor("the server's message", () -> "账号或密码错误".equals(lastToast()));
        assertNull(nextScreen());

        // The "empty" account signs in but owns no projects, which shows the no-project dialog
        // instead of opening a screen.
        type(login, R.id.login_account, "empty");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        waitFor("no-project dialog", () -> string(R.string.no_project).equals(dialogTitle()));
    }

    @Test
    public void serverSettingStoresTheBackendUrls() throws Exception {
        // Removing the key first means the final assertion proves that this screen wrote it.
        SPUtils.getInstance(app).remove("sso");
        IpResetActivity ip = launch(IpResetActivity.class);
        type(ip, R.id.ip_address_et, "");
        click(ip, R.id.make_sure_btn);
        assertEquals(string(R.string.enter_the_domain_name), dialogTitle());

        // The address is well formed but nothing listens on the port, so the connection fails and
        // the address error dialog appears.
        type(ip, R.id.ip_address_et, "127.0.0.1");
        type(ip, R.id.ip_port_et, String.valueOf(closedPort()));
        click(ip, R.id.make_sure_btn);
        waitFor("the address error", () -> string(R.string.server_address_error).equals(dialogTitle()));

        type(ip, R.id.ip_port_et, String.valueOf(server.port()));
        click(ip, R.id.make_sure_btn);
        // On success the screen finishes itself, and that is the signal to check the stored URL.
        waitFor("server set", ip::isFinishing);
        assertEquals(server.baseUrl() + "sso/v2/", SPUtils.getInstance(app).getString("sso"));
    }

    /** A port where nothing answers; the app reads any error message holding "401" as a logout. */
    private static int closedPort() throws java.io.IOException {
        int port;
        do {
            // Port 0 lets the system pick a free port, and closing the socket at once leaves
            // nothing listening on it.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        } while (String.valueOf(port).contains("401"));
        return port;
    }
}
