// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service that can't run here.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay's client payment. The stand-in never takes money: pay() answers as the SDK does when the
 * user backs out of the cashier, "resultStatus={6001};memo={用户中途取消};result={}". Only a test may
 * set another answer, for the next pay() call only.
 */
public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String sNextAnswer = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the payment for the signed order string; blocks the calling (worker) thread in the SDK. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String answer = sNextAnswer;
            sNextAnswer = null;
            return answer != null ? answer : UNPAID;
        }
    }

    /** For tests only (the app never calls it): the raw result string the next pay() returns. */
    public static synchronized void setNextAnswerForTest(String rawResult) {
        sNextAnswer = rawResult;
    }
}
