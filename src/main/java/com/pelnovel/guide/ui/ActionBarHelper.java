/*
 * Builds a shared custom action bar for an activity: a back control that finishes it, a title, and
 * an optional submit text view. The caller supplies the submit label and click handler. Callers
 * often pass themselves as the listener and switch on R.id.simple_actionbar_submit. hideBackBtn
 * hides the back image and only works once setActionbar has installed the custom view.
 */
package com.pelnovel.guide.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;

public class ActionBarHelper {

    /**
     * submitText only relabels the submit view. The view becomes visible and clickable only when
     * submitListener is non-null, so text passed with a null listener keeps whatever visibility
     * the layout gives it.
     */
    public static void setActionbar(final Activity activity, String title, View.OnClickListener submitListener, String submitText){
        ActionBar actionbar = activity.getActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // setDisplayOptions replaces the whole option set with DISPLAY_SHOW_CUSTOM, so the title
        // and home-as-up flags set just above end up cleared.
        actionbar.setDisplayOptions(actionbar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.simple_actionbar_custom_title);
        LinearLayout btn_back = (LinearLayout) actionbar.getCustomView().findViewById(R.id.action_back);
        // The back image and submit view are looked up through the activity's window rather than
        // the custom view, so they must be reachable from the window at this point.
        ImageView btn_backImage = (ImageView) activity.findViewById(R.id.action_back_image);
        btn_backImage.setImageResource(R.mipmap.abc_ab_back);
        TextView titleTx = (TextView) actionbar.getCustomView().findViewById(R.id.abc_title);
        titleTx.setText(title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        TextView submit = (TextView) activity.findViewById(R.id.simple_actionbar_submit);
        if(submitText!=null){
            submit.setText(submitText);
        }
        if(submitListener!=null){
            submit.setVisibility(View.VISIBLE);
            submit.setOnClickListener(submitListener);
        }
    }

    public static void hideBackBtn(Activity activity){
        ImageView btn_backImage = (ImageView) activity.findViewById(R.id.action_back_image);
        btn_backImage.setVisibility(View.GONE);
    }

    private static void setScreenState(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

}
