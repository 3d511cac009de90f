/*
 * Shows a guide's application checklist. It fetches the guide, draws a cover image, five section
 * ticks, a progress bar and a four-star options rating, and enables the submit button only when
 * all five sections are complete. Each section row opens an editing screen under its own request
 * code. onActivityResult then takes back an updated Guide, uploads a new cover or refetches the
 * guide, and reruns checkItems so the indicators match guide_. guide_ is the state that
 * checkItems, onClick and alertQuit all read, and it stays null until the first fetch succeeds.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;
import com.pelnovel.guide.util.CommonUtil;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.DisplayUtils;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class GuideApplyInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GuideApplyInfoActivity";
    /**
     * Loading dialog of the fetch in loadingData; it is created only when firstTimeLoad lets
     * preExecute show it, so it can still be null.
     */
    Dialog dialog;
    Activity activity = this;
    ImageLoaderHelper imageLoaderHelper;
    /**
     * Latest guide known to this screen: null until the first successful fetch, then replaced by
     * later fetches or by a Guide returned from an editing screen.
     */
    Guide guide_;

    LinearLayout optionsBtn;
    LinearLayout applyBasic;
    LinearLayout applyPrice;
    LinearLayout applySelf;
    LinearLayout applyPic;
    LinearLayout submitll;

    ImageView addCover;
    ImageView addCoverCheck;
    ImageView basicCheck;
    ImageView selfCheck;
    ImageView priceCheck;
    ImageView picUploadCheck;

    LinearLayout applyProgress;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is handed to the action bar helper as a click listener; onClick also
        // handles the simple_actionbar_submit id, which starts GuideContentAcvitity with no
        // extras.
        ActionBarHelper.setActionbar(activity, "发布资料", this, "预览");
        imageLoaderHelper = new ImageLoaderHelper(activity);
        setContentView(R.layout.guide_apply_info);
        initView();
    }

    private void initView() {
        RelativeLayout photosFrame = (RelativeLayout) findViewById(R.id.apply_cover_ll);
        int screenWidth = DisplayUtils.getWidth(activity);
        optionsBtn = (LinearLayout) findViewById(R.id.apply_option_selector);
        applyBasic = (LinearLayout) findViewById(R.id.apply_basic);
        applyPrice = (LinearLayout) findViewById(R.id.apply_price);
        applySelf = (LinearLayout) findViewById(R.id.apply_self);
        applyPic = (LinearLayout) findViewById(R.id.apply_pic);
        addCover = (ImageView) findViewById(R.id.apply_add_cover);
        addCoverCheck = (ImageView) findViewById(R.id.apply_add_cover_check);
        basicCheck = (ImageView) findViewById(R.id.apply_basic_check);
        selfCheck = (ImageView) findViewById(R.id.apply_self_check);
        priceCheck = (ImageView) findViewById(R.id.apply_price_check);
        picUploadCheck = (ImageView) findViewById(R.id.apply_pic_check);
        submitll = (LinearLayout) findViewById(R.id.guide_apply_submit_ll);

        applyProgress =  (LinearLayout) findViewById(R.id.guide_apply_progress);

        star1 = (ImageView) findViewById(R.id.apply_info_start1);
        star2 = (ImageView) findViewById(R.id.apply_info_start2);
        star3 = (ImageView) findViewById(R.id.apply_info_start3);
        star4 = (ImageView) findViewById(R.id.apply_info_start4);


        // The cover frame and image span the full screen width at a 16:9 ratio, and integer
        // division rounds down, e.g. a width of 1080 px gives 1080 * 9 / 16 = 607 px. Two
        // LayoutParams classes are used because each one must match the type of the view's parent
        // layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth * 9 / 16);
        photosFrame.setLayoutParams(layoutParams);
        addCover.setLayoutParams(imageLayoutParams);

        ImageView back = (ImageView) findViewById(R.id.action_back_image);

        // Rows, cover, stars and back arrow all route to onClick; the star ids have no case there,
        // so tapping a star falls through to the empty default.
        optionsBtn.setOnClickListener(this);
        applyBasic.setOnClickListener(this);
        applyPrice.setOnClickListener(this);
        applySelf.setOnClickListener(this);
        applyPic.setOnClickListener(this);
        addCover.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    void loadingData() {
        GuideService guideService = new GuideService() {
            @Override
            public void preExecute() {
                // The loading dialog appears only while firstTimeLoad is set, so later fetches run
                // without it; the options-screen branch of onActivityResult sets the flag again
                // before refetching.
                if (firstTimeLoad) {
                    dialog = ToastHelper.showLoadingDialog(activity);
                    firstTimeLoad = false;
                }
            }
            @Override
            public void notifyChangeForSuccess(Guide guide, Result result) {
                guide_ = guide;
                setContent();
                // A refresh spinner is stopped only if refreshLayout exists, and the dialog is
                // guarded because it is only created on a flagged load.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void notifyChangeForFail(Guide guide) {
                dialog.dismiss();
            }
        };
        guideService.getAuthGuideByUserId(activity);

    }

    /**
     * Loads the cover only when a URL is present, so the add-cover image stays in place otherwise;
     * checkItems then recomputes every indicator from the same guide_.
     */
    private void setContent() {
        if (!CommonUtil.isEmpty(guide_.getCoverImage())) {
            imageLoaderHelper.displayImage(guide_.getCoverImage(), addCover);
        }
        checkItems();
    }

    /**
     * Recomputes every indicator from guide_, so it is safe to call repeatedly. Does nothing until
     * guide_ is loaded; its user and all four option lists must be non-null.
     */
    void checkItems() {
        if (guide_ == null) {
            return;
        }
        // checked counts the completed sections out of five (cover, basic, self, price, pic) and
        // chooses both the progress bars and the submit state; the option lists further down are
        // counted separately.
        int checked = 0;
        if (!CommonUtil.isEmpty(guide_.getCoverImage())) {
            checked++;
            addCoverCheck.setImageResource(R.mipmap.apply_complete);
        } else {
            addCoverCheck.setImageResource(R.mipmap.apply_not);
        }
        // Basic info needs a full name on the linked user plus weixin and city; gender only has to
        // be non-null.
        if (!CommonUtil.isEmpty(guide_.getUser().getFullName())
                && guide_.getGender() != null
                && !CommonUtil.isEmpty(guide_.getWeixin())
                && !CommonUtil.isEmpty(guide_.getCity())) {
            checked++;
            basicCheck.setImageResource(R.mipmap.apply_complete);
        } else {
            basicCheck.setImageResource(R.mipmap.apply_not);
        }
        if (!CommonUtil.isEmpty(guide_.getSignature())
                && !CommonUtil.isEmpty(guide_.getProfile())){
            checked++;
            selfCheck.setImageResource(R.mipmap.apply_complete);
        } else {
            selfCheck.setImageResource(R.mipmap.apply_not);
        }

        // Price counts as set when either daily rate is positive, e.g. footPerDay 0 and carPerDay
        // 300 passes.
        if (guide_.getFootPerDay() > 0.0 ||
                        guide_.getCarPerDay()>0.0) {
            checked++;
            priceCheck.setImageResource(R.mipmap.apply_complete);
        } else {
            priceCheck.setImageResource(R.mipmap.apply_not);
        }
        // Both image fields must be non-empty; one without the other leaves this section unticked.
        if (!CommonUtil.isEmpty(guide_.getPelnovelImage())
                && !CommonUtil.isEmpty(guide_.getiUrl())){
            checked++;
            picUploadCheck.setImageResource(R.mipmap.apply_complete);
        } else {
            picUploadCheck.setImageResource(R.mipmap.apply_not);
        }

        View one = findViewById(R.id.guide_apply_check_one);
        View two = findViewById(R.id.guide_apply_check_two);
        View three = findViewById(R.id.guide_apply_check_three);
        View four = findViewById(R.id.guide_apply_check_four);
        View five = findViewById(R.id.guide_apply_check_five);
        TextView submit = (TextView) findViewById(R.id.guide_apply_submit);
        String submitText = "还有5步即可发布";
        // Every call starts from the not-done background and the five-steps text; only the checked
        // == 5 branch changes the background, so a guide that loses a section falls back to grey.
        submitll.setBackgroundResource(R.color.apply_progress_not_done);

        // Each branch marks the first checked bars done and the rest not done. E.g. cover, basic
        // and price complete gives checked = 3: bars one to three are done and the text counts two
        // remaining steps. Branches below five clear the submit listener, so one attached while
        // the guide was complete is removed when a later Guide lacks a section.
        if (checked == 0) {
            one.setBackgroundResource(R.color.apply_progress_not_done);
            two.setBackgroundResource(R.color.apply_progress_not_done);
            three.setBackgroundResource(R.color.apply_progress_not_done);
            four.setBackgroundResource(R.color.apply_progress_not_done);
            five.setBackgroundResource(R.color.apply_progress_not_done);
            submit.setOnClickListener(null);
        } else if (checked == 1) {
            one.setBackgroundResource(R.color.apply_progress_done);
            two.setBackgroundResource(R.color.apply_progress_not_done);
            three.setBackgroundResource(R.color.apply_progress_not_done);
            four.setBackgroundResource(R.color.apply_progress_not_done);
            five.setBackgroundResource(R.color.apply_progress_not_done);
            submitText = "还有4步即可发布";
            submit.setOnClickListener(null);
        } else if (checked == 2) {
            one.setBackgroundResource(R.color.apply_progress_done);
            two.setBackgroundResource(R.color.apply_progress_done);
            three.setBackgroundResource(R.color.apply_progress_not_done);
            four.setBackgroundResource(R.color.apply_progress_not_done);
            five.setBackgroundResource(R.color.apply_progress_not_done);
            submitText = "还有3步即可发布";
            submit.setOnClickListener(null);
        } else if (checked == 3) {
            one.setBackgroundResource(R.color.apply_progress_done);
            two.setBackgroundResource(R.color.apply_progress_done);
            three.setBackgroundResource(R.color.apply_progress_done);
            four.setBackgroundResource(R.color.apply_progress_not_done);
            five.setBackgroundResource(R.color.apply_progress_not_done);
            submitText = "还有2步即可发布";
            submit.setOnClickListener(null);
        } else if (checked == 4) {
            one.setBackgroundResource(R.color.apply_progress_done);
            two.setBackgroundResource(R.color.apply_progress_done);
            three.setBackgroundResource(R.color.apply_progress_done);
            four.setBackgroundResource(R.color.apply_progress_done);
            five.setBackgroundResource(R.color.apply_progress_not_done);
            submitText = "还有1步即可发布";
            submit.setOnClickListener(null);
        } else if (checked == 5) {
            one.setBackgroundResource(R.color.apply_progress_done);
            two.setBackgroundResource(R.color.apply_progress_done);
            three.setBackgroundResource(R.color.apply_progress_done);
            four.setBackgroundResource(R.color.apply_progress_done);
            five.setBackgroundResource(R.color.apply_progress_done);
            submitText = "提交审核 ";
            submitll.setBackgroundResource(R.color.apply_progress_done);
            // The submit listener is attached only here, when all five sections are complete.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideService guideService = new GuideService(){
                        // The dialog is created in the anonymous service's field initializer, so
                        // it shows as soon as the click builds the service and before the request,
                        // which leaves preExecute with nothing to do.
                        final Dialog dialog = ToastHelper.showLoadingDialog(activity);
                        @Override
                        public void preExecute() {
                        }
                        @Override
                        public void notifyChangeForSuccess(Guide guide, Result result) {
                            dialog.dismiss();
                            // guide_ and its user are null-checked before the submitted flag is
                            // read. An already submitted user gets a toast, anyone else is sent to
                            // HomeActivity, and this screen closes in both cases.
                            if (guide_ != null && guide_.getUser() != null
                                    && guide_.getUser().getGuideDetailSubmitted()) {
                                ToastHelper.showShort(activity, "资料发布成功");
                            } else {
                                startActivity(new Intent(activity, HomeActivity.class ));
                            }
                            activity.finish();
                        }
                        @Override
                        public void notifyChangeForFail(Guide guide) {
                            // On failure only the dialog closes; the screen stays and the button
                            // stays active for another try.
                            dialog.dismiss();
                        }
                    };
                    guideService.updateGuide(Constants.GUIDE_APPLY_INIT, "POST", null, activity);
                }
            });
        }

        // optionCount counts the non-empty option lists (food, home, car, spot), 0 to 4, and only
        // sets the stars; it has no effect on checked or on submitting. E.g. non-empty food and
        // car lists give two filled stars.
        int optionCount = 0;
        if (guide_.getFoodList().size() > 0) {
            optionCount++;
        }
        if (guide_.getHomeList().size() > 0) {
            optionCount++;
        }
        if (guide_.getCarList().size() > 0) {
            optionCount++;
        }
        if (guide_.getSpotList().size() > 0) {
            optionCount++;
        }
        if (optionCount == 1) {
            star1.setImageResource(R.mipmap.star);
            star2.setImageResource(R.mipmap.star_not);
            star3.setImageResource(R.mipmap.star_not);
            star4.setImageResource(R.mipmap.star_not);
        } else if (optionCount == 2) {
            star1.setImageResource(R.mipmap.star);
            star2.setImageResource(R.mipmap.star);
            star3.setImageResource(R.mipmap.star_not);
            star4.setImageResource(R.mipmap.star_not);
        } else if (optionCount ==3 ) {
            star1.setImageResource(R.mipmap.star);
            star2.setImageResource(R.mipmap.star);
            star3.setImageResource(R.mipmap.star);
            star4.setImageResource(R.mipmap.star_not);
        } else if (optionCount == 4) {
            star1.setImageResource(R.mipmap.star);
            star2.setImageResource(R.mipmap.star);
            star3.setImageResource(R.mipmap.star);
            star4.setImageResource(R.mipmap.star);
        } else {
            star1.setImageResource(R.mipmap.star_not);
            star2.setImageResource(R.mipmap.star_not);
            star3.setImageResource(R.mipmap.star_not);
            star4.setImageResource(R.mipmap.star_not);
        }
        // The text is set once at the end, after whichever branch chose it.
        submit.setText(submitText);
    }

    @Override
    void setSwipeRefreshLayout() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The bundle carries the current guide_ at click time; the screens that need it open only
        // once it has loaded. The price and options screens are started without it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("guide", guide_);

        // Request codes pair each screen with a branch in onActivityResult: 100 cover picker, 102
        // basic, 103 self, 104 pic, 105 price, 106 options.
        switch (v.getId())  {
            case R.id.apply_add_cover:
                intent = new Intent(activity, PickOrTakeImageActivity.class);
                // The picker is asked with extra_nums 1; the result branch uploads whatever path
                // list comes back.
                intent.putExtra("extra_nums", 1);
                startActivityForResult(intent, 100);
                break;

            case R.id.apply_basic:
                if (guide_ == null) break;
                intent = new Intent(activity, GuideApplyBasicActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 102);
                break;

            case R.id.apply_self:
                if (guide_ == null) break;
                intent = new Intent(activity, GuideApplySelfActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 103);
                break;

            case R.id.apply_price:
                intent = new Intent(activity, GuidePriceActivity.class);
                intent.putExtra("autoClose", true);
                startActivityForResult(intent, 105);
                break;

            case R.id.apply_pic:
                if (guide_ == null) break;
                intent = new Intent(activity, GuideApplyPicActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 104);
                break;

            case R.id.apply_option_selector:
                intent = new Intent(activity, GuideApplyOptionsActivity.class);
                startActivityForResult(intent, 106);
                break;

            case R.id.action_back_image:
                alertQuit();
                break;
            case R.id.simple_actionbar_submit:
                intent = new Intent(activity, GuideContentAcvitity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The cover flow uploads the picked file first; guide_ and the indicators change only
            // after the server answers.
            case 100:
                if (resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> files = (ArrayList<String>) data
                            .getSerializableExtra("data");
                    if (files.size() > 0) {
                        UploadService uploadService = new UploadService(
                                activity) {
                            @Override
                            public void callback() {
                                try {
                                    String coverImage_ = getResponseJson().getString("coverImage");
                                    if (!CommonUtil.isEmpty(coverImage_)) {
                                        imageLoaderHelper.displayImage(coverImage_, addCover);
                                        addCoverCheck.setImageResource(R.mipmap.apply_complete);
                                        guide_.setCoverImage(coverImage_);
                                        checkItems();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        uploadService.uploadGuideImage(files, Constants.UPDATE_GUIDE_COVERIMAGE);
                    }
                }
                break;
            // Editing screens 102 to 105 return the whole updated Guide under "data", and it
            // replaces guide_; a cancelled result keeps the old one.
            case 102:
                if (resultCode == RESULT_OK) {
                    guide_ = (Guide) data.getSerializableExtra("data");
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    guide_ = (Guide) data.getSerializableExtra("data");
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    guide_ = (Guide) data.getSerializableExtra("data");
                }
                break;
            case 105:
                if (resultCode == RESULT_OK) {
                    guide_ = (Guide) data.getSerializableExtra("data");
                }
                break;
            // The options screen returns nothing to read, so the guide is refetched whatever the
            // result code, with the loading dialog enabled again; when the fetch succeeds,
            // setContent redraws the indicators.
            case 106:
                firstTimeLoad = true;
                loadingData();
                checkItems();
                break;
        }
        // Runs for every request code, including cancelled ones; checkItems skips an unloaded guide_.
        checkItems();
    }



    void alertQuit() {
        // Leaving before the guide details are submitted (or before the guide has loaded) logs the
        // user out. Confirming clears all shared preferences and returns to LoginActivity. Users
        // who have already submitted simply close the screen.
        if (guide_ == null || !guide_.getUser().getGuideDetailSubmitted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("确认退出?");
            builder.setTitle("确认");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which){
                    SharedPreferencesHelper.clearAll(activity);
                    startActivity(new Intent(GuideApplyInfoActivity.this, LoginActivity.class));
                    activity.finish();
                }
            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick (DialogInterface dialog, int which){
                            // Cancel only closes the dialog, leaving the user on this screen with
                            // preferences untouched.
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            activity.finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back goes to alertQuit and is consumed; other keys, such as volume, work as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        alertQuit();
        return true;
    }
}
