/*
 * Holds one shared set of HTTP parameters with a 120 second socket read timeout and a 10 second
 * connect timeout. Each call to getHttpParams writes a freshly built user agent into that same
 * object and returns it, so every caller shares one instance.
 */
package com.zaldavia.yixin.mergency.center.android.http;

import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SystemInfo;

import java.util.Locale;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommonHttpParams {
    private final static HttpParams mReqParams;

    static {
        mReqParams = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(mReqParams, 120000);
        HttpConnectionParams.setConnectionTimeout(mReqParams, 10000);
    }

    public static HttpParams getHttpParams() {
        HttpProtocolParams.setUserAgent(mReqParams, UserAgent.getUserAgent());
        return mReqParams;
    }

    static class UserAgent {
        static String TAG = UserAgent.class.getSimpleName();

        /**
         * Builds the user agent as "YiXin/<version>(<device model>; Android <os version>;
         * <language>)" from SystemInfo and the default Locale's language code.
         */
        public static String getUserAgent() {
            StringBuilder sB = new StringBuilder();
            sB.append("YiXin");
            sB.append("/");
            sB.append(SystemInfo.getVersionName());

            sB.append("(");
            // device
            sB.append(SystemInfo.getDeviceModel());
            sB.append("; ");

            // os
            sB.append("Android");
            sB.append(" ");
            sB.append(SystemInfo.getOsVersion());
            sB.append("; ");

            // language
            sB.append(Locale.getDefault().getLanguage());

            sB.append(")");
            Print.v(TAG, "useragent = " + sB.toString());
            return sB.toString();
        }
    }
}
