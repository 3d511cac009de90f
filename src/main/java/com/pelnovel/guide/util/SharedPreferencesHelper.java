/*
 * Stores small pieces of app state in two Android SharedPreferences files. One is a general file
 * for the login part name and arbitrary string key/value pairs; the other holds a logged-in flag
 * and an access token. Each method opens its file by name on every call, so the class caches
 * nothing and all callers see the same stored values. Writers do nothing when the context or an
 * argument is null, and readers then return null or false. clearAll logs out through LoginHelper
 * and then wipes both files.
 */
package com.pelnovel.guide.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.pelnovel.guide.ui.im.LoginHelper;

public class SharedPreferencesHelper {
    /**
     * The part name and every generic key share this file, so a generic key equal to part_name
     * overwrites it, and clear() removes both.
     */
    private static final String PREFERENCES_NAME = "com_laohuyou_guide_onroad";
    /**
     * Kept separate so clearLoginStatus can drop the flag and token without touching the general
     * file.
     */
    private static final String LOGIN_STATUS_PREFERENCES_NAME = "com_laohuyou_guide_login_status";

    private static final String HASE_LOGINED = "has_login";
    private static final String PART_NAME = "part_name";
    private static final String ACCESS_TOKEN="access_token";

    public static void writeLoginPartName(Context context, String part_name) {
        if (context != null && part_name != null) {
            // commit() writes synchronously, so the value is on disk when the method returns.
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PART_NAME, part_name);
            editor.commit();
        }
    }

    public static void writeSharedPreferences(Context context, String key, String value) {
        if (context != null && key != null && value != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String readSharedPreferences(Context context, String key) {
        String value = null;
        if (context != null && key != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            // A missing key gives an empty string, while a null context or key gives null, so
            // callers must handle both cases.
            value = settings.getString(key, "");
        }
        return value;
    }

    public static void wirteLoginStatus(Context context, boolean has_login,String token) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(LOGIN_STATUS_PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(HASE_LOGINED, has_login);
            // The flag and the token go into one commit, so they are stored together.
            editor.putString(ACCESS_TOKEN,token);
            editor.commit();
        }
    }

    public static String readLoginPartName(Context context) {
        String part_name = null;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            // An unset part name reads as an empty string, unlike getAccessToken, which returns
            // null.
            part_name = settings.getString(PART_NAME, "");
        }
        return part_name;
    }

    public static boolean readLoginStatus(Context context) {
        boolean has_login = false;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(LOGIN_STATUS_PREFERENCES_NAME, Context.MODE_APPEND);
            has_login = settings.getBoolean(HASE_LOGINED, false);
            // Falls back to the global IM kit when LoginHelper has none.
            YWIMKit kit = LoginHelper.getInstance().getIMKit();
            if (kit == null) {
                kit = YWAPI.getIMKitInstance();
            }
            // The IM login state is queried but does not affect the stored status
            kit.getIMCore().getLoginState().getValue();
        }
        return has_login;
    }

    public static void clear(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
        }
    }

    public static void clearAll(Context context) {
        if (context != null) {
            LoginHelper.getInstance().loginOut();
            SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            // apply() queues the write asynchronously, unlike the commit() that clearLoginStatus
            // uses right after.
            editor.apply();
            clearLoginStatus(context);
        }
    }

    public static void clearLoginStatus(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(LOGIN_STATUS_PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
        }
    }
    public static String getAccessToken(Context context){
        String access_token=null;
        if (context!=null){
            SharedPreferences settings = context.getSharedPreferences(LOGIN_STATUS_PREFERENCES_NAME, Context.MODE_APPEND);
            // Returns null both when nothing was stored and when context is null.
            access_token=settings.getString(ACCESS_TOKEN,null);
        }
        return access_token;
    }

}
