/*
 * Base for screens with pull-to-refresh. Once the subclass's onCreate has finished, onPostCreate
 * asks the subclass to find its SwipeRefreshLayout, runs the first load, and then wires the
 * refresh gesture to the same loadingData.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.pelnovel.guide.R;

/**
 * 基础Activity,封装了下拉刷新
 */
public abstract class BaseActivity  extends Activity {

    /**
     * Stays null if the subclass layout lacks one, which setRefreshListener checks for.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Starts true. Subclasses clear it to tell the first load apart from later refreshes, as
     * CarImagesActivity does.
     */
    boolean firstTimeLoad = true;



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass has set its content view, so findViewById works
        // here. The layout is found before loading so that loadingData can already use it.
        setSwipeRefreshLayout();
        loadingData();
        setRefreshListener();
    }


    void setRefreshListener(){
        if(refreshLayout!=null) {
            refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                    R.color.holo_green_light,
                    R.color.holo_orange_light,
                    R.color.holo_red_light);

            refreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadingData();
                        }
                    }
            );
        }
    }
    /**
     * 初始化 SwipeRefreshLayout
     */
    abstract void setSwipeRefreshLayout();
    /**
     * 加载数据
     */
    abstract void loadingData();
}
