// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWChannel {
    static Application sApplication;

    public static Context getApplication() {
        return sApplication;
    }

    public static void setAutoLoginCallBack(IWxCallback callback) {
        // the stand-in never logs in by itself, so this callback is never called
    }
}
