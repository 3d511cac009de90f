package com.pelnovel.guide.ui.im;

/**
 * 会话列表的自定义，绑定到 CONVERSATION_FRAGMENT_UI_POINTCUT；沿用SDK的默认界面。
 */
public class ConversationListUICustom {
}
