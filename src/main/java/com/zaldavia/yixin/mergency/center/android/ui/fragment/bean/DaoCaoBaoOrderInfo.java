/*
 * Holds an order's number, status and paid amount as strings, plus a PayBusinessType string, with
 * plain accessors and a toString for logging.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

    public class DaoCaoBaoOrderInfo {


    /**订单号*/
    private String sn;
    /**状态*/
    private String ss;
    /**支付的费用*/
    private String total_price;
    /**
     * Capitalised field name; setPayBusinessType can assign it without this because its parameter
     * name differs in case.
     */
    private String PayBusinessType;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPayBusinessType() {
        return PayBusinessType;
    }

    public void setPayBusinessType(String payBusinessType) {
        PayBusinessType = payBusinessType;
    }

    public String getSs() {
        return ss;
    }

    public void setSs(String ss) {
        this.ss = ss;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    @Override
    public String toString() {
        // PayBusinessType is left out of the output.
        return "DaoCaoBaoOrderInfo{" +
                "sn='" + sn + '\'' +
                ", ss='" + ss + '\'' +
                ", total_price='" + total_price + '\'' +
                '}';
    }
}
