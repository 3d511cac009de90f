/*
 * Bottom popup with two call buttons and a cancel button. If the caller passes a listener, the
 * call buttons report to it. Otherwise this class handles them by starting ACTION_CALL intents
 * with numbers taken from string resources. Cancel, and a release in the dimmed area above the
 * content, both dismiss the popup.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelnovel.guide.R;

public class CallPhonePopupWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Activity activity;



    public CallPhonePopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.contact_phone_pupupwindow, null);
        Button callPhoneOne = (Button) mMenuView.findViewById(R.id.contact_call_china);
        Button callPhoneTwo = (Button) mMenuView.findViewById(R.id.contact_call_aboard);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

        // Only the call buttons are redirected. Cancel is always handled here.
        if(itemsOnClick!=null){
            callPhoneTwo.setOnClickListener(itemsOnClick);
            callPhoneOne.setOnClickListener(itemsOnClick);
        }else{
            callPhoneTwo.setOnClickListener(this);
            callPhoneOne.setOnClickListener(this);
        }
        btn_cancel.setOnClickListener(this);
        setContentView(mMenuView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes touches and the back key while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // ARGB color with alpha 0xb0 out of 0xff, so the area around the content is dark and
        // partly see-through.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹窗内容区域以外时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout inside mMenuView is the boundary. With a top of 400, a
                // release at y 120 lies above the content and dismisses the popup. Every touch is
                // consumed because the handler returns true.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.contact_call_china:
                    //拨打客服电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +activity.getResources().getString(R.string.service_contact_number)));
                    activity.startActivity(intent);
                    break;
                case R.id.contact_call_aboard:
                    Intent abroadIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +activity.getResources().getString(R.string.service_contact_aboard_number)));
                    activity.startActivity(abroadIntent);
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
    }
}
