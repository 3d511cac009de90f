/*
 * Tests the entry screen's two paths. Signed out, it shows login and register, and register leads
 * to RegisterSendCodeActivity. Signed in as a verified guide, it finishes during startup and
 * starts HomeActivity.
 */
package com.pelnovel.guide.ui;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EntryTest extends AppTestCase {

    @Test
    public void signedOutShowsLoginAndRegister() {
        RegisterActivity entry = start(RegisterActivity.class);
        assertEquals(android.view.View.VISIBLE, entry.findViewById(R.id.main_login).getVisibility());
        click(entry, R.id.main_register);
        assertTrue(next(entry) instanceof RegisterSendCodeActivity);
    }

    @Test
    public void verifiedGuideGoesHome() throws Exception {
        signIn(PHONE, PASSWORD);
        RegisterActivity entry = start(RegisterActivity.class);
        // Checked right after start: the redirect happens while the screen starts up, with no user
        // action needed.
        assertTrue(entry.isFinishing());
        assertTrue(next(entry) instanceof HomeActivity);
    }
}
