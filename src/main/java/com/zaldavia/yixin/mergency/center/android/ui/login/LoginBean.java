/*
 * Carries the fields of a login reply, filled by Gson from the field names or the @SerializedName
 * keys; it has only getters. A key absent from the reply leaves its field at the Java default,
 * null for strings and 0 for numbers, so a missing port reads as 0 and a missing lps_server_port
 * as null.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import com.google.gson.annotations.SerializedName;

/**
 * 登录返回信息 (result of login.php): the account, its session and the servers to use.
 *
 * <p>
 * Read by AccountManager.onLogin. The lps server is the MQTT broker; its port comes as text and
 * is parsed there with Integer.valueOf, the other ports are numbers. The getters keep the
 * "Fristaid" spelling the callers use; the JSON keys are "firstaid_*", as get_my_profile.php
 * sends them, and the misspelt "fristaid_*" keys are accepted as well.
 * </p>
 */
public class LoginBean {

    private long uid;
    private String mobile;
    private String privilege_id;
    /** 个人资料版本 */
    private int piv;
    /** 头像版本, 0 = no avatar */
    private int pav;
    /** session, sent back as "ss" */
    private String ss;

    private String lps_server;
    /**
     * Kept as text, unlike the other ports; it must hold a whole number for the caller's
     * Integer.valueOf to succeed.
     */
    private String lps_server_port;

    /**
     * Gson reads the value from either key; if a reply carries both, the one appearing later in
     * the JSON is kept. When serializing, only the "firstaid_" name is written.
     */
    @SerializedName(value = "firstaid_api_server", alternate = {"fristaid_api_server"})
    private String fristaid_api_server;
    @SerializedName(value = "firstaid_api_server_port", alternate = {"fristaid_api_server_port"})
    private int fristaid_api_server_port;

    @SerializedName(value = "firstaid_news_server", alternate = {"fristaid_news_server"})
    private String fristaid_news_server;
    @SerializedName(value = "firstaid_news_server_port", alternate = {"fristaid_news_server_port"})
    private int fristaid_news_server_port;

    private String file_server;
    private int file_server_port;

    private int push_service_type;

    public long getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPrivilege_id() {
        return privilege_id;
    }

    public int getPiv() {
        return piv;
    }

    public int getPav() {
        return pav;
    }

    public String getSs() {
        return ss;
    }

    public String getLps_server() {
        return lps_server;
    }

    public String getLps_server_port() {
        return lps_server_port;
    }

    public String getFristaid_api_server() {
        return fristaid_api_server;
    }

    public int getFristaid_api_server_port() {
        return fristaid_api_server_port;
    }

    public String getFristaid_news_server() {
        return fristaid_news_server;
    }

    public int getFristaid_news_server_port() {
        return fristaid_news_server_port;
    }

    public String getFile_server() {
        return file_server;
    }

    public int getFile_server_port() {
        return file_server_port;
    }

    public int getPush_service_type() {
        return push_service_type;
    }

    /**
     * Leaves the session out.
     */
    @Override
    public String toString() {
        // Labels use the "firstaid_" spelling of the JSON keys, though the fields and getters keep
        // the other spelling.
        return "LoginBean{" +
                "uid=" + uid +
                ", mobile='" + mobile + '\'' +
                ", privilege_id='" + privilege_id + '\'' +
                ", piv=" + piv +
                ", pav=" + pav +
                ", lps_server='" + lps_server + '\'' +
                ", lps_server_port='" + lps_server_port + '\'' +
                ", firstaid_api_server='" + fristaid_api_server + '\'' +
                ", firstaid_api_server_port=" + fristaid_api_server_port +
                ", firstaid_news_server='" + fristaid_news_server + '\'' +
                ", firstaid_news_server_port=" + fristaid_news_server_port +
                ", file_server='" + file_server + '\'' +
                ", file_server_port=" + file_server_port +
                ", push_service_type=" + push_service_type +
                '}';
    }
}
