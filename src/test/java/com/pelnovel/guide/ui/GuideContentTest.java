/*
 * Tests the guide's own content page and its photo viewer. Data posted for a new guide must appear
 * on the page. Deleting a food photo from the viewer must remove that entry on the server. Each
 * link must open its screen. Separate tests cover a viewer page turned before first layout and the
 * edit link after a failed load.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.MyLoopViewPager;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuideContentTest extends AppTestCase {

    @Test
    public void ownPageShowsDataDeletesPhotoAndOpensLinks() throws Exception {
        String phone = registerAndSignIn();
        post(Constants.UPDATE_GUIDE_BASIC, "fullName", "韩梅梅", "gender", "female", "weixin", "hanmm", "city", "清莱");
        // Two uploads with type=1 land in the guide's foodList. The second id is kept to show
        // later which entry survived.
        upload(Constants.GUIDE_IMAGES + "?type=1&photographyId=0");
        upload(Constants.GUIDE_IMAGES + "?type=1&photographyId=0");
        long second = SERVER.guide(phone).getAsJsonArray("foodList").get(1).getAsJsonObject().get("id").getAsLong();

        Activity page = openFromMeTab(R.id.user_home_page);
        waitFor(() -> "韩梅梅".equals(text(page, R.id.guide_content_name)));
        assertEquals("清莱", text(page, R.id.guide_content_region));
        // No foot price has been set, so the page shows 0.0.
        assertEquals("无车0.0人民币/天", text(page, R.id.guide_content_foot_price));
        click(page, R.id.guide_content_minsu);
        // The minsu section has no photos, so it shows a toast instead of opening the viewer.
        assertEquals("暂无图片", ShadowToast.getTextOfLatestToast());

        click(page, R.id.guide_content_meishi);
        Activity viewer = next(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer title is position/total, here the first of two food photos.
        assertEquals("1/2", text(viewer, R.id.photography_image_info));
        click(viewer, R.id.photography_actionbar_submit);
        // Deletion is reached through the popup opened by the action bar button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photography_pop_delete).performClick();
        waitFor(viewer::isFinishing);
        // The viewer finishes with result code 102 after deleting.
        assertEquals(102, shadowOf(viewer).getResultCode());
        JsonArray food = SERVER.guide(phone).getAsJsonArray("foodList");
        assertEquals(1, food.size());
        // The remaining entry is the second upload, so the photo deleted was the one shown first.
        assertEquals(second, food.get(0).getAsJsonObject().get("id").getAsLong());

        // Each click starts one activity, and opened reads it straight away. Policy is checked
        // through its "url" extra instead of a component.
        assertEquals(GuideCalendarActivity.class.getName(), opened(page, R.id.guide_content_calendar).getComponent().getClassName());
        assertEquals(UserPhotographyListActivity.class.getName(), opened(page, R.id.guide_content_photography).getComponent().getClassName());
        assertEquals(GuideInfoActivity.class.getName(), opened(page, R.id.guide_content_basic_view).getComponent().getClassName());
        assertEquals(Constants.WEBVIEW_REFUND_POLICY, opened(page, R.id.guide_content_policy_view).getStringExtra("url"));
        assertEquals(GuideApplyInfoActivity.class.getName(), opened(page, R.id.simple_actionbar_submit).getComponent().getClassName());
    }

    @Test
    public void viewerTitleFollowsPageTurnedBeforeFirstLayout() {
        ArrayList<PelnovelFile> images = new ArrayList<PelnovelFile>();
        images.add(new PelnovelFile(1, null));
        images.add(new PelnovelFile(1, null));
        ActivityController<PhotographyImageDisplayActivity> viewer = Robolectric.buildActivity(PhotographyImageDisplayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotographyImageDisplayActivity.class).putExtra("images", images)).create();
        ((MyLoopViewPager) viewer.get().findViewById(R.id.loop_view_pager)).setCurrentItem(1);
        viewer.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(viewer.get(), R.id.photography_image_info));
    }

    @Test
    public void editOpensAfterAFailedLoad() throws Exception {
        // A stored user_id gives the page an id to load for.
        SharedPreferencesHelper.writeSharedPreferences(RuntimeEnvironment.getApplication(), "user_id", "1");
        String old = Constants.GUIDE_INFO;
        Constants.GUIDE_INFO = answering("{\"status\":500,\"message\":\"x\"}") + "/";
        try {
            Activity page = start(GuideContentAcvitity.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Even when the load fails, the edit button still opens the hub.
            assertEquals(GuideApplyInfoActivity.class.getName(), opened(page, R.id.simple_actionbar_submit).getComponent().getClassName());
        } finally {
            Constants.GUIDE_INFO = old;
        }
    }

    /**
     * Clicks the link and takes the next started intent from the activity's queue, so each call
     * removes the intent it returns.
     */
    private static Intent opened(Activity page, int link) {
        click(page, link);
        return shadowOf(page).getNextStartedActivity();
    }
}
