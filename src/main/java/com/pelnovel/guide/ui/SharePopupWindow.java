/*
 * Shows a full-width bottom sheet with two WeChat share buttons and a cancel button, and provides
 * a static helper that sends a web page to WeChat. The popup only dismisses itself and hands the
 * clicked view to the caller's listener, which can tell the two share buttons apart by id.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 底部分享弹窗：微信朋友圈、微信好友，点击交给传入的监听器
 */
public class SharePopupWindow extends PopupWindow {

    private View mMenuView;

    public SharePopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.share_popupwindow, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses first; cancel stops there, while the share buttons are
                // forwarded with their own view.
                dismiss();
                if (v.getId() != R.id.share_pop_cancel) {
                    itemsOnClick.onClick(v);
                }
            }
        };
        mMenuView.findViewById(R.id.share_pop_weixin).setOnClickListener(listener);
        mMenuView.findViewById(R.id.share_pop_weixin_friend).setOnClickListener(listener);
        mMenuView.findViewById(R.id.share_pop_cancel).setOnClickListener(listener);
        setContentView(mMenuView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events such as back.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击弹窗内容区域以外时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the area above share_pop_layout's top edge counts as outside: with a top of
                // 600 px, a release at y=400 dismisses and one at y=700 does not.
                int height = mMenuView.findViewById(R.id.share_pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                // Returning true keeps the rest of the gesture coming to this listener, which is
                // needed for ACTION_UP to arrive.
                return true;
            }
        });
    }

    /**
     * 分享网页到微信
     * @param scene 0 微信好友，1 朋友圈
     */
    public static void shareweixin(Activity activity, int scene, String url, String title, String description) {
        // A new API object is created for each share; without WeChat installed, a toast is shown
        // and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WECHAT_KEY);
        if (!api.isWXAppInstalled()) {
            ToastHelper.showShort(activity, "您还未安装微信客户端");
            return;
        }
        // Registered with the app key before sendReq, as the SDK expects.
        api.registerApp(Constants.WECHAT_KEY);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction string distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
