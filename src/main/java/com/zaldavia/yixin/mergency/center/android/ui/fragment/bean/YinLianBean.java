/*
 * Carries the single tn string through an accessor pair and prints it as YinLianBean{tn='...'}.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

/**
 * Description:给服务器生成交易流水
 */
public class YinLianBean {

    private String tn;


    public void setTn(String tn) {
        this.tn = tn;
    }


    public String getTn() {
        return tn;
    }

    @Override
    public String toString() {
        return "YinLianBean{" +
                "tn='" + tn + '\'' +
                '}';
    }
}
