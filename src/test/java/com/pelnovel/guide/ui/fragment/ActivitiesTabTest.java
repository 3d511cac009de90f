/*
 * Drives the activities tab of home. The list loads two rows, each "more" click loads another page
 * until a toast reports there are no more, and a pull to refresh brings it back to the first two
 * rows. The first row opens a detail web page. On the detail screen, sharing to an app that is not
 * installed closes the share popup with a toast. Sign-up opens a call popup whose option starts an
 * ACTION_CALL intent and whose cancel button closes it.
 */
package com.pelnovel.guide.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.ui.ActivityDetailActivity;
import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivitiesTabTest extends AppTestCase {

    @Test
    public void pagesAndDetailWithShareAndSignUp() throws Exception {
        signIn(PHONE, PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.id_tab_about);
        waitFor(() -> home.findViewById(R.id.home_content_list) != null);
        ListView list = (ListView) home.findViewById(R.id.home_content_list);
        // rows leaves out footer views, because the list's count includes the footer.
        waitFor(() -> rows(list) == 2);
        assertEquals("古城寺庙一日游", ((TextView) row(list).findViewById(R.id.activity_title)).getText().toString());

        click(home, R.id.text_more);
        waitFor(() -> rows(list) == 3);
        click(home, R.id.text_more);
        waitFor(() -> "无更多活动".equals(ShadowToast.getTextOfLatestToast()));
        // The last "more" click adds nothing, so the count stays at three.
        assertEquals(3, rows(list));
        pull(home.findViewById(R.id.home_region_swipe_container));
        // a layout pass (the list resized) before the refresh's reply comes
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        // Dropping back to two rows shows the refresh replaced the list instead of appending to
        // it.
        waitFor(() -> rows(list) == 2);

        row(list).findViewById(R.id.home_cell).performClick();
        Activity detail = next(home);
        assertTrue(detail instanceof ActivityDetailActivity);
        // The first row must lead to the detail page for activity id 1.
        assertEquals(Constants.HOST + "/app/webview/activity?id=1",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        detail.getActionBar().getCustomView().findViewById(R.id.guide_content_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_pop_weixin).performClick();
        // The popup closes on the click even though the share cannot go through.
        assertFalse(share.isShowing());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.activity_detail_sign);
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(call.isShowing());
        call.getContentView().findViewById(R.id.contact_call_china).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + detail.getString(R.string.service_contact_number), dial.getData().toString());
        call.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(call.isShowing());
    }

    private static View row(ListView list) {
        // The first row's view is built straight from the adapter, with no view to recycle, so it
        // can be read without being on screen.
        return list.getAdapter().getView(0, null, list);
    }

    private static int rows(ListView list) {
        // For example, two loaded rows plus one footer give a count of 3 and a result of 2.
        return list.getCount() - list.getFooterViewsCount();
    }
}
