/*
 * Four text sizes for the message screen, from larger (19) down to very small (14).
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

/**
 * 消息界面字体设置
 */
public class TextMessageConfig {

    public final static int LARGER_TEXTSIZE = 19;
    public final static int NORMAL_TEXTSIZE = 17;
    public final static int SMALL_TEXTSIZE = 15;
    public final static int VERY_SMALL_TEXTSIZE = 14;
}
