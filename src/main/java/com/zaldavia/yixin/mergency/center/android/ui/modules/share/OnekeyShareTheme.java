/*
 * Two selectable styles, CLASSIC and SKYBLUE, with no data attached.
 */
package com.zaldavia.yixin.mergency.center.android.ui.modules.share;

/**
 * ShareSDK快捷分享的主题样式定义
 */
public enum OnekeyShareTheme {
    CLASSIC,
    SKYBLUE
}
