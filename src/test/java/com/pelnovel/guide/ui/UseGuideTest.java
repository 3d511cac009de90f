/*
 * Checks that each row of the use guide screen, and the help and contact entries, open a web page
 * screen with the expected URL and action bar title. PAGES and TITLES are parallel arrays: row
 * order_remind_(i+1) must load HOST + "/app/webview/" + PAGES[i] under the title TITLES[i]. On the
 * contact screen, the call popup's option must also start an ACTION_CALL intent to the service
 * number.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UseGuideTest extends AppTestCase {

    /**
     * PAGES and TITLES both hold 19 entries, matching the loop bound in
     * eachUseGuideRowOpensItsPage, and index i of each belongs to the same row.
     */
    private static final String[] PAGES = {"whoarewe", "partener", "order_process", "plan", "fee", "gasfee", "carfee",
            "ticket", "pickup", "expirefee", "cancel", "accommodation", "meal", "hotel", "guarantee", "expection",
            "dispute", "disapper", "whyinsurance"};
    private static final String[] TITLES = {"老虎游是什么", "什么人可以成为虎伴", "预订流程什么样", "谁来制定行程", "费用怎么算",
            "汽车油费怎么算", "停车和过路费怎么算", "景区门票怎么算", "接送机怎么算", "服务超时怎么算", "行程取消了怎么办", "住宿怎么解决",
            "是否和虎伴一起吃饭", "酒店怎么定", "服务质量如何保障", "行程中发生意外怎么办", "出现纠纷怎么办", "虎伴没有出现我怎么办", "为什么要买保险"};

    @Test
    public void eachUseGuideRowOpensItsPage() throws Exception {
        signIn(PHONE, PASSWORD);
        Activity remind = openFromMeTab(R.id.user_home_use_guide);
        assertTrue(remind instanceof OrderRemindActivity);
        for (int i = 0; i < 19; i++) {
            // Row ids are looked up by name at run time: i = 0 gives order_remind_1 and i = 18
            // gives order_remind_19.
            click(remind, remind.getResources().getIdentifier("order_remind_" + (i + 1), "id", remind.getPackageName()));
            assertEquals(Constants.HOST + "/app/webview/" + PAGES[i] + " " + TITLES[i], page(next(remind)));
        }
    }

    @Test
    public void helpAndContactUs() throws Exception {
        signIn(PHONE, PASSWORD);
        assertEquals(Constants.HOST + "/app/webview/guide/help 帮助", page(openFromMeTab(R.id.user_home_help)));

        Activity contact = openFromMeTab(R.id.user_home_contact_us);
        assertTrue(contact instanceof GuideContactUsActivity);
        click(contact, R.id.service_contact_us_complain);
        assertEquals(Constants.HOST + "/app/webview/complaints 投诉建议", page(next(contact)));
        click(contact, R.id.call_us);
        // The popup is not an activity, so it is found as the application's latest popup window.
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(call.isShowing());
        call.getContentView().findViewById(R.id.contact_call_china).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + contact.getString(R.string.service_contact_number), dial.getData().toString());
    }

    /** The url a web page screen loaded, and its title. */
    private static String page(Activity web) {
        // Joining the URL and the title with a space lets a single assertEquals check both.
        return shadowOf((WebView) web.findViewById(R.id.web_view_content)).getLastLoadedUrl() + " "
                + ((TextView) web.getActionBar().getCustomView().findViewById(R.id.abc_title)).getText();
    }
}
