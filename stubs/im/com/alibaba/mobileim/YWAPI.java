// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;

public class YWAPI {
    private static final YWIMKit sIMKit = new YWIMKit();

    public static YWIMKit getIMKitInstance() {
        return sIMKit;
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        IMAutoLoginInfoStoreUtil.setAppkey(appKey);
        return sIMKit;
    }

    public static void init(Application application, String appKey) {
        YWChannel.sApplication = application;
        IMAutoLoginInfoStoreUtil.setAppkey(appKey);
    }

    public static void enableSDKLogOutput(boolean enable) {
        // YWLog always writes to logcat
    }
}
