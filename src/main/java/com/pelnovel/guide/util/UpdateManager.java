/*
 * Checks a server for a newer release on a background thread. When one exists, it shows a dialog
 * on the main thread that opens the download URL. The installed versionCode is compared with the
 * one in the reply. A failed request, an older or equal version or an empty URL ends the check
 * silently.
 */
package com.pelnovel.guide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * 检查新版本，有更新时提示下载
 */
public class UpdateManager {

    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * @param checkType 0: 启动时自动检查，无更新时不提示
     */
    public void checkUpdate(int checkType) {
        // The request runs off the main thread; the dialog is then posted to the main looper,
        // because views may only be built there.
        new Thread() {
            @Override
            public void run() {
                JSONObject jsonObject = HttpUtil.request(Constants.UPDATE_CLIENT, "GET", null, null, "UTF-8");
                if (jsonObject.optInt(HttpUtil.response_status_key) != HttpUtil.SC_OK) {
                    return;
                }
                final int versionCode = jsonObject.optInt("versionCode");
                final String versionName = jsonObject.optString("versionName");
                final String url = jsonObject.optString("url");
                // Missing fields read as 0 and empty, so a reply without versionCode or url never
                // prompts.
                if (versionCode > getVersionCode() && url.length() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(versionName, url);
                        }
                    });
                }
            }
        }.start();
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With 0 as the installed code, any positive remote code counts as newer.
            return 0;
        }
    }

    private void showUpdateDialog(String versionName, final String url) {
        // Skips the dialog for an activity that is already finishing, since its window is going
        // away.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + versionName + "，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the URL to whichever app handles ACTION_VIEW for it.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
