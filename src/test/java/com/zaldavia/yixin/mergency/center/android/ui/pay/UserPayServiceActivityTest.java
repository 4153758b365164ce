/*
 * Drives the order payment screen through its UnionPay, Alipay and WeChat rows and checks that
 * only a genuine paid answer finishes it. Each test registers and logs in a fresh user, then opens
 * the screen with a 9.90 order of business type 0. It then feeds back the answer each payment SDK
 * gives. Without preparation every SDK answers unpaid; a test prepares a paid answer through the
 * SDK's setNextAnswerForTest hook. A counted payment shows as the screen finishing with
 * businesstype 0 in its result.
 */
package com.zaldavia.yixin.mergency.center.android.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.OrderInfo;
import com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient.UserPayServiceActivity;
import com.zaldavia.yixin.mergency.center.android.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UserPayServiceActivityTest {

    /**
     * Set by openPayScreen and read by the helpers and tests, because nextStarted needs it to find
     * the activity the pay screen started.
     */
    private AppHost host;

    /** A logged-in user opens the pay screen for an order, as CommWebViewActivity.gotoPay does. */
    private UserPayServiceActivity openPayScreen(String mobile, String sn) throws Exception {
        // Called for its effect before the host is built; its return value is not kept.
        AppHost.server();
        host = new AppHost();
        TestBackend.register(mobile, "secret123", "秦十九");
        TestBackend.logInThroughScreen(host, mobile, "secret123");
        OrderInfo order = new OrderInfo();
        order.setSn(sn);
        order.setTotal_price("9.90");
        // Business type "0" is the value a paid result must echo back as businesstype.
        order.setPayBusinessType("0");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserPayServiceActivity.class)
                .putExtra("orderInfo", order);
        // setup() takes the activity through create, start and resume, so the payment rows are
        // laid out and clickable when it returns.
        return Robolectric.buildActivity(UserPayServiceActivity.class, open).setup().get();
    }

    /** UnionPay's screen answers; its result goes back to the pay screen, as on a phone. */
    private void payByUnionPay(Activity pay) throws Exception {
        pay.findViewById(R.id.union_pay_layout).performClick();
        // The UnionPay row starts the SDK's PayActivity, and that same intent is used to build the
        // SDK screen so its answer concerns this order.
        Intent sdk = TestBackend.nextStarted(host, pay);
        Activity answer = Robolectric.buildActivity(PayActivity.class, sdk).setup().get();
        // receiveResult hands the SDK's result code and intent to the pay screen's
        // onActivityResult, in place of the system's round trip.
        shadowOf(pay).receiveResult(sdk, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    @Test
    public void unionPayAnswersUnpaidUnlessTheTestPays() throws Exception {
        // With no prepared answer, UnionPay reports a cancel: the toast says so and the screen
        // stays open for another try.
        UserPayServiceActivity pay = openPayScreen("13900000191", "SN001");
        payByUnionPay(pay);
        assertEquals("银联支付取消！", TestBackend.latestToast());
        assertFalse(pay.isFinishing());

        // Preparing "success" makes the next UnionPay answer paid, so the screen shows success,
        // finishes, and returns businesstype 0.
        PayActivity.setNextAnswerForTest("success");
        payByUnionPay(pay);
        assertEquals("银联支付成功！", TestBackend.latestToast());
        assertTrue(pay.isFinishing());
        assertEquals("0", shadowOf(pay).getResultIntent().getStringExtra("businesstype"));
    }

    @Test
    public void aliPayCountsOnlyAnAnswerSignedByAlipay() throws Exception {
        UserPayServiceActivity pay = openPayScreen("13900000192", "SN002");
        pay.findViewById(R.id.ali_pay_layout).performClick();
        // The Alipay result is awaited with waitFor for up to 5000 ms. With nothing prepared, the
        // SDK reports that the user cancelled midway and the screen stays open.
        assertTrue(host.waitFor(TestBackend.toastIs("用户中途取消"), 5000));
        assertFalse(pay.isFinishing());

        // "paid" needs Alipay's RSA signature (Keys.PUBLIC): no one here holds its private key
        PayTask.setNextAnswerForTest("resultStatus={9000};memo={};result={partner=\"stand-in\"&success=\"true\""
                + "&sign_type=\"RSA\"&sign=\"Zm9yZ2Vk\"}");
        // Clearing recorded toasts lets the wait below see only a toast raised by this second
        // attempt.
        ShadowToast.reset();
        pay.findViewById(R.id.ali_pay_layout).performClick();
        // Any toast at all shows the answer was handled. It must not be the success message, and
        // the screen must stay open, because the answer's signature does not check out against
        // Keys.PUBLIC.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestBackend.latestToast() != null;
            }
        }, 5000));
        assertFalse("支付成功！".equals(TestBackend.latestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatAnswersUnpaidUnlessTheTestPays() throws Exception {
        UserPayServiceActivity pay = openPayScreen("13900000193", "SN003");
        pay.findViewById(R.id.wx_pay_layout).performClick();
        // The WeChat row leads to the app's own WXPayEntryActivity callback screen. Building it
        // from the pay screen's intent delivers the default cancel answer.
        Intent answer = TestBackend.nextStarted(host, pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertTrue(host.waitFor(TestBackend.toastIs("微信支付取消！"), 5000));
        assertFalse(pay.isFinishing());
        // anything else starting the exported callback screen with errCode 0 pays nothing
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra("_wxapi_baseresp_errcode", 0)).setup();
        // Idling the main looper runs any posted work first, so the unfinished state is checked
        // after the callback has had its chance to act.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());

        // With ERR_OK prepared, the callback reports a real success, and the wait then sees the
        // pay screen finish with businesstype 0.
        WXAPIFactory.setNextPayAnswerForTest(BaseResp.ErrCode.ERR_OK);
        pay.findViewById(R.id.wx_pay_layout).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, TestBackend.nextStarted(host, pay)).setup();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        }, 5000));
        assertEquals("0", shadowOf(pay).getResultIntent().getStringExtra("businesstype"));
    }
}
