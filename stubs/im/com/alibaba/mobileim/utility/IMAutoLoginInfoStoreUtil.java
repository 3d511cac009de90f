// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim.utility;

public class IMAutoLoginInfoStoreUtil {
    private static String sLoginUserId;
    private static String sAppkey;

    public static String getLoginUserId() {
        return sLoginUserId;
    }

    public static void setLoginUserId(String userId) {
        sLoginUserId = userId;
    }

    public static String getAppkey() {
        return sAppkey;
    }

    public static void setAppkey(String appKey) {
        sAppkey = appKey;
    }
}
