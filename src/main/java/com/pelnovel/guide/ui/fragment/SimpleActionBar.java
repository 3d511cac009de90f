/*
 * Installs a custom action bar layout with a back button and optional title on the given activity;
 * setActionbar needs an activity whose getActionBar returns a bar.
 */
package com.pelnovel.guide.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;

public class SimpleActionBar {
    private Activity activity;

    public SimpleActionBar(Activity activity){
        this.activity = activity;
    }

    public void setActionbar(String title){
        ActionBar actionbar = activity.getActionBar();
        actionbar.setDisplayShowTitleEnabled(false);    //设置不显示系统标题
        actionbar.setDisplayHomeAsUpEnabled(true);  //设置ActionBar上显示图标，且有向左的小箭头
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); //设置只显示自定义布局
        actionbar.setCustomView(R.layout.simple_actionbar_custom_title); //将布局显示在ActionBar上

        LinearLayout btn_back = (LinearLayout)actionbar.getCustomView().findViewById(R.id.action_back);
        //返回按钮点击事件
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the activity that owns this action bar.
                activity.finish();
            }
        });

        // Found through the activity's window, which includes the custom view just set; a null
        // title keeps the layout's own text.
        TextView titleTv = (TextView) activity.findViewById(R.id.abc_title);
        if(title != null){
            //修改标题
            titleTv.setText(title);
        }
    }
}
