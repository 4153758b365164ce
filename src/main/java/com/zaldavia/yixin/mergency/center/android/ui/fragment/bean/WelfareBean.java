/*
 * Holds one ad or notice item as two mutable strings filled through setters. What img_url means
 * depends on the item's type, which this class does not store.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description: 广告/公告 (one item of get_sys_ad.php). For banners img_url is the picture and
 * target_url the page opened on a tap; for the notice (type 4) img_url carries the notice text.
 */
public class WelfareBean {

    private String img_url;
    private String target_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    /**
     * Prints both strings, with null ones shown as "null".
     */
    @Override
    public String toString() {
        return "WelfareBean{" +
                "img_url='" + img_url + '\'' +
                ", target_url='" + target_url + '\'' +
                '}';
    }
}
