/*
 * Registers the chat screen and conversation list UI customisation classes with the IM SDK's
 * advice binder so the SDK applies them to those fragments.
 */
package com.pelnovel.guide.ui.im;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomHelper {
    private static String TAG = CustomHelper.class.getSimpleName();

    public static void initCustom() {
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
    }
}
