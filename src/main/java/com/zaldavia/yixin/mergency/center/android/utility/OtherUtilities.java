/*
 * Static helpers shared across the app. They cover input checks and cleanup (phone numbers,
 * pincodes, passwords, emails, URLs), string joining and number formatting, and building place
 * names from "province-city-area[-name]" id strings through PlaceDao. They also show a custom
 * toast, dial or text a number, and read login and role state from YiXin.config and PersonalDao.
 * Several helpers use the global YiXin.context, so it must be set before they run. Two static
 * fields, mToast and lastClickTime, hold state between calls to showNewToast and
 * isFastMultipleClick.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.db.dao.PersonalDao;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.system.NetworkDetector;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtilities {
	/**
	 * Log tag for the Print.w calls in getLocalContent.
	 */
	private static final String TAG = OtherUtilities.class.getSimpleName();
	/**
	 * One Toast reused by every showNewToast call. It is created lazily from the first context
	 * passed in and keeps a reference to it.
	 */
	private static Toast mToast;
	/**
	 * 
	 * 
	 * 函数功能：获取本地html
	 * 
	 * @param url 读取的assets文件
	 * 
	 * @return Spanned 返回加载
	 * 
	 * @throws
	 */
	public static Spanned getLocalContent(String url) {
		Spanned content = null;
		BufferedReader br = null;
		try {
			// Reads the asset as UTF-8 through the global YiXin.context. readLine drops line
			// terminators, so the lines are joined with no newline before HTML parsing.
			br = new BufferedReader(new InputStreamReader(YiXin.context
					.getAssets().open(url), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			content = Html.fromHtml(sb.toString());
		} catch (IOException e) {
			 // On any read failure the method logs and returns null rather than throwing, so
			 // callers must handle a null Spanned.
			 Print.w(TAG, "getLocalContent -- exception, info=" +
			 e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					 Print.w(TAG, "getLocalContent -- br close exception, info="
					 + e.getMessage());
				}
			}
		}
		return content;
	}

	public static File createAvatarFile(long userId, long updateAvatarVersion,
			boolean isDownThumbAtatar) {
			// The name is "<userId>.imgj", or "<userId>_thumb.imgj" for a thumbnail. For example,
			// user 42 with a thumbnail gives "42_thumb.imgj".
			String format = ".imgj";
 			String fileName = "";
			if (isDownThumbAtatar) {
				fileName = String.format("%s_thumb", userId);
				}else {
					fileName = String.format("%s", userId);
			}
			File avatarPath = new File(Constants.AVATAR_PATH);
			if (!avatarPath.exists()) {
				// Returns null when the avatar directory cannot be created, so callers get either
				// a usable path or null.
				boolean isSucc = avatarPath.mkdirs();
				if (!isSucc) {
					return null;
				}
			}
			// Path parts are joined by plain concatenation, so Constants.AVATAR_PATH has to end
			// with a separator for the file to land inside that directory.
			File file = new File(String.format("%s%s%s", Constants.AVATAR_PATH,
					fileName, format));
			// Any old file at this path is deleted. The File returned names a path that does not
			// exist yet; the caller writes the content.
			if (file.exists()) {
				file.delete();
			}
			return file;

		}

	/**
	 * 函数功能：用分隔符连接列表元素，列表为空时返回null
	 */
	public static String join(List<String> numbers, String separate) {
		if (numbers == null || numbers.size() == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String num : numbers) {
			// Each element is followed by the separator. For example, ["a","b"] with "," builds
			// "a,b," and the delete below cuts the last separator to give "a,b". An empty
			// separator deletes nothing, and a null element appends "null".
			sb.append(num).append(separate);
		}
		return sb.delete(sb.length() - separate.length(), sb.length()).toString();
	}

	/**
	 * 函数功能：用分隔符连接数组元素，数组为空时返回null
	 */
	public static String join(String[] values, String separate) {
		if (values == null || values.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String num : values) {
			sb.append(num).append(separate);
		}
		// Same trailing-separator trim as the List overload. {"x"} with "; " becomes "x; " and
		// then "x".
		return sb.delete(sb.length() - separate.length(), sb.length()).toString();
	}

	/**
	 * 函数功能：用分隔符连接字符数组，数组为空时返回null
	 */
	public static String join(char[] values, String separate) {
		if (values == null || values.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (char num : values) {
			sb.append(num).append(separate);
		}
		// The char overload used by repeatChar. {'a','b'} with "," gives "a,b".
		return sb.delete(sb.length() - separate.length(), sb.length()).toString();
	}

	/**
	 * 函数功能：将字符重复count次，以逗号分隔
	 */
	public static String repeatChar(char tChar, int count) {
		// repeatChar('?', 3) fills {'?','?','?'} and returns "?,?,?". A count of 0 makes join
		// return null, and a negative count throws NegativeArraySizeException.
		char[] charArray = new char[count];
		Arrays.fill(charArray, tChar);
		return join(charArray, ",");
	}

	/**
	 * 函数功能：生成n位随机数字字符串
	 */
	public static String getRandomString(int n) {
		Random rand = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			// Each character is one decimal digit from '0' to '9', so n = 4 may give "0371".
			// Leading zeros are kept, and n <= 0 gives "".
			char c = (char) (rand.nextInt(10) + '0');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 函数功能：从短信内容中提取冒号后的6位验证码（取最后一个匹配）
	 */
	public static String getPincode(String smsContent) {
		// The pattern needs an ASCII colon right before six digits. Digits after a full-width
		// colon or a space are not matched.
		String regex = ":(\\d{6})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(smsContent);
		String pin = null;
		// Every match overwrites pin, so the last code wins. "a:123456 b:654321" yields "654321",
		// and no match yields null.
		while (m.find()) {
			pin = m.group(1);
		}
		return pin;
	}
		
	/**
	 * 
	 * 
	 * 函数功能：去除字符串里面的特殊符号
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static String filterSpecialChars(String source) {
		// Only hyphens and ASCII spaces are removed. "138-0000 0000" becomes "13800000000", while
		// tabs and other whitespace stay.
		source = source.replace("-", "").replace(" ", "");
		return source;
	}

	/***
	 * 
	 * 函数功能：去除特殊字符
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static String filterSpecialStr(String source) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#\u00a5%……&*（）——+|{}【】‘；：”“’。，、？_]";
		Pattern p = null;
		Matcher m = null;
		String newStr = "";
		try {
			p = Pattern.compile(regEx);
			m = p.matcher(source);
			// Every character in the class, ASCII or full-width, is deleted, then the ends are
			// trimmed. "a@b_c!" becomes "abc". If anything throws, the method returns "".
			String str = m.replaceAll("").trim();
			newStr = str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr;
	}

	/**
	 * 
	 * 
	 * 函数功能：禁止输入非法符号
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static String filterInputStr(String source) {
		String regEx = "^[0-9A-Za-z\u4e00-\u9fa5]{0,}";
		Pattern p = null;
		Matcher m = null;
		String newStr = "";
		try {
			p = Pattern.compile(regEx);
			m = p.matcher(source);
			// matches() tests the whole string, so a single character outside digits, ASCII
			// letters and the CJK range makes the result "". The empty string passes because of
			// {0,}.
			if (m.matches()) {
				newStr = source;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr;
	}

	/**
	 * 
	 * 
	 * 函数功能：禁止输入非法符号
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static String filterInputStr2(String source) {
		// Same whole-string test as filterInputStr, but the class also admits space, newline, '.',
		// '@' and some full-width punctuation. "Hi, there" fails on the ASCII comma.
		String regEx = "^[0-9A-Za-z\u4e00-\u9fa5 \n ，。！？（）：；@、.]{0,}";
		Pattern p = null;
		Matcher m = null;
		String newStr = "";
		try {
			p = Pattern.compile(regEx);
			m = p.matcher(source);
			if (m.matches()) {
				newStr = source;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr;
	}

	/**
	 * 
	 * 
	 * 函数功能：替换字符串的空白字符
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static String replaceBlank(String source) {
		String dest = source;
		// Null or empty input is returned as is, without compiling the pattern.
		if (TextUtils.isEmpty(source)) {
			return dest;
		}
		// The pattern "\\s+" replaces each run of whitespace with a single space.
		Pattern p = Pattern.compile("\\s+|\t|\r|\n");
		Matcher m = p.matcher(source);
		dest = m.replaceAll(" ");
		return dest;
	}

	/**
	 * 
	 * 
	 * 函数功能：判断字符串是否全是字母和数字
	 * 
	 * @param source
	 * @return
	 * 
	 * @throws
	 */
	public static boolean checkAlphaDigits(String source) {
		// An empty or null source gives false, even though the pattern alone would accept an empty
		// string.
		String reg = "^[0-9a-zA-Z]*$";
		if (TextUtils.isEmpty(source)) {
			return false;
		}

		if (!source.matches(reg)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 
	 * 函数功能：验证11位手机号码
	 */
	public static boolean checkMobile(String mobiles) {
		// Accepts exactly 11 digits: a leading 1, a second digit from {0,3,4,5,7,8}, then nine
		// more. "13800000000" passes, while "16800000000" and "+8613800000000" fail.
		String checkPhoneStr = "^1[034578][0-9]{9}$";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		if (!mobiles.matches(checkPhoneStr)) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 * 
	 * 函数功能：验证6位验证码
	 * 
	 */
	public static boolean checkSixFigure(String numbe) {
		// Exactly six ASCII digits. "012345" passes and "12345" fails. There is no empty check
		// here; an empty string simply fails the pattern.
		String checkPhoneStr = "^[0-9]{6}$";
		if (!numbe.matches(checkPhoneStr)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 
	 * 函数功能：验证11位手机号码
	 * 
	 */
	public static String filterMobile(String mobiles) {
		String content = mobiles;
		// Hyphens and spaces are stripped first, so the 11-character minimum applies to the
		// cleaned text.
		content = filterSpecialChars(content);
		if (content.length() < 11) {
			content = null;
		} else {
			// At most one known prefix is removed. "+86 138-0000-0000" cleans to "+8613800000000",
			// loses "+86", and "13800000000" then passes the same pattern checkMobile uses. A
			// mismatch returns null.
			if (content.startsWith("0086")) {
				content = content.substring(4);
			} else if (content.startsWith("+86")) {
				content = content.substring(3);
			} else if (content.startsWith("17911")) {
				content = content.substring(5);
			} else if (content.startsWith("17951")) {
				content = content.substring(5);
			} else if (content.startsWith("17909")) {
				content = content.substring(5);
			}
			String checkPhoneStr = "^1[034578][0-9]{9}$";
			if (!content.matches(checkPhoneStr)) {
				return null;
			}
		}
		return content;
	}

	/**
	 * 
	 * 
	 * 函数功能：验证真实姓名
	 * 
	 */
	public static boolean checkRealName(String name) {
		// A name passes when it has 1 to 20 chars. Its content is not checked.
		if (TextUtils.isEmpty(name) || name.length() > 20) {
			return false;
		}
		return true;
	}

	/****
	 * 
	 * 
	 * 函数功能：验证密码
	 * 
	 */
	public static boolean checkPwd(String pwd) {
		String checkPhoneStr = "^[0-9a-zA-Z]*$";
		// Passwords must be 8 to 20 ASCII letters or digits. "abc12345" passes, and "abc_1234"
		// fails on the underscore.
		if (TextUtils.isEmpty(pwd) || pwd.length() < 8 || pwd.length() > 20) {
			return false;
		}

		if (!pwd.matches(checkPhoneStr)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 
	 * 函数功能：验证六位
	 * 
	 */
	public static boolean checkPincode(String pin) {
		String number = "^[0-9]{6}$";
		// Same six-digit rule as checkSixFigure, but null or empty gives false before the regex
		// runs.
		if (TextUtils.isEmpty(pin) || !pin.matches(number)) {
			return false;
		}
		return true;
	}

	/***
	 * 
	 * 
	 * 函数功能：验证电子邮箱
	 * 
	 */
	public static boolean checkEmail(String email) {
		// The local part must start and end with a letter or digit. The domain needs at least one
		// label ending in '.', then either a two-letter ending or one of the listed names.
		String emailStr = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])+([a-zA-Z]{2}|net|NET|com|COM|gov|GOV|mil|MIL|org|ORG|edu|EDU|int|INT)$";
		// The 50-character limit is checked after the pattern, so longer addresses fail even when
		// well formed.
		if (TextUtils.isEmpty(email) || !email.matches(emailStr)
				|| email.length() > 50) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 
	 * 函数功能：正则表达式url
	 * 
	 */
	public static boolean patternMatcherUrl(String input) {
		input = input.trim();
		if (!input.startsWith("http://") && !input.startsWith("https://")) {
			return false;
		}
		String regexS = "(http|https)://((\\w)*|([0-9]*)|([-|_])*)+([\\.|/]((\\w)*|([0-9]*)|([-|_])*))+";
		Pattern p = Pattern.compile(regexS);
		Matcher m = p.matcher(input);
		return m.find();
	}

	/**
	 * 根据手机的分辨率从dip 单位转成为px(像素)
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 9dp gives
		// 13.5 + 0.5 = 14px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 
	 * 
	 * 函数功能：根据手机的分辨率从 px(像素)的单位 转成为dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 * 
	 * @throws
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px, rounded the same way. At density 1.5, 25px gives 16.67 + 0.5,
		// truncated to 17dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 
	 * 
	 * 函数功能：组装SQL语句
	 * 
	 * @param sql
	 * @return
	 * 
	 * @throws
	 */
	public static String buildSQL(String... sql) {
		String buildSql = "";
		if (sql.length == 0) {
			return buildSql;
		}
		StringBuilder sb = new StringBuilder();
		for (String s : sql) {
			// Each piece is followed by one space, including the last. ("SELECT *", "FROM t")
			// becomes "SELECT * FROM t ".
			sb.append(s).append(" ");
		}
		buildSql = sb.toString();
		return buildSql;
	}

	/**
	 * 
	 * 
	 * 函数功能：将ID地址和地址名称分离
	 * 
	 * @param hospital
	 * @return
	 * 
	 * @throws
	 */
	public static Map<String, String> splitHosPlace(String hospital) {
		String result = "";
		Map<String, String> hosPlace = new HashMap<String, String>();
		if (TextUtils.isEmpty(hospital)) {
			return hosPlace;
		}
		// The district text comes from splitPalceName, and the name is the fourth hyphen part.
		// This only works when the string has exactly four parts.
		String tempStr = splitPalceName(hospital);
		String[] temp2 = null;
		temp2 = hospital.split("-");
		String district;
		String name;
		// A hospital name that itself contains '-' gives more than four parts, and both map values
		// come back empty.
		if (temp2.length == 4) {
			PlaceDao pD = new PlaceDao(YiXin.context);
			try {

				district = tempStr;
				name = temp2[3];
				result = district + " " + name;
			} finally {
				pD.close();
			}
		}
		if (TextUtils.isEmpty(result)) {
			hosPlace.put("district", "");
			hosPlace.put("hospital", "");
		} else {

			// The map always holds the keys "district" and "hospital" once the input is non-empty.
			// Empty input returns an empty map instead.
			hosPlace.put("district", tempStr);
			hosPlace.put("hospital", temp2[3]);
		}
		return hosPlace;
	}

	/**
	 * 
	 * 
	 * 函数功能：根据完整的ID-ID-ID字符串来分离出数据， 并返回查询到的地址信息
	 * 
	 * @param hospital
	 * @return
	 * 
	 * @throws
	 */
	public static String splitHosPalceName(String hospital) {
		if (TextUtils.isEmpty(hospital)) {
			return "";
		}
		String tempStr = splitPalceName(hospital);
		String[] temp2 = null;
		temp2 = hospital.split("-");
		if (temp2.length == 4) {
			PlaceDao pD = new PlaceDao(YiXin.context);
			try {

				// Produces "<place text>\t<hospital name>" for four-part input, and "" for
				// anything else.
				return tempStr + "\t" + temp2[3];
			} finally {
				pD.close();
			}
		}
		return "";
	}

	/***
	 * 
	 * 
	 * 函数功能：根据完整的ID-ID-ID字符串来分离出数据， 并返回查询到的地址信息
	 * 
	 * @param hospital
	 * @return
	 * 
	 * @throws
	 */
	public static String splitPalceName(String hospital) {
		if (TextUtils.isEmpty(hospital)) {
			return "";
		}
		String temp[] = hospital.split("-");
		if (temp.length == 4) {
			PlaceDao pD = new PlaceDao(YiXin.context);
			int provinceId = -1;
			try {
				// A non-numeric first part leaves provinceId at -1, which takes the else branch
				// and yields "".
				provinceId = Integer.parseInt(temp[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String cut;
			if (provinceId > 0) {
				// Ids in the isSpeRegion list show the province name only. Ids in the
				// isDireGovernment list skip the city and append the area. All other ids
				// concatenate province, city and area names from PlaceDao.
				if (isSpeRegion(provinceId)) {
					cut = pD.findProvinceByID(temp[0]);
				} else if (isDireGovernment(provinceId)) {
					cut = pD.findProvinceByID(temp[0])
							+ pD.findAreaByID(temp[2]);
				} else {
					cut = pD.findProvinceByID(temp[0])
							+ pD.findCityByID(temp[1]) + pD.findAreaByID(temp[2]);
				}
			} else {
				cut = "";
				pD.close();
			}
			return cut;
		}
		return "";
	}

	/**
	 * 
	 * 
	 * 函数功能：根据完整的ID-ID-ID字符串来分离出数据， 并返回查询到的医院名称
	 * 
	 * @param hospital
	 * @return
	 * 
	 * @throws
	 */
	public static String splitHosName(String hospital) {
		if (TextUtils.isEmpty(hospital)) {
			return "";
		}
		String[] temp2 = null;
		temp2 = hospital.split("-");
		if (temp2.length == 4) {
			// Returns the fourth hyphen part as it is, with no database lookup.
			return temp2[3];
		}
		return "";
	}

	/**
	 * 
	 * 
	 * 函数功能：将ID地址和地址名称分离
	 * 
	 * @param hospital
	 * @return
	 * 
	 * @throws
	 */
	public static String splitHosPlaceId(String hospital) {
		String hosPlace;
		if (TextUtils.isEmpty(hospital)) {
			return "";
		}
		String[] temp2 = null;
		temp2 = hospital.split("-");
		if (temp2.length == 4) {
			// Rebuilds "province-city-area" from the first three parts. "1-2-3-Name" gives
			// "1-2-3".
			hosPlace = temp2[0] + "-" + temp2[1] + "-" + temp2[2];
			return hosPlace;
		}
		return "";
	}

	/**
	 * 
	 * 函数功能：根据省份ID和地区ID返回地址详情，地区ID不是6位数字时按省份名拼接原文
	 */
	public static String getPlaceDetailInfo(String provinceid, String districtid) {

		String resultStr = "";
		if (TextUtils.isEmpty(districtid)) {
			return resultStr;
		}
		int provinceId = -1;
		try {
			provinceId = Integer.parseInt(provinceid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A district that is not six digits is taken as free text and prefixed with the province
		// name from YiXinCodeList. An empty province name returns "".
		if (!checkSixFigure(districtid)) {
			String province = YiXinCodeList.getProvinceByIndex(provinceId);
			if (!TextUtils.isEmpty(province)) {
				resultStr = province + "" + districtid;
			}else{
				return "";
			}

		} else {
			PlaceDao placeDao = new PlaceDao(YiXin.context);
			SearchComPlaceResult place = placeDao
					.getDistrictInfoByAreaId(districtid);
			if (place != null) {
				// Uses the same layout rules as processPlace: a province in the isSpeRegion list
				// shows only its name. When the city name equals either fixed label, the city is
				// left out. A failed lookup leaves "".
				if (isSpeRegion(place.getProvinceID())) {
					resultStr = place.getProvinceName();
				} else {
					if (place.getCityName().equals("市辖区")
							|| place.getCityName().equals("县")) {

						resultStr = place.getProvinceName()
								+ place.getAreaName();
					} else {
						resultStr = place.getProvinceName()
								+ place.getCityName() + place.getAreaName();
					}
				}
			}
		}
		return resultStr;
	}

	/***
	 * 
	 * 
	 * 函数功能：判断是否为特别行政区
	 * 
	 * @param provinceId
	 * @return
	 * 
	 * @throws
	 */
	public static boolean isSpeRegion(int provinceId) {
		boolean isSpeRegion = false;
		// A fixed list of three province ids. The loop does not break early, but the result is the
		// same.
		int[] speRegionId = { 710000, 810000, 820000 };
		for (int sId : speRegionId) {
			if (provinceId == sId) {
				isSpeRegion = true;
			}
		}
		return isSpeRegion;
	}

	public static boolean isDireGovernment(int provinceId) {
		boolean isDireGovernment = false;
		// A fixed list of four province ids, checked the same way as isSpeRegion.
		int[] direGovernment = { 110000, 120000, 310000, 500000 };
		for (int dId : direGovernment) {
			if (provinceId == dId) {
				isDireGovernment = true;
			}
		}
		return isDireGovernment;
	}

	/***
	 * 
	 * 
	 * 函数功能：根据"省ID-市ID-区ID"返回地址名称
	 * 
	 * @param placeIds
	 * @return
	 * 
	 * @throws
	 */
	public static String getPlaceNameByIds(String placeIds) {
		if (TextUtils.isEmpty(placeIds)) {
			return "";
		}
		PlaceDao placeDao = new PlaceDao(YiXin.context);
		String places[] = placeIds.split("-");
		// Expects exactly three hyphen parts, with no name part. "a-b" or "a-b-c-d" returns "".
		if (places.length == 3) {
			String provinceId = places[0];
			String cityId = places[1];
			String districtId = places[2];
			int proId = -1;
			try {
				proId = Integer.parseInt(provinceId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String cut;
			// Uses the same three-way naming as splitPalceName. An unparsable province id yields
			// "".
			if (proId > 0) {
				if (isSpeRegion(proId)) {
					cut = placeDao.findProvinceByID(provinceId);
				} else if (isDireGovernment(proId)) {
					cut = placeDao.findProvinceByID(provinceId)
							+ placeDao.findAreaByID(districtId);
				} else {
					cut = placeDao.findProvinceByID(provinceId)
							+ placeDao.findCityByID(cityId)
							+ placeDao.findAreaByID(districtId);
				}
			} else {
				cut = "";
			}
			return cut;
		}
		return "";
	}

	/**
	 * 
	 * 
	 * 函数功能：处理地址
	 * 
	 * @param place
	 * @return
	 * 
	 * @throws
	 */
	public static String processPlace(String place) {
		String cut = "";
		if (!TextUtils.isEmpty(place)) {
			String district = place.trim();
			// The trimmed text is looked up only when it is six digits. Any other non-empty text
			// is returned trimmed as it is, and a failed lookup returns "".
			if (checkSixFigure(district)) {
				PlaceDao placeDao = new PlaceDao(YiXin.context);
				SearchComPlaceResult Averplace = placeDao
						.getDistrictInfoByAreaId(district);
				if (Averplace != null) {
					// 特别行政区
					if (isSpeRegion(Averplace.getProvinceID())) {
						cut = Averplace.getProvinceName();
					}
					// 普通地址
					else {
						if (Averplace.getCityName().equals("市辖区")
								|| Averplace.getCityName().equals("县")) {

							cut = Averplace.getProvinceName()
									+ Averplace.getAreaName();
						} else {
							cut = Averplace.getProvinceName()
									+ Averplace.getCityName()
									+ Averplace.getAreaName();
						}
					}
				}
			} else {
				cut = district;
			}
		}
		return cut;
	}

	/**
	 * 判断数组是否包含某个元素
	 * 
	 * @param array
	 * @param v
	 * @return
	 * @return boolean
	 */
	public static <Integer> boolean contains(int[] array, int v) {
		boolean result = false;

		// Linear scan that stops at the first equal value. An empty array gives false.
		for (int i : array) {
			if (i == v) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 对一个数组去除重复的元素
	 * 
	 * @param list
	 * @return
	 * @return List
	 */
	public static ArrayList singleElement(List list) {
		ArrayList sElement = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object element = it.next();
			// Keeps the first occurrence of each element and preserves order, comparing with
			// equals(). Each contains() call rescans the result, so cost grows with the square of
			// the size.
			if (!sElement.contains(element)) {
				sElement.add(element);
			}
		}
		return sElement;
	}

	/**
	 * 判断两个列表元素是否相等
	 * 
	 * @param a
	 * @param b
	 * @return
	 * @return boolean
	 */
	public static <T extends Comparable<T>> boolean compareList(List<T> a,
			List<T> b) {
		// Lists of different size are unequal. Otherwise both are sorted in place, so the caller's
		// lists stay reordered after the call, and then compared one by one. [2,1] and [1,2] are
		// equal.
		if (a.size() == b.size()) {
			Collections.sort(a);
			Collections.sort(b);

			for (int i = 0; i < a.size(); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * 保存图片到手机中
	 * 
	 * @param assetFileName
	 * @param sharePicPath
	 */
	public static void savePicture(String assetFileName, String sharePicPath) {
		AssetManager am = YiXin.context.getResources().getAssets();
		Bitmap sharePicture = null;
		try {
			// The asset is decoded into a bitmap, any file already at the target path is removed,
			// and ImageUtil writes the new file.
			sharePicture = BitmapFactory.decodeStream(am.open(assetFileName));
			File file = new File(sharePicPath);
			if (file.exists()) {
				file.delete();
			}
			ImageUtil.saveBitmap(sharePicture, sharePicPath);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The bitmap is released in finally, so it is freed whether saving succeeds or throws.
			ImageUtil.safeReleaseBitmap(sharePicture);
		}
	}

	/**
	 * 开始拨打电话
	 * 
	 * @param tleNum
	 */
	public static void startTelPhone(Context context, String tleNum) {
		// Only numbers that pass checkMobile are used. ACTION_DIAL opens the dialer with the
		// number filled in; it does not place the call.
		if (!TextUtils.isEmpty(tleNum) && checkMobile(tleNum)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + tleNum));
			context.startActivity(intent);
		}
	}

	/**
	 * 
	 * 函数功能：判断时间是否合理 yyyy-MM-dd-HH
	 * 
	 * @param strTime
	 * @return
	 * 
	 * @throws
	 */
	public static boolean timeOrder(String strTime) {
		boolean isRight = true;
		Date date = null;
		try {
			// Parses with the default time zone at hour precision. "2000-01-01-08" is in the past,
			// so the result is true; a time at or after now gives false.
			date = new SimpleDateFormat("yyyy-MM-dd-HH").parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = date.getTime();
		long currTime = System.currentTimeMillis();
		if (time >= currTime) {
			isRight = false;
		}
		return isRight;
	}

	public static String getHideName(String userNickName) {
		if (!TextUtils.isEmpty(userNickName)) {
			// Keeps only the first char. "Alice" becomes "A**", and null or empty input is
			// returned unchanged.
			userNickName = userNickName.substring(0, 1) + "**";
		}
		return userNickName;
	}

	public static String getFormatNum(String nums, boolean isResTwoDec) {
		String retResult = "";
		try {
			if (isResTwoDec) {
				double dnum = 0;
				dnum = Double.parseDouble(nums);
				// Values below 10000 return the input text unchanged.
				if (dnum < 10000) {
					retResult = nums;
					String tt = String.format(Locale.getDefault(), "%.2f", dnum);
				} else if (dnum > 9999) {
					// Larger values are scaled to units of 10000 and truncated, not rounded, to
					// two decimals before "万" is added. "123456" gives 12.3456, then (int)1234.56
					// = 1234, so "12.34万". 120000 prints as "12.0万".
					dnum = dnum / 10000;
					String formatStr = String.valueOf((int) (dnum * 100) / 100.0);
					retResult = formatStr + "万";
				}
			} else {
				int inum = 0;
				// Integer path. A decimal or non-numeric input throws inside the try, and the
				// method returns "".
				inum = Integer.parseInt(nums);
				if (inum < 10000) {
					retResult = "" + nums;
				} else if (inum > 9999) {

					double dnum = inum / (10000 * 1.0);
					// "%.1f" rounds, so 123456 gives "12.3万" and 125000 gives "12.5万". The default
					// locale sets the decimal separator.
					String formatStr = String.format(Locale.getDefault(), "%.1f", dnum);
					retResult = formatStr + "万";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retResult;
	}

	public static String getFormatNumNoDf(String nums) {
		try {
			double dnum = 0;
			dnum = Double.parseDouble(nums);
			if (dnum < 10000) {
				// Below 10000 the fraction is dropped, so "12.7" becomes "12". If parsing fails,
				// the original text is returned.
				nums = String.valueOf((int) dnum);
			} else if (dnum > 9999) {
				dnum = dnum / 10000;
				// Same two-decimal truncation as getFormatNum with isResTwoDec set. 15000 gives
				// "1.5万".
				String formatStr = String.valueOf((int) (dnum * 100) / 100.0);
				nums = formatStr + "万";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nums;
	}

	public static String getFormatNum(String nums) {
		String retResult = "";
		try {

			int inum = 0;
			// Same as the integer branch of getFormatNum(String, boolean). Non-integer input
			// returns "".
			inum = Integer.valueOf(nums);
			if (inum < 10000) {
				retResult = "" + nums;
			} else if (inum > 9999) {

				double dnum = inum / (10000 * 1.0);
				String formatStr = String.format(Locale.getDefault(), "%.1f", dnum);
				retResult = formatStr + "万";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retResult;
	}
	
	public static String readData(Context mContext,String key,int id) {
		String messages = null;
		Properties prop = new Properties();
		try {
			// Loads a properties file from the raw resource id and returns the key's value. The
			// result is null when the key is absent or when any step throws.
			InputStream input = new BufferedInputStream(mContext.getResources().openRawResource(id));
			prop.load(input); // 加载属性列表
			input.close();
			messages = prop.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messages;
	}
	
	public static void showToastText(String testMsg) {
		if (YiXin.context != null) {
			// A long toast with no icon, since an id of 0 hides the image. The call is skipped
			// while YiXin.context is null.
			showNewToast(YiXin.context, 0, testMsg, Toast.LENGTH_LONG);
		}
	}
	
	public static boolean isNetworkAvaliable() {
		boolean isAvaliable = true;
		if (YiXin.context == null) {
			return false;
		}

		// When NetworkDetector reports offline, a short toast with the offline icon is shown as a
		// side effect before false is returned. A null context returns false with no toast.
		if (!NetworkDetector.isNetworkAvaliable()) {
			isAvaliable = false;
			String testMsg = YiXin.context.getString(R.string.str_network_off);
			showNewToast(YiXin.context, R.mipmap.icon_network_not_ok, testMsg, Toast.LENGTH_SHORT);
		}

		return isAvaliable;
	}
	private static void showNewToast(Context context, int id, CharSequence text, int duration) {
		// A new view is inflated on each call, but it is attached to the shared mToast. A later
		// message replaces the view of the one before.
		View toastRoot = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_toast, null);
		ImageView imageView = (ImageView) toastRoot.findViewById(R.id.iv_icon);
		TextView tv_msg = (TextView) toastRoot.findViewById(R.id.tv_content);
		// A positive id is shown as the icon's background; zero or less hides the icon. Null or
		// empty text is shown as "".
		if (id > 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(id);
		} else {
			imageView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(text)) {
			tv_msg.setText(text);
		} else {
			tv_msg.setText("");
		}
		if (mToast == null) {
			mToast = new Toast(context);
		}
		mToast.setView(toastRoot);
		mToast.setDuration(duration);
		mToast.show();
	}
	
	public static boolean userLogin(){
		String lpsIp = YiXin.config.getString("key.lps.ip", null);
		int lpsPort = YiXin.config.getInt("key.lps.port", 0);
		String mobileIp = YiXin.config.getString("key.api.ip", null);
		int mobilePort = YiXin.config.getInt("key.api.port", 0);
		String newsIp = YiXin.config.getString("key.mec.ip", null);
		int newsPort = YiXin.config.getInt("key.mec.port", 0);
		// Returns true only when all six config entries are present: three non-empty hosts and
		// three non-zero ports. It makes no network request.
		if(TextUtils.isEmpty(lpsIp)||lpsPort==0 
			||TextUtils.isEmpty(mobileIp)||mobilePort==0
			||TextUtils.isEmpty(newsIp)||newsPort==0){
			return false;
		}
		return true;
	}
	
	public static boolean isDoctor(){
		boolean flag = false;
		PersonalDao mD = new PersonalDao();
		// Looks up the stored record of the current account, whose uid is read from config with 0
		// as the default.
		long myId = YiXin.config.getLong("key.account.uid", 0);
		PersonalBaseInfo PersonalInfo = mD.getPersonBaseInfo(myId);
		if (PersonalInfo != null) {
			if(!TextUtils.isEmpty(PersonalInfo.privilege_id)){
				// charAt(1) reads the second character, so this check relies on privilege_id
				// having at least two characters. A '1' in that position marks the user.
				String dotor = ""+PersonalInfo.privilege_id.charAt(1);
				if ("1".equals(dotor)) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 开启短信发送
	 * @param phone
	 * @param content
	 */
	public static void sendMSM(String phone,String content){
		SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> list = smsManager.divideMessage(content); //因为一条短信有字数限制，因此要将长短信拆分
        for(String text:list) {
        	// Each part is sent as its own message with the default service centre and no sent or
        	// delivery intents, so the result is not reported back.
        	smsManager.sendTextMessage(phone, null, text, null, null);
        }
	}
	
	public static boolean isDownFile(long userId,long newVersion){
		boolean  isDown = false;
		PersonalDao mD = new PersonalDao();
		PersonalBaseInfo basicInfo = mD.getPersonBaseInfo(userId);
		// Returns true when there is no local record, or when the stored serverAvatarVersion is
		// lower than newVersion. A record with a null versionObj returns false.
		if (basicInfo != null) {
			if (basicInfo.versionObj != null) {
				if (basicInfo.versionObj.serverAvatarVersion < newVersion) {
					isDown = true;
				}
			}
		}else{
			isDown = true;
		}
		return isDown;
	}
	/**
	 * Time of the last accepted click. It is shared by every caller of isFastMultipleClick,
	 * whatever the view.
	 */
	private static long lastClickTime; 
	public static boolean isFastMultipleClick(long value) {    
	    long time = System.currentTimeMillis();    
	    long timeD = time - lastClickTime;    
	    // With value 500, clicks at 1000, 1300 and 1600 ms return false, true, false. A rejected
	    // click does not move lastClickTime, so the window counts from the last accepted click; a
	    // gap of zero or less is accepted.
	    if ( 0 < timeD && timeD < value) {     
	        return true;    
	    }    
	    lastClickTime = time;    
	    return false;    
	}
}
