/*
 * Holds the Application as a static Context and starts IM setup as soon as the process is created.
 */
package com.pelnovel.guide;

import android.app.Application;
import android.content.Context;

import com.pelnovel.guide.ui.im.InitHelper;

public class App extends Application {

    private static Context mContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // 初始化IM
        InitHelper.initYWSDK(this);
    }
}
