/*
 * Shows short or long toasts and a loading dialog with fixed text.
 */
package com.pelnovel.guide.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载框，调用者负责关闭
     */
    public static Dialog showLoadingDialog(Activity activity) {
        // No title and an indeterminate spinner; the returned dialog is already showing.
        return ProgressDialog.show(activity, null, "加载中...", true);
    }
}
