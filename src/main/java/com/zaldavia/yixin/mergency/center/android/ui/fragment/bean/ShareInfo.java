/*
 * Bundles the link, title, optional image address and text of one share. The values are set once
 * in the constructor and only read afterwards.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 分享内容 (what SharedUtil.showShare hands to the share dialog).
 */
public class ShareInfo {

    /** 分享的链接 */
    private String url;
    private String title;
    /** 分享图片的地址, may be null */
    private String imageurl;
    /** 分享的文字 */
    private String content;

    /**
     * Nothing is checked here. imageurl may be null, and every value is stored exactly as given.
     */
    public ShareInfo(String url, String title, String imageurl, String content) {
        this.url = url;
        this.title = title;
        this.imageurl = imageurl;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getContent() {
        return content;
    }

    /**
     * Prints all four strings, with absent ones shown as "null".
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
