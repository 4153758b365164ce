package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.io.Serializable;

/**
 * Order data passed between screens by Java serialization; all amounts and counts are strings, so
 * callers parse and check them.
 */
public class OrderInfo implements Serializable{
	
	
	/**
	 * Fixed id so serialized orders from earlier builds still deserialize.
	 */
	private static final long serialVersionUID = -4312770107218243387L;
	/**
	 * The explicit null initialisers match the Java defaults and change nothing.
	 */
	private String ss=null;
	private String sn=null;
	private String goods_price=null;
	private String goods_name=null;
	private String gsummary=null;
	private String goods_url=null;
	private String goods_num=null;
	private String total_price=null;
	/**
	 * Field name starts with a capital letter; name-based mappers see it as PayBusinessType while
	 * the accessors say payBusinessType.
	 */
	private String PayBusinessType;
	
	
	public String getPayBusinessType() {
		return PayBusinessType;
	}
	public void setPayBusinessType(String payBusinessType) {
		PayBusinessType = payBusinessType;
	}
	/**
	 * @return the ss
	 */
	public String getSs() {
		return ss;
	}
	/**
	 * @param ss the ss to set
	 */
	public void setSs(String ss) {
		this.ss = ss;
	}
	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}
	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * @return the goods_price
	 */
	public String getGoods_price() {
		return goods_price;
	}
	/**
	 * @param goods_price the goods_price to set
	 */
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	/**
	 * @return the goods_name
	 */
	public String getGoods_name() {
		return goods_name;
	}
	/**
	 * @param goods_name the goods_name to set
	 */
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	/**
	 * @return the gsummary
	 */
	public String getGsummary() {
		return gsummary;
	}
	/**
	 * @param gsummary the gsummary to set
	 */
	public void setGsummary(String gsummary) {
		this.gsummary = gsummary;
	}
	/**
	 * @return the goods_url
	 */
	public String getGoods_url() {
		return goods_url;
	}
	/**
	 * @param goods_url the goods_url to set
	 */
	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}
	/**
	 * @return the goods_num
	 */
	public String getGoods_num() {
		return goods_num;
	}
	/**
	 * @param goods_num the goods_num to set
	 */
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	/**
	 * @return the total_price
	 */
	public String getTotal_price() {
		return total_price;
	}
	/**
	 * @param total_price the total_price to set
	 */
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	
	
	/**
	 * PayBusinessType is not part of this string.
	 */
	@Override
	public String toString() {
		return "OrderInfo [ss=" + ss + ", sn=" + sn + ", goods_price="
				+ goods_price + ", goods_name=" + goods_name + ", gsummary="
				+ gsummary + ", goods_url=" + goods_url + ", goods_num="
				+ goods_num + ", total_price=" + total_price + "]";
	}

	
	
	
}
