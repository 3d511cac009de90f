/*
 * Starts the IM SDK for the application, binding UI customisations before the SDK is initialised
 * and then enabling SDK log output.
 */
package com.pelnovel.guide.ui.im;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;

public class InitHelper {

    /**
     * 初始化sdk
     */
    public static void initYWSDK(Application application) {
        CustomHelper.initCustom();
        LoginHelper.getInstance().initSDK(application);
        YWAPI.enableSDKLogOutput(true);
    }

}
