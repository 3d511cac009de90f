/*
 * Returns the width of the activity's default display in pixels, read into a fresh DisplayMetrics.
 */
package com.pelnovel.guide.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
