package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's share platform (WeChat, Weibo, Yixin…): none can be reached here, so
 * the app only names the type in its share callbacks (ui.modules.share).
 */
public abstract class Platform {

    /** What is sent to one platform. */
    public static class ShareParams {
    }
}
