/*
 * Builds the user-center screen inside HomeActivity: a header with the guide's image and a
 * verification badge, a fixed title, and a column of rows that each open another activity.
 * onCreateView inflates the layout once and runs setContent, which binds views, fills the title
 * and attaches listeners in that order, because the later steps use the fields bindViews sets.
 * Every clickable row shares one UserHomeClickListener, which picks the target activity from the
 * clicked view's id. The cached root view is reused on later onCreateView calls, so binding and
 * listener setup happen only once per fragment instance.
 */
package com.pelnovel.guide.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.ui.GuideCalendarActivity;
import com.pelnovel.guide.ui.GuideCommentListActivity;
import com.pelnovel.guide.ui.GuideContactUsActivity;
import com.pelnovel.guide.ui.GuideContentAcvitity;
import com.pelnovel.guide.ui.GuideInfoActivity;
import com.pelnovel.guide.ui.GuidePriceActivity;
import com.pelnovel.guide.ui.GuideSettingActivity;
import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.ui.OrderRemindActivity;
import com.pelnovel.guide.ui.UserPhotographyListActivity;
import com.pelnovel.guide.ui.UserWalletMainActivity;
import com.pelnovel.guide.ui.WebViewActivity;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

public class UserCenterFragment extends Fragment {

    /**
     * Host activity, cast in onCreate and used as the Context for preferences and intents, so the
     * fragment must be attached to a HomeActivity or the cast throws ClassCastException.
     */
    private HomeActivity _activity;

    /**
     * Root view kept across onCreateView calls so the screen is built once and then reused.
     */
    View _view;

    LinearLayout guideView;
    UserHomeClickListener _listener;

    LinearLayout info;
    LinearLayout calendar;
    LinearLayout price;

    LinearLayout useGuide;
    LinearLayout photography;
    LinearLayout comments;

    LinearLayout wallet;

    LinearLayout setting;
    LinearLayout contactUs;
    LinearLayout help;

    ImageView userHomeImage;
    ImageView userHomeVer;

    TextView topTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = (HomeActivity)getActivity();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to the previous container; it is
        // detached first because a View that already has a parent cannot be added to another one.
        if (_view != null) {
            ViewGroup p = (ViewGroup) _view.getParent();
            if (p != null) {
                p.removeView(_view);
            }
        }else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            _view = inflater.inflate(R.layout.fragment_user_center, container, false);
            setContent();
        }
        return _view;
    }

    /**
     * Order matters: setData and setListener dereference fields that bindViews assigns, so calling
     * them first would throw NullPointerException.
     */
    private void setContent() {
        bindViews();
        setData();
        setListener();
    }

    // bind views
    private void bindViews(){

        guideView = (LinearLayout)_view.findViewById(R.id.user_home_page);
        userHomeImage = (ImageView)_view.findViewById(R.id.user_home_image);
        userHomeVer = (ImageView)_view.findViewById(R.id.user_home_ver);

        topTitle = (TextView)_view.findViewById(R.id.top_title);

        calendar = (LinearLayout)_view.findViewById(R.id.user_home_calendar);
        price = (LinearLayout)_view.findViewById(R.id.user_home_price);
        info = (LinearLayout)_view.findViewById(R.id.user_home_info);

        contactUs = (LinearLayout)_view.findViewById(R.id.user_home_contact_us);
        setting = (LinearLayout)_view.findViewById(R.id.user_home_setting);
        help = (LinearLayout)_view.findViewById(R.id.user_home_help);

        useGuide = (LinearLayout)_view.findViewById(R.id.user_home_use_guide);
        photography = (LinearLayout)_view.findViewById(R.id.user_home_photography);

        wallet = (LinearLayout)_view.findViewById(R.id.user_home_wallet);

        comments = (LinearLayout)_view.findViewById(R.id.user_home_use_comment);

        // The flag is stored as text and only the exact string "true" counts as verified; any
        // other value, e.g. "false" or "TRUE", swaps in the unverified header image and shows the
        // badge.
        String verified = SharedPreferencesHelper.readSharedPreferences(_activity, "verified");
        if (!verified.equals("true")) {
            userHomeImage.setImageResource(R.mipmap.zhuye_2);
            userHomeVer.setVisibility(View.VISIBLE);
        }else {
            userHomeVer.setVisibility(View.GONE);
        }
    }

    // set data
    private void setData(){

        topTitle.setText("我");
    }

    // set listener
    private void setListener(){
        // One listener instance serves all eleven rows below; a row reacts only if its id matches
        // a case in onClick, otherwise the click does nothing.
        _listener = new UserHomeClickListener(_activity,getFragmentManager());

        guideView.setOnClickListener(_listener);

        calendar.setOnClickListener(_listener);
        price.setOnClickListener(_listener);
        info.setOnClickListener(_listener);

        contactUs.setOnClickListener(_listener);
        setting.setOnClickListener(_listener);
        help.setOnClickListener(_listener);

        useGuide.setOnClickListener(_listener);
        photography.setOnClickListener(_listener);

        wallet.setOnClickListener(_listener);

        comments.setOnClickListener(_listener);

    }

    /**
     * Inner (non-static) class so it can start activities through the enclosing fragment and read
     * that fragment's resources.
     */
    private class UserHomeClickListener implements View.OnClickListener {
        HomeActivity _activity;
        FragmentManager _fragmentManager;

        public UserHomeClickListener(HomeActivity activity,FragmentManager fragmentManager){
            _activity = activity;
            _fragmentManager = fragmentManager;
        }

        @Override
        public void onClick(View v) {
            // Each case maps one row id to one activity; most start through the fragment, while
            // the use-guide and help cases call the host activity's startActivity instead.
            switch (v.getId()) {
                case R.id.user_home_page:
                    Intent homepage = new Intent(_activity, GuideContentAcvitity.class);
                    UserCenterFragment.this.startActivity(homepage);
                    break;
                case R.id.user_home_wallet:
                    Intent wallet = new Intent(_activity, UserWalletMainActivity.class);
                    UserCenterFragment.this.startActivity(wallet);
                    break;
                case R.id.user_home_price:
                    Intent price = new Intent(_activity, GuidePriceActivity.class);
                    UserCenterFragment.this.startActivity(price);
                    break;
                case R.id.user_home_calendar:
                    Intent calendar = new Intent(_activity, GuideCalendarActivity.class);
                    UserCenterFragment.this.startActivity(calendar);
                    break;
                case R.id.user_home_info:
                    Intent info = new Intent(_activity, GuideInfoActivity.class);
                    UserCenterFragment.this.startActivity(info);
                    break;
                // The use-guide row opens the order reminder screen, not a guide page.
                case R.id.user_home_use_guide:
                    Intent order = new Intent(_activity, OrderRemindActivity.class);
                    _activity.startActivity(order);
                    break;
                case R.id.user_home_photography:
                    Intent photography = new Intent(_activity, UserPhotographyListActivity.class);
                    UserCenterFragment.this.startActivity(photography);
                    break;
                case R.id.user_home_use_comment:
                    Intent comment = new Intent(_activity, GuideCommentListActivity.class);
                    UserCenterFragment.this.startActivity(comment);
                    break;
                // Help is shown in the generic web view screen, which receives the page address
                // under the "url" extra and its header text under "title", read from a string
                // resource.
                case R.id.user_home_help:
                    Intent guide_help_intent = new Intent(_activity,WebViewActivity.class);
                    guide_help_intent.putExtra("url",Constants.WEBVIEW_HELP);
                    guide_help_intent.putExtra("title",getResources().getString(R.string.user_home_user_help));
                    _activity.startActivity(guide_help_intent);
                    break;
                case R.id.user_home_contact_us:
                    Intent contact_us = new Intent(_activity, GuideContactUsActivity.class);
                    UserCenterFragment.this.startActivity(contact_us);
                    break;
                case R.id.user_home_setting:
                    Intent setting = new Intent(_activity, GuideSettingActivity.class);
                    UserCenterFragment.this.startActivity(setting);
                    break;

            }
        }
    }

}
