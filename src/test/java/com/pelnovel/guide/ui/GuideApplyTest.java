/*
 * Tests the guide application hub and the screens it opens. The hub's submit label counts the
 * sections still missing: basic info, self introduction, cover, photos and price. A new guide sees
 * "还有5步即可发布", and the button takes taps only once none are missing. Tests fill sections through
 * the UI, or by posting straight to the backend, then read SERVER to check what was stored. Tests
 * that redirect static Constants URLs to canned replies restore them in finally blocks, since
 * later tests read the same fields.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.bean.User;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideApplyTest extends AppTestCase {

    @Test
    public void priceCompletesTheApplicationAndSubmitGoesHome() throws Exception {
        String phone = registerAndSignIn();
        // Basic info, self introduction, cover, avatar and identity are filled on the server.
        // Price is left as the only missing section, hence "还有1步".
        post(Constants.UPDATE_GUIDE_BASIC, "fullName", "李雷", "gender", "male", "weixin", "lilei", "city", "曼谷");
        post(Constants.UPDATE_GUIDE_SELF, "title", "曼谷向导", "profile", "在曼谷住了五年。");
        upload(Constants.UPDATE_GUIDE_COVERIMAGE);
        upload(Constants.UPDATE_GUIDE_AVATARIMAGE);
        upload(Constants.UPDATE_GUIDE_IDENTITY);
        GuideApplyInfoActivity hub = openHub();
        assertEquals("还有1步即可发布", text(hub, R.id.guide_apply_submit));
        // performClick returns false when no click listener ran, so this shows the button is inert
        // while a section is missing.
        assertFalse(hub.findViewById(R.id.guide_apply_submit).performClick());

        click(hub, R.id.apply_price);
        Activity price = next(hub);
        // The price screen shows a loading dialog while it fetches the guide. Typing waits until
        // that is over.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(price, R.id.user_home_price_foot, "300");
        type(price, R.id.user_home_foot_max, "5");
        click(price, R.id.simple_actionbar_submit);
        waitFor(price::isFinishing);
        assertEquals(300, SERVER.guide(phone).get("footPerDay").getAsInt());
        back(hub, price);
        // Back on the hub the count is recomputed. With price done, no section is missing and the
        // label switches to "提交审核", which can carry surrounding spaces, hence trim.
        assertEquals("提交审核", text(hub, R.id.guide_apply_submit).trim());

        click(hub, R.id.guide_apply_submit);
        // A successful submit marks the guide as submitted on the server, finishes the hub and
        // starts HomeActivity.
        waitFor(hub::isFinishing);
        assertTrue(SERVER.guide(phone).getAsJsonObject("user").get("guideDetailSubmitted").getAsBoolean());
        assertEquals(HomeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coverAvatarAndCertificateAreUploaded() throws Exception {
        String phone = registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        assertEquals("还有5步即可发布", text(hub, R.id.guide_apply_submit));
        click(hub, R.id.apply_add_cover);
        pickImage(hub, 100);
        // Picking a cover completes one section, so the count drops from 5 to 4.
        waitFor(() -> "还有4步即可发布".equals(text(hub, R.id.guide_apply_submit)));
        String cover = SERVER.guide(phone).get("coverImage").getAsString();
        // The cover must be displayed from the image loader's cache for the URL the server stored.
        waitFor(() -> shows(hub, R.id.apply_add_cover, cover));

        click(hub, R.id.apply_pic);
        Activity pic = next(hub);
        click(pic, R.id.apply_pic_avatar);
        // The avatar passes through two activity results: a picker result carrying the image's
        // file Uri, then a crop result.
        IntentForResult pick = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        shadowOf(pic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(imageFile()))));
        IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs under Robolectric, so the test writes the sample image to the
        // crop's output path itself before returning the result.
        Files.copy(Paths.get(imageFile()), Paths.get(cropped.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(pic).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Waits both for the stored avatar and for the upload dialog to close, so the next step
        // starts with no request pending.
        waitFor(() -> SERVER.guide(phone).has("pelnovelImage") && !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shows(pic, R.id.apply_pic_avatar, SERVER.guide(phone).get("pelnovelImage").getAsString()));

        click(pic, R.id.apply_pic_cert);
        pickImage(pic, 101);
        waitFor(() -> SERVER.guide(phone).has("iUrl") && !ShadowDialog.getLatestDialog().isShowing());
        click(pic, R.id.action_back);
        back(hub, pic);
        // Avatar and certificate together complete one section: the count goes from 4 to 3.
        assertEquals("还有3步即可发布", text(hub, R.id.guide_apply_submit));
    }

    @Test
    public void basicInfoAndSelfIntroductionAreSaved() throws Exception {
        String phone = registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        click(hub, R.id.apply_basic);
        Activity basic = next(hub);
        type(basic, R.id.guide_apply_basic_fullname, "韩梅梅");
        type(basic, R.id.guide_apply_basic_city, "清迈");
        type(basic, R.id.guide_apply_basic_wechat, "hanmm");
        click(basic, R.id.guide_apply_basic_gender_input);
        // List item 1 selects female. It is shown as "女" and stored as "female".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(basic, R.id.guide_apply_basic_gender_input));
        click(basic, R.id.simple_actionbar_submit);
        waitFor(basic::isFinishing);
        JsonObject guide = SERVER.guide(phone);
        assertEquals("韩梅梅", guide.get("fullName").getAsString());
        assertEquals("female", guide.get("gender").getAsString());
        assertEquals("清迈", guide.get("city").getAsString());
        assertEquals("hanmm", guide.get("weixin").getAsString());
        back(hub, basic);
        // Saving basic info completes one section: 5 to 4.
        assertEquals("还有4步即可发布", text(hub, R.id.guide_apply_submit));

        click(hub, R.id.apply_self);
        Activity self = next(hub);
        click(self, R.id.apply_self_alert);
        // The example button opens a dialog titled "自我介绍示例".
        assertEquals("自我介绍示例", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        type(self, R.id.guide_apply_title, "清迈老向导");
        type(self, R.id.guide_apply_profile, "熟悉古城。");
        click(self, R.id.simple_actionbar_submit);
        waitFor(self::isFinishing);
        // The title field is stored on the server as signature.
        assertEquals("清迈老向导", SERVER.guide(phone).get("signature").getAsString());
        assertEquals("熟悉古城。", SERVER.guide(phone).get("profile").getAsString());
        back(hub, self);
        // The self introduction completes a second section: 4 to 3.
        assertEquals("还有3步即可发布", text(hub, R.id.guide_apply_submit));
    }

    @Test
    public void categoryPhotoIsUploadedDescribedAndDeleted() throws Exception {
        String phone = registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        click(hub, R.id.apply_option_selector);
        Activity options = next(hub);
        click(options, R.id.options_food);
        Activity upload = next(options);
        // The food option opens the photo upload screen with the food title.
        assertEquals("上传推荐美食照片", text(upload, R.id.pic_upload_title));
        GridView grid = (GridView) upload.findViewById(R.id.pic_upload_gradview);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cell(grid, 0, R.id.upload_photo_image).performClick();
        pickImage(upload, 100);
        // Grid count 2 means one uploaded photo plus the add cell, and the server's foodList gains
        // one entry.
        waitFor(() -> grid.getCount() == 2);
        assertEquals(1, SERVER.guide(phone).getAsJsonArray("foodList").size());

        cell(grid, 0, R.id.upload_photo_desc).performClick();
        Activity describe = next(upload);
        // Lets the description screen finish its startup work before text is typed into it.
        shadowOf(Looper.getMainLooper()).idle();
        type(describe, R.id.phtography_image_description, "冬阴功汤");
        click(describe, R.id.simple_actionbar_submit);
        waitFor(describe::isFinishing);
        assertEquals("冬阴功汤", SERVER.guide(phone).getAsJsonArray("foodList").get(0).getAsJsonObject().get("fileDesc").getAsString());
        back(upload, describe);
        // After returning, the upload screen's grid item carries the new description as well.
        assertEquals("冬阴功汤", ((PelnovelFile) grid.getAdapter().getItem(0)).getFileDesc());

        back(hub, options);
        // Back on the hub after adding a food photo, the first star shows the filled drawable.
        waitFor(() -> same(hub, R.id.apply_info_start1, R.mipmap.star));

        // The upload screen's grid is still alive under the hub, so its delete cell can still be
        // clicked. The deletion then needs the dialog's positive button.
        cell(grid, 0, R.id.upload_photo_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the add cell remains, and the server's foodList is empty again.
        waitFor(() -> grid.getCount() == 1);
        assertEquals(0, SERVER.guide(phone).getAsJsonArray("foodList").size());
    }

    @Test
    public void progressCountsOnlyCompleteParts() throws Exception {
        registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        // The hub's guide is edited in memory and checkItems recomputes progress without the
        // server. Cover and price (via carPerDay) are complete. Basic lacks weixin, self lacks
        // profile and photos lack the certificate. That leaves 3.
        Guide guide = hub.guide_;
        guide.setCoverImage("http://127.0.0.1/c.jpg");
        guide.getUser().setFullName("李雷");
        guide.setGender("male");
        guide.setCity("曼谷");
        guide.setSignature("标题");
        guide.setCarPerDay(500);
        guide.setPelnovelImage("http://127.0.0.1/a.jpg");
        guide.getSpotList().add(new PelnovelFile(2, null));
        guide.getFoodList().add(new PelnovelFile(2, null));
        hub.checkItems();
        assertEquals("还有3步即可发布", text(hub, R.id.guide_apply_submit));
        assertTrue(same(hub, R.id.apply_price_check, R.mipmap.apply_complete));
        assertTrue(same(hub, R.id.apply_basic_check, R.mipmap.apply_not));
        assertTrue(same(hub, R.id.apply_self_check, R.mipmap.apply_not));
        assertTrue(same(hub, R.id.apply_pic_check, R.mipmap.apply_not));
        // With one file each in the spot and food lists, the second star is filled and the third
        // is not.
        assertTrue(same(hub, R.id.apply_info_start2, R.mipmap.star));
        assertTrue(same(hub, R.id.apply_info_start3, R.mipmap.star_not));
    }

    @Test
    public void quittingUnsubmittedApplicationSignsOut() throws Exception {
        registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        // The hub's back arrow asks "确认退出?" first. Confirming signs the user out and opens
        // LoginActivity.
        click(hub, R.id.action_back_image);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出?", shadowOf(quit).getMessage());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(hub::isFinishing);
        assertFalse(SharedPreferencesHelper.readLoginStatus(hub));
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedGenderIsShownAndKept() {
        // Each gender gets a fresh screen started with a guide extra. The test checks the shown
        // label and the gender field, which keeps the stored value.
        for (String[] g : new String[][]{{"female", "女"}, {"male", "男"}}) {
            Guide guide = new Guide();
            guide.setUser(new User());
            guide.setGender(g[0]);
            Activity basic = start(GuideApplyBasicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GuideApplyBasicActivity.class).putExtra("guide", guide));
            assertEquals(g[1], text(basic, R.id.guide_apply_basic_gender_input));
            assertEquals(g[0], ((GuideApplyBasicActivity) basic).gender);
        }
    }

    @Test
    public void hubWhoseGuideFailedToLoadKeepsWorking() throws Exception {
        String old = Constants.GUIDE_AUTH_INFO;
        // The hub's guide load gets a 500 reply, and the screen must still handle keys, a
        // cancelled picker and back.
        Constants.GUIDE_AUTH_INFO = answering("{\"status\":500,\"message\":\"x\"}");
        try {
            GuideApplyInfoActivity hub = start(GuideApplyInfoActivity.class);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // A volume key is not consumed, and it does not open any dialog.
            assertFalse(hub.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            click(hub, R.id.apply_add_cover);
            // Cancelling the cover picker returns null data, which the hub must tolerate.
            shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals("确认退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            Constants.GUIDE_AUTH_INFO = old;
        }
    }

    @Test
    public void backFromPricesThatFailedToLoadKeepsTheHubsGuide() throws Exception {
        registerAndSignIn();
        GuideApplyInfoActivity hub = openHub();
        String old = Constants.GUIDE_AUTH_INFO;
        // The constant is changed only after the hub has loaded, so the failure hits just the
        // price screen's load.
        Constants.GUIDE_AUTH_INFO = answering("{\"status\":500,\"message\":\"x\"}");
        try {
            click(hub, R.id.apply_price);
            Activity price = next(hub);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            click(price, R.id.action_back);
            back(hub, price);
            // The hub still counts 5 missing sections: returning from the failed price screen
            // leaves the hub's own guide in place.
            assertEquals("还有5步即可发布", text(hub, R.id.guide_apply_submit));
        } finally {
            Constants.GUIDE_AUTH_INFO = old;
        }
    }

    @Test
    public void photoGridSurvivesRepliesWithoutImages() throws Exception {
        String[] old = {Constants.GUIDE_IMAGES, Constants.GUIDE_PHOTOGRAPHY};
        // Both image endpoints reply with a success status but no image list. The grid must still
        // show just the add cell.
        Constants.GUIDE_IMAGES = Constants.GUIDE_PHOTOGRAPHY = answering("{\"status\":200,\"message\":\"ok\"}");
        try {
            Activity upload = start(GuideApplyPicUploadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    GuideApplyPicUploadActivity.class).putExtra("type", 1).putExtra("photographyId", 7L));
            // Waits for every shown dialog to close, not only the latest, because more than one
            // may be open.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertEquals(1, ((GridView) upload.findViewById(R.id.pic_upload_gradview)).getCount());
        } finally {
            Constants.GUIDE_IMAGES = old[0];
            Constants.GUIDE_PHOTOGRAPHY = old[1];
        }
    }

    /**
     * Starts the hub and waits until guide_ is set, which happens once its guide has loaded.
     */
    private static GuideApplyInfoActivity openHub() {
        GuideApplyInfoActivity hub = start(GuideApplyInfoActivity.class);
        waitFor(() -> hub.guide_ != null);
        return hub;
    }

    /**
     * Idles the main looper so the grid lays out its children. position is then a child index, so
     * it reaches only cells that are on screen.
     */
    private static View cell(GridView grid, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(position).findViewById(id);
    }

    /**
     * True only when the image loader's memory cache has a bitmap for the URL and the ImageView
     * shows that same bitmap object. While the image is still loading it returns false.
     */
    private static boolean shows(Activity a, int id, String url) {
        List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        ImageView view = (ImageView) a.findViewById(id);
        return !loaded.isEmpty() && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == loaded.get(0);
    }

    /**
     * Compares ConstantState objects, which drawables loaded from the same resource share, to tell
     * which resource an ImageView is showing.
     */
    private static boolean same(Activity a, int id, int drawable) {
        return ((ImageView) a.findViewById(id)).getDrawable().getConstantState()
                == a.getDrawable(drawable).getConstantState();
    }
}
