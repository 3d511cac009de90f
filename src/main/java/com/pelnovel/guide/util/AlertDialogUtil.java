/*
 * Shows an alert with a title, a message and an image below them, closed by one positive button
 * that does nothing else.
 */
package com.pelnovel.guide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

public class AlertDialogUtil {

    public static void showSimpleDialog(Activity activity, int imageRes, String title, String message) {
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        // Makes the image keep its aspect ratio when the dialog fits it to width.
        image.setAdjustViewBounds(true);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(image)
                .setPositiveButton("知道了", null)
                .show();
    }
}
