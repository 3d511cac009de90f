/*
 * Tests the guide info screen. Job and language saved from the Me tab must be stored on the server
 * and shown again when the screen is reopened. A reply with no guide in it must produce the
 * generic server error toast.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuideInfoTest extends AppTestCase {

    @Test
    public void savedInfoIsKeptAndShownAgain() throws Exception {
        String phone = registerAndSignIn();
        Activity info = openFromMeTab(R.id.user_home_info);
        assertTrue(info instanceof GuideInfoActivity);
        // For a new guide the city shows "未填写" once the load has finished, so typing starts after
        // that.
        waitFor(() -> text(info, R.id.user_info_city).contains("未填写"));
        type(info, R.id.user_info_job, "摄影师");
        type(info, R.id.user_info_language, "中文,泰语");
        click(info, R.id.simple_actionbar_submit);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("摄影师", SERVER.guide(phone).get("job").getAsString());
        assertEquals("中文,泰语", SERVER.guide(phone).get("language").getAsString());

        // Reopening reads the fields back from the server instead of relying on the first screen's
        // state.
        Activity again = openFromMeTab(R.id.user_home_info);
        waitFor(() -> text(again, R.id.user_info_job).equals("摄影师"));
        assertEquals("中文,泰语", text(again, R.id.user_info_language));
    }

    @Test
    public void replyWithoutGuideShowsServerError() throws Exception {
        String old = Constants.GUIDE_INFO;
        Constants.GUIDE_INFO = answering("{\"status\":200,\"message\":\"ok\"}") + "/";
        try {
            start(GuideInfoActivity.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // A success status without a guide is reported with the same message as
            // Result.serverError.
            assertEquals(Result.serverError().getMessage(), ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.GUIDE_INFO = old;
        }
    }
}
