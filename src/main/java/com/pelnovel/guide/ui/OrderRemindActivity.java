/*
 * Shows a list of nineteen help topics and opens each one in WebViewActivity. onCreate sets the
 * layout, looks up the back image and the nineteen rows, and registers this activity as the click
 * listener for all of them, so every tap arrives in onClick. onClick finishes the screen for the
 * back image and otherwise builds an Intent carrying a "url" extra from the matching Constants
 * field and a fixed "title" extra for that topic. Row N pairs R.id.order_remind_N with
 * Constants.order_remind_serviceN, so the numbering must stay aligned across the layout, this
 * class and Constants.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;

/**
 * Implements the click listener itself, so a single switch on the view id dispatches all twenty
 * clickable views.
 */
public class OrderRemindActivity extends Activity implements View.OnClickListener{
    /**
     * Back arrow in this layout's action bar area; tapping it closes the screen.
     */
    ImageView back;
    /**
     * One field per help row, used only to attach the listener; adding a topic needs a new field,
     * a lookup, a setOnClickListener call and a case in onClick.
     */
    LinearLayout service1, service2, service3, service4, service5, service6,
            service7, service8, service9, service10, service11, service12,
            service13, service14, service15, service16, service17, service18,
            service19;
    /**
     * Same object as this; used as the Intent context and to start each help page.
     */
    private Activity activity = OrderRemindActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, since findViewById searches the current
        // content view.
        setContentView(R.layout.order_remind_activity);
        // If the layout lacks any of these ids the lookup returns null and the matching
        // setOnClickListener call throws, so ids here and in the layout must stay in sync.
        back = (ImageView) findViewById(R.id.action_back_image);
        service1 = (LinearLayout) findViewById(R.id.order_remind_1);
        service2 = (LinearLayout) findViewById(R.id.order_remind_2);
        service3 = (LinearLayout) findViewById(R.id.order_remind_3);
        service4 = (LinearLayout) findViewById(R.id.order_remind_4);
        service5 = (LinearLayout) findViewById(R.id.order_remind_5);
        service6 = (LinearLayout) findViewById(R.id.order_remind_6);
        service7 = (LinearLayout) findViewById(R.id.order_remind_7);
        service8 = (LinearLayout) findViewById(R.id.order_remind_8);
        service9 = (LinearLayout) findViewById(R.id.order_remind_9);
        service10 = (LinearLayout) findViewById(R.id.order_remind_10);
        service11 = (LinearLayout) findViewById(R.id.order_remind_11);
        service12 = (LinearLayout) findViewById(R.id.order_remind_12);
        service13 = (LinearLayout) findViewById(R.id.order_remind_13);
        service14 = (LinearLayout) findViewById(R.id.order_remind_14);
        service15 = (LinearLayout) findViewById(R.id.order_remind_15);
        service16 = (LinearLayout) findViewById(R.id.order_remind_16);
        service17 = (LinearLayout) findViewById(R.id.order_remind_17);
        service18 = (LinearLayout) findViewById(R.id.order_remind_18);
        service19 = (LinearLayout) findViewById(R.id.order_remind_19);
        // Registration covers the back image plus all nineteen rows; a row left out here would
        // still show but ignore taps.
        back.setOnClickListener(this);
        service1.setOnClickListener(this);
        service2.setOnClickListener(this);
        service3.setOnClickListener(this);
        service4.setOnClickListener(this);
        service5.setOnClickListener(this);
        service6.setOnClickListener(this);
        service7.setOnClickListener(this);
        service8.setOnClickListener(this);
        service9.setOnClickListener(this);
        service10.setOnClickListener(this);
        service11.setOnClickListener(this);
        service12.setOnClickListener(this);
        service13.setOnClickListener(this);
        service14.setOnClickListener(this);
        service15.setOnClickListener(this);
        service16.setOnClickListener(this);
        service17.setOnClickListener(this);
        service18.setOnClickListener(this);
        service19.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for the back case and for any unmatched id; each topic case assigns a fresh
        // Intent before using it.
        Intent intent = null;
        switch (view.getId()) {
            // Finishing returns to whatever screen started this one.
            case R.id.action_back_image:
                finish();
                break;
            // Each topic case has the same shape: target WebViewActivity, the numbered url
            // constant, a fixed title, then start. This screen is not finished, so pressing back
            // from the web page returns here.
            case R.id.order_remind_1:
                intent = new Intent(activity, WebViewActivity.class);
                // The extra keys "url" and "title" match the ones LoginActivity passes to
                // WebViewActivity for its forgot-password page.
                intent.putExtra("url", Constants.order_remind_service1);
                intent.putExtra("title", "老虎游是什么");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_2:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service2);
                intent.putExtra("title", "什么人可以成为虎伴");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_3:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service3);
                intent.putExtra("title", "预订流程什么样");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_4:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service4);
                intent.putExtra("title", "谁来制定行程");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_5:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service5);
                intent.putExtra("title", "费用怎么算");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_6:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service6);
                intent.putExtra("title", "汽车油费怎么算");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_7:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service7);
                intent.putExtra("title", "停车和过路费怎么算");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_8:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service8);
                intent.putExtra("title", "景区门票怎么算");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_9:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service9);
                intent.putExtra("title", "接送机怎么算");
                activity.startActivity(intent);
                break;
            // The cases keep the same numbering; a copied block whose id or constant number is not
            // changed would open the wrong page for a row.
            case R.id.order_remind_10:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service10);
                intent.putExtra("title", "服务超时怎么算");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_11:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service11);
                intent.putExtra("title", "行程取消了怎么办");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_12:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service12);
                intent.putExtra("title", "住宿怎么解决");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_13:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service13);
                intent.putExtra("title", "是否和虎伴一起吃饭");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_14:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service14);
                intent.putExtra("title", "酒店怎么定");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_15:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service15);
                intent.putExtra("title", "服务质量如何保障");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_16:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service16);
                intent.putExtra("title", "行程中发生意外怎么办");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_17:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service17);
                intent.putExtra("title", "出现纠纷怎么办");
                activity.startActivity(intent);
                break;
            case R.id.order_remind_18:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service18);
                intent.putExtra("title", "虎伴没有出现我怎么办");
                activity.startActivity(intent);
                break;
            // Last topic; a tap on a view whose id has no case here falls through the switch and
            // does nothing.
            case R.id.order_remind_19:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.order_remind_service19);
                intent.putExtra("title", "为什么要买保险");
                activity.startActivity(intent);
                break;
        }
    }
}
