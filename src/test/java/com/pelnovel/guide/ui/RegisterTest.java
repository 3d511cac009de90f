/*
 * Exercises registration, starting from the entry screen. Picking a country in the chooser fills
 * in its code and name. A valid phone with matching passwords requests a code and starts a
 * countdown that locks the phone field. Entering the code the server last issued registers the
 * guide and opens the application form. Bad phones, mismatched or short passwords and empty fields
 * are refused with a toast and no code is issued. A phone that is already registered is refused by
 * the server, and the send button is disabled.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.login.YWLoginState;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestCase {

    private static RegisterSendCodeActivity openRegister() {
        SharedPreferencesHelper.clearAll(RuntimeEnvironment.getApplication());
        RegisterActivity entry = start(RegisterActivity.class);
        click(entry, R.id.main_register);
        return (RegisterSendCodeActivity) next(entry);
    }


    @Test
    public void registersWithCountryCodeAndCountdown() {
        String phone = newPhone();
        RegisterSendCodeActivity send = openRegister();
        click(send, R.id.register_choose_country);
        Activity chooser = next(send);
        ListView list = (ListView) chooser.findViewById(R.id.choose_country_list);
        // Position 1 is the second row, expected to be the country whose code and name are checked
        // once the result is delivered.
        list.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass results between activities by itself, so the chooser's result
        // intent is handed back to the send screen by hand.
        shadowOf(send).receiveResult(chooser.getIntent(), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("+852", text(send, R.id.register_country_code));
        assertEquals("中国香港", text(send, R.id.register_country_name));

        type(send, R.id.register_phone, phone);
        type(send, R.id.register_password, PASSWORD);
        type(send, R.id.register_password_check, PASSWORD);
        click(send, R.id.register_check_code);
        waitFor(() -> text(send, R.id.send_code_text).startsWith("验证码过期剩余"));
        // The digit after "11" matches any remaining count from 110 to 119 seconds, so a few ticks
        // may pass before the text is read.
        assertTrue(text(send, R.id.send_code_text).matches("验证码过期剩余11\\ds"));
        assertFalse(send.findViewById(R.id.register_phone).isEnabled());
        // Cancelling the timer stops the countdown from running on for the rest of the test.
        send.timer.cancel();

        // The code is taken from the server fixture's record for this phone instead of from a text
        // message.
        type(send, R.id.register_check_input_code, SERVER.lastCode(phone));
        click(send, R.id.register_code_sure);
        waitFor(send::isFinishing);
        assertEquals(GuideApplyInfoActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(SERVER.guide(phone));
        assertTrue(SharedPreferencesHelper.readLoginStatus(send));
        assertEquals(phone, SharedPreferencesHelper.readSharedPreferences(send, "user_name"));
        assertEquals(YWLoginState.success, YWAPI.getIMKitInstance().getIMCore().getLoginState());
    }

    @Test
    public void phoneAndPasswordRulesStopTheCode() {
        RegisterSendCodeActivity send = openRegister();
        String[][] cases = {
                {"12800000000", "123456", "123456", "请输入正确的手机号码"},
                {"1380000000", "123456", "123456", "请输入正确的手机号码"},
                {newPhone(), "123456", "123457", "两次密码输入不一致"},
                {newPhone(), "12345", "12345", "请输入至少六位密码"},
                {newPhone(), "", "", "请输入手机号码和密码"}};
        for (String[] c : cases) {
            type(send, R.id.register_phone, c[0]);
            type(send, R.id.register_password, c[1]);
            type(send, R.id.register_password_check, c[2]);
            click(send, R.id.register_check_code);
            // The phone is passed as the assertion message so a failing case can be identified.
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
            // Each case must be refused before any request, so no code is recorded for its phone.
            assertNull(SERVER.lastCode(c[0]));
        }
        // A number written with a plus sign and country code must still count as a mobile number.
        assertTrue(RegisterSendCodeActivity.isMobile("+8615912345678"));
    }

    @Test
    public void registeredPhoneIsRefused() {
        RegisterSendCodeActivity send = openRegister();
        type(send, R.id.register_phone, PHONE);
        type(send, R.id.register_password, PASSWORD);
        type(send, R.id.register_password_check, PASSWORD);
        click(send, R.id.register_check_code);
        // This refusal replaces the countdown text instead of showing a toast.
        waitFor(() -> text(send, R.id.send_code_text).equals("已注册,待完善信息,"));
        assertFalse(send.findViewById(R.id.register_check_code).isEnabled());
    }
}
