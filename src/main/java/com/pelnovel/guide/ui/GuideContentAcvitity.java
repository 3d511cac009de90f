/*
 * Shows the signed-in guide's profile page. It loads the guide by the user id stored in shared
 * preferences, then fills the text fields, prices, cover and portrait images and four category
 * icons from the result. Loading runs through a GuideService callback, which stores the guide in
 * guide_, redraws the page through setContent and stops the refresh spinner and loading dialog.
 * The activity itself handles the button clicks, while a separate listener toggles the profile
 * text between four lines and full length. Most handlers read guide_, so they only work after a
 * load has succeeded.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.DisplayUtils;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

public class GuideContentAcvitity extends BaseActivity implements View.OnClickListener {
    Activity activity = this;
    private final static String TAG = "GuideContentAcvitity";
    /**
     * True until the first service call starts, so only the initial load shows the blocking
     * dialog; later refreshes rely on the swipe spinner instead.
     */
    boolean firstTimeLoad = true;
    TextView region, commentCount, fullname, profile, calendar, signature;
    TextView viewPolicy, viewBasic, photography;
    ImageView foodImage, homeImage, carImage, spotImage;
    ImageView portrait, coverImage;
    ImageLoaderHelper imageLoaderHelper;
    TextView footPrice, carPrice, footPick, carPick;
    YWIMKit mIMKit;
    /**
     * Loading dialog from the first load; success and failure both dismiss it, and later calls
     * find the same, already dismissed instance.
     */
    Dialog dialog;
    /**
     * Last guide returned by the service. It stays null until the first successful load, and every
     * handler that reads it, except the edit button, assumes that load has finished.
     */
    Guide guide_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_content_activity);
        mIMKit = YWAPI.getIMKitInstance();
        //设置标题栏
        ActionBarHelper.setActionbar(activity, "向导详情", this, "编辑");
    }

    @Override
    void loadingData() {
        // The stored user id must be a numeric string; Long.valueOf throws NumberFormatException
        // for null or non-numeric text before any request starts.
        Long userId = Long.valueOf(SharedPreferencesHelper
                .readSharedPreferences(activity, "user_id"));
        new GuideService() {
            public void preExecute() {
                if (firstTimeLoad) {
                    dialog = ToastHelper.showLoadingDialog(activity);
                    firstTimeLoad = false;
                }
            }

            public void notifyChangeForSuccess(Guide guide, Result result) {
                // guide_ must be set before setContent, which reads every field from it.
                guide_ = guide;
                setContent();
                // refreshLayout is filled by setSwipeRefreshLayout; the null check covers the case
                // where the swipe container is not found.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            // On failure the previous guide_ and the page stay as they were; only the dialog is
            // closed.
            public void notifyChangeForFail(Guide guide) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }.getGuideByUserId(userId, activity);
    }

    @Override
    void setSwipeRefreshLayout() {
        // Supplies the inherited refreshLayout field with the swipe container from this layout.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    /**
     * Looks up every view again on each call, because setContent calls it on every successful
     * load.
     */
    private void bindViews() {
        int screenWidth = DisplayUtils.getWidth(activity);
        // The cover image is full screen width with a 16:9 height, and integer division rounds
        // down: a 1080-pixel screen gives 1080 * 9 / 16 = 607.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        region = (TextView) findViewById(R.id.guide_content_region);
        commentCount = (TextView) findViewById(R.id.guide_content_comment);
        fullname = (TextView) findViewById(R.id.guide_content_name);
        profile = (TextView) findViewById(R.id.guide_content_profile);
        viewPolicy = (TextView) findViewById(R.id.guide_content_policy_view);
        viewBasic = (TextView) findViewById(R.id.guide_content_basic_view);
        calendar = (TextView) findViewById(R.id.guide_content_calendar);
        photography = (TextView) findViewById(R.id.guide_content_photography);
        signature = (TextView) findViewById(R.id.guide_content_signature);
        footPrice = (TextView) findViewById(R.id.guide_content_foot_price);
        carPrice = (TextView) findViewById(R.id.guide_content_car_price);
        footPick = (TextView) findViewById(R.id.guide_content_foot_pick);
        carPick = (TextView) findViewById(R.id.guide_content_car_pick);
        foodImage = (ImageView) findViewById(R.id.guide_content_meishi);
        homeImage = (ImageView) findViewById(R.id.guide_content_minsu);
        carImage = (ImageView) findViewById(R.id.guide_content_jiaotong);
        spotImage = (ImageView) findViewById(R.id.guide_content_jingdian);
        portrait = (ImageView) findViewById(R.id.guide_content_portrait);
        coverImage = (ImageView) findViewById(R.id.guide_content_coverImage);
        coverImage.setLayoutParams(imageLayoutParams);
    }


    /**
     * Redraws the whole page from guide_, which must be non-null, as must its user and the four
     * image lists read in loadImages.
     */
    private void setContent() {
        bindViews();
        region.setText(guide_.getCity());
        //1条评价，平均分5分，2条评价，平均分5分
        if (guide_.getCommentCount() != null) {
            commentCount.setText("评价" + guide_.getCommentRate() +
                    "分(" + guide_.getCommentCount() + "次)");
        } else {
            commentCount.setText("评价(0次)");
        }
        signature.setText(guide_.getSignature());
        fullname.setText(guide_.getUser().getFullName());
        profile.setText(guide_.getProfile());
        footPrice.setText("无车" + guide_.getFootPerDay() + "人民币/天");
        carPrice.setText("有车" + guide_.getCarPerDay() + "人民币/天");
        footPick.setText("无车" + guide_.getFootPick() + "人民币/次");
        carPick.setText("有车" + guide_.getCarPick() + "人民币/次");
        loadImages();
        setListeners();
    }

    /**
     * Listeners are attached only once data exists, so these four views ignore clicks before the
     * first successful load.
     */
    private void setListeners() {
        viewBasic.setOnClickListener(this);
        viewPolicy.setOnClickListener(this);
        calendar.setOnClickListener(this);
        photography.setOnClickListener(this);
    }


    /**
     * Creates a fresh ImageLoaderHelper on every load. For each of the four categories it shows
     * the _1 icon when the guide has at least one image and the _2 icon when the list is empty;
     * the lists must not be null.
     */
    private void loadImages() {
        imageLoaderHelper = new ImageLoaderHelper(activity);
        setTextViewDisplay();
        imageLoaderHelper.displayImage(guide_.getPelnovelImage(), portrait);
        imageLoaderHelper.displayImage(guide_.getCoverImage(), coverImage);
        if (guide_.getFoodList().size() > 0) {
            foodImage.setImageResource(R.mipmap.meishi_1);
        } else {
            foodImage.setImageResource(R.mipmap.meishi_2);
        }
        if (guide_.getHomeList().size() > 0) {
            homeImage.setImageResource(R.mipmap.mingshu_1);
        } else {
            homeImage.setImageResource(R.mipmap.mingshu_2);
        }
        if (guide_.getCarList().size() > 0) {
            carImage.setImageResource(R.mipmap.jiaotong_1);
        } else {
            carImage.setImageResource(R.mipmap.jiaotong_2);
        }
        if (guide_.getSpotList().size() > 0) {
            spotImage.setImageResource(R.mipmap.spot_1);
        } else {
            spotImage.setImageResource(R.mipmap.spot_2);
        }
        // Clicks on these icons go to onClick, which opens the matching list or shows a toast when
        // it is empty.
        foodImage.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        carImage.setOnClickListener(this);
        spotImage.setOnClickListener(this);
    }

    /**
     * Each call gives profile a new toggle listener whose flag starts true again, so a reload
     * resets the toggle state even if the text is expanded.
     */
    private void setTextViewDisplay(){
        TextViewDisplayListener textViewListener=new TextViewDisplayListener();
        profile.setOnClickListener(textViewListener);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // simple_actionbar_submit can fire before any load, because onCreate passes this listener
        // to the action bar. The image and text cases are attached only after guide_ is set.
        switch (v.getId()) {
            case R.id.guide_content_meishi:
                if (guide_.getFoodList().size() > 0) {
                    Intent intent = new Intent(activity, PhotographyImageDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is passed as a Serializable under images, with position 0 so the
                    // viewer starts at the first picture.
                    bundle.putSerializable("images", guide_.getFoodList());
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastHelper.showShort(activity, "暂无图片");
                }
                break;
            case R.id.guide_content_minsu:
                if (guide_.getHomeList().size() > 0) {
                    Intent intent = new Intent(activity, PhotographyImageDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", guide_.getHomeList());
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastHelper.showShort(activity, "暂无图片");
                }
                break;
            case R.id.guide_content_jiaotong:
                if (guide_.getCarList().size() > 0) {
                    Intent intent = new Intent(activity, PhotographyImageDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", guide_.getCarList());
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastHelper.showShort(activity, "暂无图片");
                }
                break;
            case R.id.guide_content_jingdian:
                if (guide_.getSpotList().size() > 0) {
                    Intent intent = new Intent(activity, PhotographyImageDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", guide_.getSpotList());
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastHelper.showShort(activity, "暂无图片");
                }
                break;
            case R.id.guide_content_calendar:
                // intent is declared here, in the switch block's scope, so the later cases reuse
                // it by assignment; the image cases above use their own block-local variables.
                Intent intent = new Intent(activity, GuideCalendarActivity.class);
                startActivity(intent);
                break;
            case R.id.guide_content_photography:
                intent = new Intent(activity, UserPhotographyListActivity.class);
                // Request code 100 comes back to onActivityResult, which only calls the
                // superclass.
                activity.startActivityForResult(intent, 100);
                break;
            case R.id.guide_action_back:
                activity.finish();
                break;
            case R.id.guide_content_basic_view:
                intent = new Intent(activity, GuideInfoActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.guide_content_policy_view:
                // The policy URL needs no guide data, so this case works even while guide_ is
                // null.
                this.setViewPolicy();
                break;
            case R.id.simple_actionbar_submit:
                intent = new Intent(activity, GuideApplyInfoActivity.class);
                // The guide id is sent as a string extra once the guide has loaded; getId() must then
                // be non-null. The editor loads the guide itself.
                if (guide_ != null) {
                    intent.putExtra("guideId", guide_.getId().toString());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setViewDetail() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", Constants.WEBVIEW_GUIDE_DETAIL + "?id=" + guide_.getId());
        intent.putExtra("title", getResources().getString(R.string.basic_user_info));
        activity.startActivity(intent);
    }

    private void setViewPolicy() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", Constants.WEBVIEW_REFUND_POLICY);
        intent.putExtra("title", getResources().getString(R.string.refund_privacy_policy));
        activity.startActivity(intent);
    }

    private void setCost() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", Constants.WEBVIEW_COST + "?guideId=" + guide_.getId());
        intent.putExtra("title", getResources().getString(R.string.activity_content_cost));
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * TextView
     * 点击时在完整显示全部文字与只显示四行（末尾省略号）之间切换
     */
    private class TextViewDisplayListener implements View.OnClickListener{
        /**
         * True while the text is collapsed; the listener assumes the view starts in that state.
         */
        Boolean flag=true;
        @Override
        public void onClick(View v) {
            if(flag){
                // Expanding: with flag now false, the ellipsis is removed and the text may use as
                // many lines as it needs.
                flag=false;
                ((TextView) v).setEllipsize(null);
                ((TextView) v).setSingleLine(flag); // 取消单行显示
            }else{
                // Collapsing back to four lines with an end ellipsis; flag is true again, so the
                // next click expands.
                flag=true;
                ((TextView) v).setLines(4);  // 设置只显示四行
                ((TextView) v).setEllipsize(TextUtils.TruncateAt.END); // 设置组件多出INVISIBLE 部分以省略号表示
            }
        }
    }
}
