// Stand-in for the UnionPay payment control's entry point (com.unionpay.UPPayAssistEx), a billing service that can't run here.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the UnionPay payment screen for a trade number (tn). As in the SDK, the screen is opened for
 * result with request code 10 and answers with the extra "pay_result" ("success", "fail" or
 * "cancel"); the stand-in screen (com.unionpay.uppay.PayActivity) answers "cancel".
 */
public class UPPayAssistEx {
    static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
