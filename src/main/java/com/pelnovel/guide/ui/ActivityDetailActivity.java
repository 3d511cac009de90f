/*
 * Shows one activity record, passed as the serializable extra "activity", in a pull-to-refresh
 * WebView pointed at the detail URL for its id. Page script can call refund() through the object
 * registered as "android" to open the refund policy page. A single onClick serves the action bar
 * back and share controls, the two share choices inside the share popup, and the sign bar. The
 * share popup gets this activity as its listener, and the sign bar opens a call popup.
 */
package com.pelnovel.guide.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.listener.WebviewRefreshListener;
import com.pelnovel.guide.util.Constants;

public class ActivityDetailActivity extends Activity implements View.OnClickListener {

    private Activity activity = this;
    public WebView webview;
    private SwipeRefreshLayout swipeLayout;
    LinearLayout sign;
    private CallPhonePopupWindow callPhonePopupWindow;

    private com.pelnovel.guide.bean.Activity activity_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. activity_ is read again on every click to rebuild the URL and
        // the share text.
        activity_ = (com.pelnovel.guide.bean.Activity) getIntent().getSerializableExtra("activity");
        String url = Constants.ACTIVITITY_DETAIL + "?id="+activity_.getId();
        // The title is country and city joined by a dot, so country "A" and city "B" give "A.B".
        // The action bar is set up before setContentView.
        setActionbar(activity_.getCountry()+"."+activity_.getCity());
        setContentView(R.layout.activity_detail_fragment);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        sign = (LinearLayout)findViewById(R.id.activity_detail_sign);
        // The URL is handed to WebviewRefreshListener together with the swipe layout. This class
        // never loads the URL itself, so loading and pull-to-refresh both go through that helper.
        WebviewRefreshListener.configRefresh(webview,swipeLayout,url);
        // Page script reaches this object as window.android, and only its @JavascriptInterface
        // methods are exposed.
        webview.addJavascriptInterface(new JavaScriptInterface(this),"android");
        sign.setOnClickListener(this);
    }

    private void setActionbar(String region) {
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayOptions(actionbar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.guide_content_activity_custom_actionbar);
        LinearLayout btn_back = (LinearLayout) actionbar.getCustomView().findViewById(R.id.guide_action_back);
        btn_back.setOnClickListener(this);
        TextView title = (TextView) actionbar.getCustomView().findViewById(R.id.guide_actionbar_title);
        title.setText(region);
        ImageView tv_more = (ImageView) actionbar.getCustomView().findViewById(R.id.theme_overflow);
        tv_more.setImageResource(R.mipmap.icon_share);
        LinearLayout btn_more = (LinearLayout) actionbar.getCustomView().findViewById(R.id.guide_content_share);
        btn_more.setOnClickListener(this);
    }


    /**
     * Not static, so getResources() inside refund resolves to the enclosing activity.
     */
    class JavaScriptInterface{
        Activity activity;
        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }
        @JavascriptInterface
        public void refund(){
            Intent intent = new Intent(activity , WebViewActivity.class);
            intent.putExtra("url", Constants.WEBVIEW_REFUND_POLICY);
            intent.putExtra("title", getResources().getString(R.string.refund_privacy_policy));
            activity.startActivity(intent);
        }
    }



    @Override
    public void onClick(View view) {
        // Built on every click, although only the two share cases use these values.
        String webUrl = Constants.ACTIVITITY_DETAIL + "?id="+activity_.getId();
        String shareTitle = "推送活动";
        String shareContent = activity_.getCountry()+"."+activity_.getCity()+"-"+activity_.getTitle();
        switch (view.getId()){
              case R.id.guide_action_back:
                  activity.finish();
                  break;
              case R.id.guide_content_share:
                  popShareWindow();
                  break;
              case R.id.share_pop_weixin:
                  // The two share cases differ in the int flag (1 here, 0 below) and in the title.
                  // This one passes shareContent in both text positions.
                  SharePopupWindow.shareweixin(activity,1,webUrl,shareContent,shareContent);
                  break;
              case R.id.share_pop_weixin_friend:
                  SharePopupWindow.shareweixin(activity,0,webUrl,shareTitle,shareContent);
                  break;
              case R.id.activity_detail_sign:
                  // A null listener makes the popup handle its own call buttons.
                  callPhonePopupWindow = new CallPhonePopupWindow(activity,null);
                  callPhonePopupWindow.showAtLocation((View) findViewById(R.id.activity_detail_sign),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
              default:
                  break;

        }
    }

    private void popShareWindow(){
        // Passing this routes the popup's share button clicks back into onClick above. The anchor
        // view only supplies a window, and the popup is placed at the bottom center.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity,this);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.theme_overflow), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
