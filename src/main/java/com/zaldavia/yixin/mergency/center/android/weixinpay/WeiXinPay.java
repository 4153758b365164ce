/*
 * Holds the WeChat Pay parameters returned by the server, filled by Gson from JSON keys that match
 * the field names and read only through getters.
 */
package com.zaldavia.yixin.mergency.center.android.weixinpay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数 (result of eg_weixin.php): the signed prepay order, copied one to one into the
 * WeChat SDK's PayReq. "package" is a Java keyword, hence packageX.
 */
public class WeiXinPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Gson maps the JSON key "package" onto this field.
     */
    @SerializedName("package")
    private String packageX;
    /**
     * Received and passed on unchanged; nothing in this class computes or checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Lists every field except sign.
        return "WeiXinPay{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", package='" + packageX + '\'' +
                '}';
    }
}
