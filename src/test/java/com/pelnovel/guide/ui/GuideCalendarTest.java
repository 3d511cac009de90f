/*
 * Tests the guide calendar. Days are chosen by calling the Caldroid listener directly, a past day
 * is refused with a toast, and the saved days are read back from the server. A second test checks
 * that a failed guide load still closes the loading dialog.
 */
package com.pelnovel.guide.ui;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GuideCalendarTest extends AppTestCase {

    @Test
    public void pickedDaysFromTomorrowAreSaved() throws Exception {
        String phone = registerAndSignIn();
        GuideCalendarActivity screen = (GuideCalendarActivity) openFromMeTab(R.id.user_home_calendar);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.calendar1) != null);
        // The fragment's listener is called directly instead of tapping calendar cells, which
        // needs no grid layout.
        CaldroidListener days = ((CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener();

        // Yesterday is refused with a toast and is not added.
        days.onSelectDate(midnight(-1), null);
        assertEquals("不能选择今天之前的日期", ShadowToast.getTextOfLatestToast());
        days.onSelectDate(midnight(1), null);
        days.onSelectDate(midnight(3), null);
        days.onSelectDate(midnight(2), null);
        // Selecting day 3 a second time removes it, so the chosen days are 1 and 2.
        days.onSelectDate(midnight(3), null);
        click(screen, R.id.simple_actionbar_submit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved value is the days' millisecond times joined by ";", for example tomorrow's
        // midnight and then the next day's.
        assertEquals(midnight(1).getTime() + ";" + midnight(2).getTime(), SERVER.guide(phone).get("calendar").getAsString());
    }

    @Test
    public void failedLoadClosesTheLoadingDialog() throws Exception {
        signIn(PHONE, PASSWORD);
        String old = Constants.GUIDE_INFO;
        // The reply carries no guide data. The test checks that a toast appears and that the
        // dialog has been dismissed.
        Constants.GUIDE_INFO = answering("{\"status\":200,\"message\":\"ok\"}") + "/";
        try {
            GuideCalendarActivity screen = start(GuideCalendarActivity.class);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(screen.dialog.isShowing());
        } finally {
            Constants.GUIDE_INFO = old;
        }
    }

    /**
     * Local midnight shifted by the given number of days, with milliseconds zeroed so that getTime
     * matches the stored times exactly. midnight(1) is the start of tomorrow.
     */
    private static Date midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return c.getTime();
    }
}
