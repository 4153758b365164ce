/*
 * Builds the external mall link by starting with the scheme and appending a host and shop path
 * chosen by comparing a fixed base address.
 */
package com.zaldavia.yixin.mergency.center.android.http;

public class HttpWebUrl  implements HttpApi{
	
	/**
	 * 链接外部商城地址
	 */
	public static String getStaticSkyHospitalUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		if ("http://api.medcenter.example".equals("203.0.113.10")) {
			sb.append("203.0.113.10").append("/shopweb/index.php/").append("medCenter");
		} else if ("http://api.medcenter.example".equals("203.0.113.20")) {
			sb.append("shop.medcenter.example").append("/shopweb/index.php/").append("medCenter");
		}
		return sb.toString();
	}
	
}
