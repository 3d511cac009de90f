package com.pelnovel.guide.ui.im;

/**
 * 聊天界面的自定义，绑定到 CHATTING_FRAGMENT_UI_POINTCUT；沿用SDK的默认界面。
 */
public class ChattingUICustom {
}
