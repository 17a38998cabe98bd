/*
 * Robolectric tests for password reset and change, registration, version checks, customer service,
 * help lists, camera lists and camera playback. Each test launches or follows screens through the
 * base class's helpers, types and clicks, then waits for results that arrive asynchronously, such
 * as toasts, dialog titles, adapter counts and the picture and SMS codes the test server last
 * issued. Those server records are the shared state the tests read back: a code is read after it
 * is shown, and a change is detected by comparing with the previous value. The helpers at the end
 * fill the password form, reach the "mine" and feature screens, answer the call permission request
 * and lay out lists so their rows exist.
 */
package com.callavel.hzyjkd;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.hzyjkd.ui.activity.AboutAppActivity;
import com.callavel.hzyjkd.ui.activity.CustomServiceActivity;
import com.callavel.hzyjkd.ui.activity.ForgetPasswordActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.RegisterActivity;
import com.callavel.hzyjkd.ui.activity.ShowFragmentActivity;
import com.callavel.hzyjkd.ui.activity.ShowListActivity;
import com.callavel.hzyjkd.ui.activity.ShowWebViewActivity;
import com.callavel.hzyjkd.ui.activity.SystemSettingActivity;
import com.callavel.hzyjkd.ui.activity.VideoSurveillanceActivity;
import com.callavel.hzyjkd.utils.Const.ShowListAcConst;
import com.callavel.hzyjkd.widget.baiduVideo.BDCloudVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password reset and change, registration form, settings, help lists and camera video. */
public class AccountAndHelpTest extends AppTestBase {

    /**
     * requestSms waits for the SMS-sent toast only for this number. The change-password screen
     * shows it, locked, for the "multi" account.
     */
    private static final String PHONE = "13800138001";

    @Test
    public void forgottenPasswordIsResetWithPictureAndSmsCodes() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_forget_password);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        waitFor("picture code", () -> picture(forget, R.id.get_identifying_code_img) != null);
        String first = server.lastCaptcha();
        click(forget, R.id.get_identifying_code_img);
        // Clicking the picture asks for a new code, detected as a change in the server's last
        // captcha.
        waitFor("new picture code", () -> !first.equals(server.lastCaptcha()));

        requestSms(forget, PHONE);
        // Right after the SMS is sent, the button is disabled and its countdown shows 59 seconds.
        assertFalse(forget.findViewById(R.id.get_identifying_code).isEnabled());
        assertEquals("59" + string(R.string.second), text(forget, R.id.get_identifying_code));
        confirm(forget, server.lastSmsCode(), "654321", "654321");
        waitFor("password reset", forget::isFinishing);
        assertEquals(string(R.string.password_modified), lastToast());

        // The new password signs in. The old one then gives the wrong-password toast, and no
        // screen opens.
        signIn("multi", "654321", MainActivity.class);
        LoginActivity again = launch(LoginActivity.class);
        type(again, R.id.login_account, "multi");
        type(again, R.id.login_password, "123456");
        click(again, R.id.login_btn);
        waitFor("wrong-password toast", () -> "账号或密码错误".equals(lastToast()));
        assertNull(nextScreen());
    }

    @Test
    public void forgetPasswordRefusesBadInputAndWrongCodes() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        waitFor("picture code", () -> server.lastCaptcha() != null);
        // With no phone entered, a dialog asks for one. A 10-digit number gets the format dialog
        // instead.
        click(forget, R.id.get_identifying_code);
        assertEquals(string(R.string.enter_phone_num), dialogTitle());
        type(forget, R.id.forget_phone, "1380013800");
        click(forget, R.id.get_identifying_code);
        assertEquals(string(R.string.phone_number_format_is_incorrect), dialogTitle());
        type(forget, R.id.forget_phone, PHONE);
        click(forget, R.id.get_identifying_code);
        // A valid phone with an empty picture code marks the code field red.
        assertEquals(color(R.color.red), textColor(forget, R.id.forget_identifying_code_img));

        String shown = server.lastCaptcha();
        type(forget, R.id.forget_identifying_code_img, shown + "X");
        // Any typing returns the field to the normal colour, even if the code is wrong.
        assertEquals(color(R.color.text_color), textColor(forget, R.id.forget_identifying_code_img));
        click(forget, R.id.get_identifying_code);
        // A wrong picture code gives a toast, a new picture and a red field again, and no SMS code
        // is issued.
        waitFor("wrong picture code", () -> "图形验证码错误".equals(lastToast()));
        waitFor("new picture code", () -> !shown.equals(server.lastCaptcha()));
        assertEquals(color(R.color.red), textColor(forget, R.id.forget_identifying_code_img));
        assertNull(server.lastSmsCode());
        String asked = server.lastCaptcha();
        // An unregistered number also gets a toast and a fresh picture code.
        requestSms(forget, "13600136000");
        waitFor("unknown phone", () -> "该手机号未注册".equals(lastToast()));
        waitFor("new picture code", () -> !asked.equals(server.lastCaptcha()));

        requestSms(forget, PHONE);
        waitFor("SMS sent", () -> string(R.string.identifying_code_was_successfully_obtained).equals(lastToast()));
        // A 5-character password and two different passwords both get the password-format dialog.
        confirm(forget, server.lastSmsCode(), "12345", "12345");
        assertEquals(string(R.string.password_format_is_incorrect), dialogTitle());
        confirm(forget, server.lastSmsCode(), "654321", "654322");
        assertEquals(string(R.string.password_format_is_incorrect), dialogTitle());
        // Changing the phone after the SMS was sent is refused with the changing-phone dialog.
        type(forget, R.id.forget_phone, "13900139002");
        confirm(forget, server.lastSmsCode(), "654321", "654321");
        assertEquals(string(R.string.changing_phone_number), dialogTitle());
        type(forget, R.id.forget_phone, PHONE);
        confirm(forget, "", "654321", "654321");
        assertEquals(string(R.string.phone_verification), dialogTitle());
        String before = server.lastCaptcha();
        // Picks a code that surely differs from the one the server issued.
        confirm(forget, "000000".equals(server.lastSmsCode()) ? "000001" : "000000", "654321", "654321");
        waitFor("wrong SMS code", () -> "短信验证码错误或已过期".equals(lastToast()));
        waitFor("new picture code", () -> !before.equals(server.lastCaptcha()));
        assertFalse(forget.isFinishing());

        // 61 seconds outlasts the countdown started by the SMS request above, so the button is
        // enabled again with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(forget.findViewById(R.id.get_identifying_code).isEnabled());
        assertEquals(string(R.string.get_identifying_code), text(forget, R.id.get_identifying_code));
    }

    @Test
    public void aPictureCodeRefusedInJsonShowsTheServersMessage() {
        // The server's message from the JSON refusal is shown as the toast.
        server.refuseCaptcha("验证码服务繁忙");
        launch(ForgetPasswordActivity.class);
        waitFor("the refusal", () -> "验证码服务繁忙".equals(lastToast()));
    }

    @Test
    public void changePasswordFromSystemSettingReturnsToTheMapHome() {
        MainActivity home = signIn("multi", "123456", MainActivity.class);
        // MineFragment's system-setting row opens this screen with no bundle.
        SystemSettingActivity setting = launch(SystemSettingActivity.class);
        click(setting, R.id.setting_change_password);
        ForgetPasswordActivity change = follow(ForgetPasswordActivity.class);
        // In change mode the title differs, and the phone comes prefilled and cannot be edited.
        assertEquals(string(R.string.change_password), text(change, R.id.base_title));
        assertEquals(PHONE, text(change, R.id.forget_phone));
        assertFalse(change.findViewById(R.id.forget_phone).isEnabled());
        waitFor("picture code", () -> picture(change, R.id.get_identifying_code_img) != null);

        type(change, R.id.forget_identifying_code_img, server.lastCaptcha());
        click(change, R.id.get_identifying_code);
        waitFor("SMS sent", () -> server.lastSmsCode() != null);
        confirm(change, server.lastSmsCode(), "abcdef", "abcdef");
        waitFor("password changed", change::isFinishing);
        // The change closes both the change screen and the settings screen, but not the map home.
        assertTrue(setting.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(string(R.string.password_modified), lastToast());
    }

    @Test
    public void registrationFormColoursItsFieldsAndShowsThePictureCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.not_register);
        RegisterActivity register = follow(RegisterActivity.class);
        waitFor("picture code", () -> picture(register, R.id.identifying_img) != null);
        assertTrue(server.lastCaptcha() != null);

        type(register, R.id.register_name, "一二三四五六七八九十十一");
        // Twelve characters are typed and only ten are kept.
        assertEquals(10, text(register, R.id.register_name).length());
        type(register, R.id.register_password, "12345");
        // Both password fields turn red while the password is too short. The repeat field stays
        // red until it matches.
        assertEquals(color(R.color.red), textColor(register, R.id.register_password));
        assertEquals(color(R.color.red), textColor(register, R.id.register_renew_password));
        type(register, R.id.register_password, "123456");
        assertEquals(color(R.color.text_color), textColor(register, R.id.register_password));
        assertEquals(color(R.color.red), textColor(register, R.id.register_renew_password));
        type(register, R.id.register_renew_password, "123456");
        assertEquals(color(R.color.text_color), textColor(register, R.id.register_renew_password));
    }

    @Test
    public void systemSettingAndAboutReportTheVersionState() {
        signIn("multi", "123456", MainActivity.class);
        SystemSettingActivity setting = launch(SystemSettingActivity.class);
        // Opening settings checks the version on its own; at this point the server's build is not
        // newer.
        waitFor("version check", () -> string(R.string.the_latest_version).equals(lastToast()));
        assertEquals(string(R.string.current_version, "1.0.10"), text(setting, R.id.setting_current_version));

        click(setting, R.id.setting_about_hzy);
        AboutAppActivity about = follow(AboutAppActivity.class);
        assertEquals(string(R.string.current_version, "1.0.10"), text(about, R.id.about_us_current_version));
        // A newer build number makes the about screen's check bring up the update dialog, with the
        // version line shown in red as a new version.
        server.setLatestBuild(100018);
        click(about, R.id.about_us_check_new_version);
        waitFor("update dialog", () -> string(R.string.update_now).equals(dialogTitle()));
        assertEquals(string(R.string.new_version, "1.0.10"), text(about, R.id.about_us_current_version));
        assertEquals(color(R.color.red), textColor(about, R.id.about_us_current_version));
        // Confirming opens the server's download URL with ACTION_VIEW and closes the about screen.
        clickInDialog(R.id.dialog_confirm);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "download/hzyjkd.apk", view.getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aNewerBuildBringsTheUpdateDialogsAndAForcedOneClosesOnAnyKey() {
        signIn("multi", "123456", MainActivity.class);
        server.setLatestBuild(100018);
        SystemSettingActivity setting = launch(SystemSettingActivity.class);
        waitFor("optional update", () -> string(R.string.update_now).equals(dialogTitle()));
        assertEquals(string(R.string.new_version, "1.0.10"), text(setting, R.id.setting_current_version));

        // This higher build forces the update: the dialog has no cancel button, and even the back
        // key closes the settings screen.
        server.setLatestBuild(110000);
        click(setting, R.id.setting_check_new_version);
        waitFor("forced update", () -> string(R.string.update_to_use).equals(dialogTitle()));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel).getVisibility());
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void customerServiceDialsTheHotlineOnlyWithTheCallPermission() {
        FragmentActivity mine = openMine();
        click(mine, R.id.mine_custom_service);
        CustomServiceActivity service = follow(CustomServiceActivity.class);
        assertEquals(string(R.string.custom_service), text(service, R.id.base_title));

        click(service, R.id.custom_service_call);
        // A denied request gives a toast and starts nothing. A granted one dials the hotline.
        answerCallPermission(service, false);
        assertEquals(string(R.string.rejected_call_permission), lastToast());
        assertNull(nextScreen());
        click(service, R.id.custom_service_call);
        answerCallPermission(service, true);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void questionsAreNumberedAndOpenTheirAnswersAndFireKnowledgeIsEmpty() {
        FragmentActivity mine = openMine();
        click(mine, R.id.mine_questions);
        ShowListActivity questions = follow(ShowListActivity.class);
        assertEquals(string(R.string.questions), text(questions, R.id.base_title));
        RecyclerView list = questions.findViewById(R.id.show_list_view);
        waitFor("questions", () -> list.getAdapter().getItemCount() == 3);
        View second = row(list, 1);
        // Numbers are 1-based: the row at index 1 shows "2".
        assertEquals("2", ((TextView) second.findViewById(R.id.question_num)).getText().toString());
        assertEquals("收到火警推送后应该怎么做？", ((TextView) second.findViewById(R.id.question_tv)).getText().toString());
        second.performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), answer.getComponent().getClassName());
        Bundle bundle = answer.getBundleExtra("bundle");
        // The answer screen gets a type code and the question's page URL in its bundle.
        assertEquals(2128, bundle.getInt("type"));
        assertEquals(server.baseUrl() + "page/question/2", bundle.getString("url"));

        click(mine, R.id.mine_fire_knowledge);
        ShowListActivity knowledge = follow(ShowListActivity.class);
        assertEquals(string(R.string.fire_knowledge), text(knowledge, R.id.base_title));
        // The fire-knowledge list stays empty once all pending work has run.
        idle();
        assertEquals(0, ((RecyclerView) knowledge.findViewById(R.id.show_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void answerPageLoadsAndBackGoesBackInThePageHistoryFirst() {
        FragmentActivity mine = openMine();
        click(mine, R.id.mine_questions);
        ShowListActivity questions = follow(ShowListActivity.class);
        RecyclerView list = questions.findViewById(R.id.show_list_view);
        waitFor("questions", () -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        ShowWebViewActivity page = follow(ShowWebViewActivity.class);
        assertEquals(string(R.string.question_detail), text(page, R.id.base_title));
        WebView web = page.findViewById(R.id.show_web_view);
        String url = server.baseUrl() + "page/question/1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Two history entries let the first back key go back inside the page.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "page/question/3");
        // The back key reaches the focused WebView's key listener (the Chromium WebView hands it on;
        // Robolectric's WebView does not, so the listener is called as the WebView would).
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and turns into one goBack, leaving the screen open. The
        // second back is expected to finish it.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void technicalSupportRowsCallTheirAreaPhone() {
        // Card 0 of the feature grid is technical support, and card 1 is video surveillance.
        ShowListActivity support = openFeatureCard(0);
        assertEquals(string(R.string.technical_support), text(support, R.id.base_title));
        RecyclerView list = support.findViewById(R.id.show_list_view);
        waitFor("support rows", () -> list.getAdapter().getItemCount() == 3);
        View ningbo = row(list, 1);
        assertEquals("宁波运维中心", ((TextView) ningbo.findViewById(R.id.technical_support_area)).getText().toString());
        assertEquals("0574-87776666", ((TextView) ningbo.findViewById(R.id.technical_support_phone)).getText().toString());
        // The call button works on that row's own number, not the hotline.
        ningbo.findViewById(R.id.technical_support_call).performClick();
        answerCallPermission(support, true);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0574-87776666", dial.getDataString());
    }

    @Test
    public void camerasOfTheChosenProjectOpenTheirCamera() {
        ShowListActivity cameras = openFeatureCard(1);
        assertEquals(string(R.string.video_surveillance), text(cameras, R.id.base_title));
        assertEquals(string(R.string.project_name_span, "滨江商业广场"), text(cameras, R.id.show_list_project_name));
        RecyclerView list = cameras.findViewById(R.id.show_list_view);
        waitFor("cameras of prj-001", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("地下停车场入口", ((TextView) row(list, 1).findViewById(R.id.video_surveillance_name)).getText().toString());

        // Choosing the second project in the picker dialog reloads the list with that project's
        // cameras.
        click(cameras, R.id.show_list_project_rl);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView projects = picker.findViewById(R.id.dialog_list);
        row(projects, 1).performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(string(R.string.project_name_span, "城东化工仓储中心"), text(cameras, R.id.show_list_project_name));
        waitFor("cameras of prj-002", () -> list.getAdapter().getItemCount() == 1);
        View tank = row(list, 0);
        assertEquals("A区储罐区", ((TextView) tank.findViewById(R.id.video_surveillance_name)).getText().toString());
        tank.performClick();
        VideoSurveillanceActivity video = follow(VideoSurveillanceActivity.class);
        // This camera has no usable stream, so a toast appears and no player is added to the
        // holder.
        waitFor("empty stream toast", () -> string(R.string.data_abnormal_to_use).equals(lastToast()));
        assertEquals(0, ((FrameLayout) video.findViewById(R.id.video_surveillance_holder_fl)).getChildCount());
    }

    /** A project's camera list, opened with the bundle FeaturesFragment builds on a project's home. */
    private ShowListActivity cameraList(String projectId) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putInt("activityType", ShowListAcConst.VIDEO_SURVEILLANCE_TYPE);
        bundle.putInt("identityType", 360);
        return launch(ShowListActivity.class, new Intent(app, ShowListActivity.class).putExtra("bundle", bundle));
    }

    @Test
    public void oneProjectsCamerasComeWithoutThePicker() {
        signIn("single", "123456", ProjectDetailActivity.class);
        ShowListActivity cameras = cameraList("prj-002");
        RecyclerView list = cameras.findViewById(R.id.show_list_view);
        waitFor("cameras of prj-002", () -> list.getAdapter().getItemCount() == 1);
        // An account with a single project gets no project picker. The click passes on the
        // camera's and the project's ids.
        assertEquals(View.GONE, cameras.findViewById(R.id.show_list_project_rl).getVisibility());
        row(list, 0).performClick();
        Bundle camera = shadowOf(app).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals("cam-101", camera.getString("cameraGuid"));
        assertEquals("prj-002", camera.getString("projectGuid"));
    }

    @Test
    public void aFullPageOfCamerasAsksForPageTwoOnceAndShowsEachCameraOnce() {
        signIn("park", "123456", ProjectDetailActivity.class);
        ShowListActivity cameras = cameraList("prj-005");
        RecyclerView list = cameras.findViewById(R.id.show_list_view);
        // Twenty cameras fill a page, so reaching the last row asks for page 2.
        waitFor("the 20 cameras of prj-005", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        row(list, 19);
        // Waiting also until the count is not 21 shows that the second page adds no row already
        // listed, so the count stays at 20.
        waitFor("page 2", () -> cameraRequests() == 2 && list.getAdapter().getItemCount() != 21);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        row(list, 0);
        // Scrolling back to the top and down to the end again must not ask for page 2 a second
        // time.
        list.scrollToPosition(19);
        row(list, 19);
        idle();
        assertEquals(2, cameraRequests());
    }

    @Test
    public void cameraStreamPlaysWithTheControllerBar() {
        ShowListActivity cameras = openFeatureCard(1);
        RecyclerView list = cameras.findViewById(R.id.show_list_view);
        waitFor("cameras", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        VideoSurveillanceActivity video = follow(VideoSurveillanceActivity.class);
        assertEquals(string(R.string.surveillance_detail), text(video, R.id.base_title));
        FrameLayout holder = video.findViewById(R.id.video_surveillance_holder_fl);
        waitFor("player", () -> holder.getChildCount() == 1);
        BDCloudVideoView player = (BDCloudVideoView) holder.getChildAt(0);

        // The platform player under Robolectric knows only the media it is told of: the camera's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "video/cam-001.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        SurfaceView surface = (SurfaceView) player.getChildAt(0);
        SurfaceHolder surfaceHolder = surface.getHolder();
        // The SurfaceView under Robolectric never creates a surface, so its callbacks are fired by
        // hand. This runs the player's surfaceCreated, which opens the video.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surfaceHolder);
        }
        idle();
        // PLAYING is only reached if start() was requested, because onPrepared starts playback
        // only when startWhenPrepared is set.
        assertEquals(BDCloudVideoView.PlayerState.STATE_PLAYING, player.getCurrentPlayerState());
        View play = video.findViewById(R.id.media_play_btn);
        assertTrue(play.isEnabled());
        assertEquals(app.getString(R.string.widget_media_pause), play.getContentDescription().toString());
        // The 60000 ms duration given above is shown as minutes and seconds.
        assertEquals("01:00", text(video, R.id.media_duration_tv));
    }

    // ---------------------------------------------------------------- helpers

    /** Fills the picture code the stand-in drew and the phone, then asks for the SMS code. */
    private void requestSms(ForgetPasswordActivity forget, String phone) {
        // The picture code must exist before it can be typed back in.
        waitFor("picture code", () -> server.lastCaptcha() != null);
        type(forget, R.id.forget_phone, phone);
        type(forget, R.id.forget_identifying_code_img, server.lastCaptcha());
        click(forget, R.id.get_identifying_code);
        // Other numbers end in error toasts, which the callers wait for themselves.
        if (PHONE.equals(phone)) {
            waitFor("SMS sent", () -> string(R.string.identifying_code_was_successfully_obtained).equals(lastToast()));
        }
    }

    /**
     * Fills the SMS code and both password fields of the reset or change form, then presses
     * confirm.
     */
    private void confirm(Activity a, String sms, String password, String again) {
        type(a, R.id.forget_identifying_code, sms);
        type(a, R.id.forget_new_password, password);
        type(a, R.id.forget_renew_password, again);
        click(a, R.id.make_sure_btn);
    }

    /** The map home's "mine" button: ShowFragmentActivity with MineFragment. */
    private FragmentActivity openMine() {
        // Signs in with a multi-project account, because the map home is where the "mine" button
        // lives.
        MainActivity home = signIn("multi", "123456", MainActivity.class);
        click(home, R.id.mine);
        return follow(ShowFragmentActivity.class);
    }

    /** The map home's function button, then a card of FeaturesFragment (all projects). */
    private ShowListActivity openFeatureCard(int card) {
        MainActivity home = signIn("multi", "123456", MainActivity.class);
        // Waits until all four projects are loaded before opening the features.
        waitFor("projects", () -> string(R.string.project_count, 4).equals(text(home, R.id.project_count)));
        click(home, R.id.function_btn);
        ShowFragmentActivity features = follow(ShowFragmentActivity.class);
        RecyclerView cards = features.findViewById(R.id.bsw_recycler_view);
        row(cards, card).performClick();
        return follow(ShowListActivity.class);
    }

    private void answerCallPermission(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The call permission must be the first one requested.
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        if (grant) {
            // Granting in the application too keeps the app's permission state in line with the
            // result passed to the activity.
            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** A laid-out row of a list. */
    private View row(RecyclerView list, int i) {
        // Pending work runs first, then the list is laid out at a fixed 1080x1920 so that its view
        // holders are bound. A row that is not laid out has no holder, and reading its itemView
        // would throw.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private long cameraRequests() {
        // Counts every request whose path ends with the camera list endpoint, including repeated
        // pages.
        return server.requests().stream().filter(r -> r.endsWith("project/getCameraList")).count();
    }

    private void clickInDialog(int id) {
        // Clicks in the first dialog still showing that holds the view, and fails the test when
        // there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                d.findViewById(id).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog button");
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    private static int textColor(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** The picture an ImageView shows, or null. */
    private static android.graphics.drawable.Drawable picture(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable();
    }
}
