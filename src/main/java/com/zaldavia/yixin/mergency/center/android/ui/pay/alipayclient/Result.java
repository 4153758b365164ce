/*
 * Parses Alipay's pay result string in two ways: getResult picks a text to show the user, and
 * parseResult fills the package-visible fields and decides isSignOk. Both remove every brace first
 * and cut fields out by their tags with getContent. checkSign then splits the result part into
 * key/value pairs and verifies its signature with doCheck.
 */
package com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the string Alipay's PayTask.pay returns,
 * "resultStatus={9000};memo={...};result={partner=...&success=\"true\"&sign_type=\"RSA\"&sign=\"...\"}".
 * The payment counts (isSignOk) only if the status is 9000, the result says success="true" and its
 * RSA signature checks out against Alipay's public key (Keys.PUBLIC). getResult() is the memo Alipay
 * gives for the user (for example "用户中途取消").
 */
public class Result {
	/**
	 * Maps Alipay status codes to texts; getResult and parseResult each fall back to their own
	 * generic text plus the code for unknown codes.
	 */
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "订单支付失败");
		sResultStatus.put("5000", "重复请求");
		sResultStatus.put("6001", "用户中途取消");
		sResultStatus.put("6002", "网络连接出错");
		sResultStatus.put("6004", "支付结果未知");
	}

	private final String mResult;
	String resultStatus = null;
	String memo = null;
	String result = null;
	/**
	 * False until parseResult runs, and after any failure inside it.
	 */
	boolean isSignOk = false;

	public Result(String result) {
		// A null string is kept as empty, so the parsers find no tags and return empty fields
		// instead of throwing.
		this.mResult = result == null ? "" : result;
	}

	/** The memo Alipay gave, or the meaning of the status code when the memo is empty. */
	public String getResult() {
		String src = mResult.replace("{", "").replace("}", "");
		// Example: "resultStatus=6001;memo=;result=" gives an empty memo, so the text for 6001 is
		// used; an unknown code 1234 becomes "支付失败(1234)".
		String text = getContent(src, "memo=", ";result");
		if (TextUtils.isEmpty(text)) {
			String rs = getContent(src, "resultStatus=", ";memo");
			text = sResultStatus.containsKey(rs) ? sResultStatus.get(rs) : "支付失败(" + rs + ")";
		}
		return text;
	}

	public void parseResult() {
		isSignOk = false;
		try {
			String src = mResult.replace("{", "").replace("}", "");
			String rs = getContent(src, "resultStatus=", ";memo");
			// Example: rs "9000" gives "操作成功(9000)"; a missing status gives "其他错误()".
			resultStatus = (sResultStatus.containsKey(rs) ? sResultStatus.get(rs) : "其他错误") + "(" + rs + ")";
			memo = getContent(src, "memo=", ";result");
			// With no end tag, the result runs to the end of the string.
			result = getContent(src, "result=", null);
			isSignOk = "9000".equals(rs) && checkSign(result);
		} catch (Exception e) {
			isSignOk = false;
		}
	}

	/** success="true" and an RSA (SHA1) signature of everything before "&sign_type=" by Alipay. */
	private static boolean checkSign(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		Map<String, String> json = string2Map(result, "&");
		if (!"true".equals(json.get("success"))) {
			return false;
		}
		// Example: for partner="p1"&success="true"&sign_type="RSA"&sign="abc", the signed content
		// is partner="p1"&success="true" with its quotes kept, while the map values have their
		// quotes removed.
		int pos = result.indexOf("&sign_type=");
		String signType = json.get("sign_type");
		String sign = json.get("sign");
		if (pos < 0 || !"RSA".equalsIgnoreCase(signType) || TextUtils.isEmpty(sign)) {
			return false;
		}
		return doCheck(result.substring(0, pos), sign, Keys.PUBLIC);
	}

	/**
	 * Decodes the Base64 X.509 public key and checks sign with SHA1withRSA over the UTF-8 bytes of
	 * content. A bad key, bad Base64 or any other exception gives false rather than throwing.
	 */
	private static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, String> string2Map(String src, String split) {
		Map<String, String> map = new HashMap<String, String>();
		for (String item : src.split(split)) {
			int eq = item.indexOf('=');
			// Only the first '=' splits key from value, so Base64 padding in sign stays in the
			// value; items with no '=' or an empty key are dropped.
			if (eq > 0) {
				map.put(item.substring(0, eq), item.substring(eq + 1).replace("\"", ""));
			}
		}
		return map;
	}

	private static String getContent(String src, String startTag, String endTag) {
		int start = src.indexOf(startTag);
		// Returns "" when the start tag is missing, and the rest of the string when the end tag
		// does not follow the start.
		if (start < 0) {
			return "";
		}
		start += startTag.length();
		if (endTag != null) {
			int end = src.indexOf(endTag, start);
			return end < 0 ? src.substring(start) : src.substring(start, end);
		}
		return src.substring(start);
	}
}
