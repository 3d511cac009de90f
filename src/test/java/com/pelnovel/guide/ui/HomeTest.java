/*
 * Drives the home screen under Robolectric after signing in. Tab clicks must move the view pager
 * and highlight exactly one tab, and the back key must ask for a second press before the screen
 * finishes. An update reply served by a local GuideServer must raise an offer whose positive
 * button opens the download URL. openHome signs in with PHONE and PASSWORD and takes the activity
 * the entry screen starts. The update test swaps Constants.UPDATE_CLIENT and restores it in
 * finally, so later tests use the usual endpoint again.
 */
package com.pelnovel.guide.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import guideserver.GuideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    private static HomeActivity openHome() throws Exception {
        signIn(PHONE, PASSWORD);
        // While signed in, the entry screen is expected to forward straight to HomeActivity; the
        // cast fails if it starts anything else.
        return (HomeActivity) next(start(RegisterActivity.class));
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() throws Exception {
        HomeActivity home = openHome();
        int[] tabs = {R.id.id_tab_user, R.id.id_tab_about, R.id.id_tab_order, R.id.id_tab_conversation};
        int selected = home.getResources().getColor(R.color.action_bar_selected);
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            // The tabs are listed in reverse page order, so clicking tabs[i] must select page 3 -
            // i: the user tab is page 3 and the conversation tab is page 0.
            assertEquals(3 - i, home.getmViewPager().getCurrentItem());
            for (int tab : tabs) {
                // A tab's background must match the selected colour exactly when it is the tab
                // just clicked; the cast assumes every tab background is a ColorDrawable.
                assertEquals(tab == tabs[i], ((ColorDrawable) home.findViewById(tab).getBackground()).getColor() == selected);
            }
        }
        // The first back press only shows the "press again to exit" toast and keeps the activity,
        // and the second one finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** The update offer among the dialogs shown (Home's pages show loading dialogs too). */
    private static AlertDialog updateDialog() {
        // Every dialog shown so far is scanned, not just the latest, because the pages may show
        // loading dialogs after the offer.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("最新版本")) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        File data = File.createTempFile("update", ".json");
        // The reply advertises versionCode 2, which must be newer than the app under test for an
        // offer to appear.
        Files.write(data.toPath(), "{\"update\":{\"versionCode\":2,\"versionName\":\"2.0\",\"url\":\"http://127.0.0.1/x\"}}".getBytes("UTF-8"));
        // Port 0 lets the server pick a free port, and url() then gives its real address.
        GuideServer updates = GuideServer.start(0, data.getPath());
        String client = Constants.UPDATE_CLIENT;
        Constants.UPDATE_CLIENT = updates.url() + "/app/client/guide/update";
        try {
            HomeActivity home = openHome();
            waitFor(() -> updateDialog() != null);
            AlertDialog dialog = updateDialog();
            assertEquals("最新版本：2.0，是否立即更新？", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the click posted, so the view intent is
            // recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/x", download.getDataString());
        } finally {
            Constants.UPDATE_CLIENT = client;
            updates.stop();
            data.delete();
        }
    }
}
