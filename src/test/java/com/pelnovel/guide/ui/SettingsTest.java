/*
 * Covers screens reached from the settings page of the user tab. changesPassword first checks two
 * local refusals that show a toast and open no new dialog. It then checks a wrong old password
 * that the server refuses, then a success, and proves the change by signing in with the new
 * password. aboutUsOpensItsPage checks the web page URL and title. logOutEndsAppAndImSessions also
 * signs into IM, logs out from settings, checks that IM, login state, token and user id are
 * cleared, and expects home to finish on resume and open the entry screen.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    @Test
    public void changesPassword() throws Exception {
        String phone = registerAndSignIn();
        Activity settings = openFromMeTab(R.id.user_home_setting);
        click(settings, R.id.user_home_password);
        Activity form = next(settings);
        String[][] refused = {{PASSWORD, "", "", "请输入完整信息"}, {PASSWORD, "654321", "654322", "请确认新密码输入是否一致"}};
        for (String[] c : refused) {
            type(form, R.id.user_password_old_password, c[0]);
            type(form, R.id.user_password_new_pwd, c[1]);
            type(form, R.id.user_password_check_pwd, c[2]);
            // The latest dialog is kept so that assertSame below can show no progress dialog was
            // opened for the refused input.
            Dialog before = ShadowDialog.getLatestDialog();
            click(form, R.id.user_password_submit_btn);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        // Only the old password and the confirmation are retyped, because the new password field
        // still holds "654321" from the second refused case, so the pair now matches.
        type(form, R.id.user_password_old_password, "wrong1");
        type(form, R.id.user_password_check_pwd, "654321");
        click(form, R.id.user_password_submit_btn);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.user_password_old_password, PASSWORD);
        click(form, R.id.user_password_submit_btn);
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in with the new password must return the user id the server holds for the phone,
        // which proves the change reached the server.
        assertEquals(SERVER.guide(phone).getAsJsonObject("user").get("id").getAsLong(), signIn(phone, "654321").getLong("id"));
    }

    @Test
    public void aboutUsOpensItsPage() throws Exception {
        signIn(PHONE, PASSWORD);
        Activity settings = openFromMeTab(R.id.user_home_setting);
        click(settings, R.id.user_home_about);
        Activity page = next(settings);
        assertEquals(Constants.WEBVIEW_ABOUT_US, shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        assertEquals("关于我们", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.abc_title)).getText().toString());
    }

    @Test
    public void logOutEndsAppAndImSessions() throws Exception {
        signIn(PHONE, PASSWORD);
        // The callbacks do nothing; the test only needs an IM login started, so that logging out
        // has a session to end.
        YWAPI.getIMKitInstance().getLoginService().login(YWLoginParam.createLoginParam(PHONE, "im123456"), new IWxCallback() {
            public void onSuccess(Object... result) {
            }

            public void onProgress(int progress) {
            }

            public void onError(int code, String info) {
            }
        });
        // An ActivityController is used so the test can pause home while settings is on top and
        // resume it afterwards, as the platform would.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(home.get(), R.id.id_tab_user);
        // The user tab's page appears after the click, so the settings row is waited for before it
        // is clicked.
        waitFor(() -> home.get().findViewById(R.id.user_home_setting) != null);
        click(home.get(), R.id.user_home_setting);
        home.pause();
        Activity settings = next(home.get());
        click(settings, R.id.logout);
        assertTrue(settings.isFinishing());
        assertEquals(YWLoginState.idle, YWAPI.getIMKitInstance().getIMCore().getLoginState());
        assertFalse(SharedPreferencesHelper.readLoginStatus(settings));
        assertNull(SharedPreferencesHelper.getAccessToken(settings));
        // After logout the user_id preference reads as an empty string, not null.
        assertEquals("", SharedPreferencesHelper.readSharedPreferences(settings, "user_id"));
        // Resuming home after the logout is when it must notice the cleared login, finish, and
        // start the entry screen.
        home.resume();
        assertTrue(home.get().isFinishing());
        Activity entry = next(home.get());
        assertTrue(entry instanceof RegisterActivity);
        assertFalse(entry.isFinishing());
    }
}
