// Stand-in for the UnionPay payment screen (com.unionpay.uppay.PayActivity), a billing service that can't run here.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The payment screen UPPayAssistEx opens for result. The stand-in takes no money: it returns at once
 * with the extra "pay_result" = "cancel", as the SDK does when the user backs out. Only a test may
 * set another answer, for the next payment only.
 */
public class PayActivity extends Activity {
    private static String sNextAnswer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer;
        synchronized (PayActivity.class) {
            answer = sNextAnswer != null ? sNextAnswer : "cancel";
            sNextAnswer = null;
        }
        Intent data = new Intent();
        data.putExtra("pay_result", answer);
        setResult(RESULT_OK, data);
        finish();
    }

    /** For tests only (the app never calls it): "success", "fail" or "cancel" for the next payment. */
    public static synchronized void setNextAnswerForTest(String payResult) {
        sNextAnswer = payResult;
    }
}
