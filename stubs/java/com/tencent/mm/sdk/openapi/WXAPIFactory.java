// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and the WeChat app behind it, a billing service that can't run here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the IWXAPI. The stand-in "WeChat" is present and supports pay (API level 0x22000001),
 * but takes no money: a PayReq is answered as WeChat does when the user backs out, by starting the
 * calling app's &lt;package&gt;.wxapi.WXPayEntryActivity with a PayResp of errCode -2
 * (ERR_USER_CANCEL), which that screen reads through IWXAPI.handleIntent. Only a test may set
 * another errCode, for the next payment only. handleIntent reports only the answer this stand-in
 * gave for the request (by its prepayId), once: an errCode in the intent itself counts for nothing.
 */
public class WXAPIFactory {
    private static final String KEY_COMMAND = "_wxapi_command_type";
    private static final String KEY_PREPAYID = "_wxapi_payresp_prepayid";

    private static Integer sNextErrCode = null;
    /** The answers given, by the request's prepayId, until the callback screen reads them. */
    private static final Map<String, Integer> sAnswers = new HashMap<String, Integer>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** For tests only (the app never calls it): the errCode WeChat answers the next PayReq with. */
    public static synchronized void setNextPayAnswerForTest(int errCode) {
        sNextErrCode = errCode;
    }

    /** Answers the request with prepayId: unpaid, unless a test set the next answer. */
    private static synchronized void answer(String prepayId) {
        sAnswers.put(prepayId, sNextErrCode != null ? sNextErrCode : BaseResp.ErrCode.ERR_USER_CANCEL);
        sNextErrCode = null;
    }

    private static synchronized Integer takeAnswer(String prepayId) {
        return sAnswers.remove(prepayId);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Any non-empty id is accepted here, whereas the SDK's registerApp returns false when
            // WeChat is not installed.
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x22000001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || TextUtils.isEmpty(appId)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
                    || TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
                    || TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
                    || TextUtils.isEmpty(pay.sign)) {
                return false;
            }
            answer(pay.prepayId);
            String pkg = context.getPackageName();
            Intent callback = new Intent();
            callback.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            callback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callback.putExtra(KEY_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
            callback.putExtra(KEY_PREPAYID, pay.prepayId);
            // The callback screen is started at once, inside sendReq, whereas WeChat answers only
            // after its own pay screen closes.
            context.startActivity(callback);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(KEY_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            Integer code = takeAnswer(intent.getStringExtra(KEY_PREPAYID));
            if (code == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.errStr = code == BaseResp.ErrCode.ERR_OK ? "" : null;
            resp.prepayId = intent.getStringExtra(KEY_PREPAYID);
            handler.onResp(resp);
            return true;
        }
    }
}
