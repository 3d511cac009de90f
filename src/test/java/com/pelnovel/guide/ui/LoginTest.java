/*
 * Walks the login screen, reached from the entry screen with cleared preferences. An empty form
 * and a wrong password are refused with toasts. The correct password finishes the screen into
 * HomeActivity, stores the login state and the server's user id, and logs the IM session in. A
 * freshly registered guide with no submitted application is sent to GuideApplyInfoActivity
 * instead, and the IM session stays idle. The forgotten-password link opens a web page screen,
 * whose URL and title are checked.
 */
package com.pelnovel.guide.ui;

import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.login.YWLoginState;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private static LoginActivity openLogin() {
        // Clearing stored preferences keeps the entry screen from moving on because of a login
        // left by an earlier test, so its login button can be reached.
        SharedPreferencesHelper.clearAll(RuntimeEnvironment.getApplication());
        RegisterActivity entry = start(RegisterActivity.class);
        click(entry, R.id.main_login);
        return (LoginActivity) next(entry);
    }

    @Test
    public void logsInAfterRefusals() {
        LoginActivity login = openLogin();
        click(login, R.id.login_btn);
        // The empty form is refused before any request, so this toast is checked at once without
        // waiting.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.register_mail_input, PHONE);
        type(login, R.id.register_password_input, "wrong1");
        click(login, R.id.login_btn);
        // The wrong password is rejected by the server, so the toast arrives asynchronously and
        // has to be waited for.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferencesHelper.readLoginStatus(login));

        type(login, R.id.register_password_input, PASSWORD);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesHelper.readLoginStatus(login));
        // The stored user_id must be the id the server holds for PHONE, compared as its decimal
        // string.
        assertEquals(String.valueOf(SERVER.guide(PHONE).getAsJsonObject("user").get("id").getAsLong()),
                SharedPreferencesHelper.readSharedPreferences(login, "user_id"));
        assertEquals("true", SharedPreferencesHelper.readSharedPreferences(login, "verified"));
        assertEquals(YWLoginState.success, YWAPI.getIMKitInstance().getIMCore().getLoginState());
    }

    @Test
    public void unsubmittedGuideGoesToTheApplication() throws Exception {
        String phone = registerAndSignIn();
        LoginActivity login = openLogin();
        type(login, R.id.register_mail_input, phone);
        type(login, R.id.register_password_input, PASSWORD);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(GuideApplyInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Taking the path to the application form must not sign into IM, unlike the path to home.
        assertEquals(YWLoginState.idle, YWAPI.getIMKitInstance().getIMCore().getLoginState());
    }

    @Test
    public void forgotPasswordOpensItsPage() {
        LoginActivity login = openLogin();
        click(login, R.id.login_forget_password);
        WebViewActivity page = (WebViewActivity) next(login);
        assertEquals(Constants.WEBVIEW_FORGET_PWD, shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        assertEquals("忘记密码", ((TextView) page.getActionBar().getCustomView().findViewById(R.id.abc_title)).getText().toString());
    }
}
