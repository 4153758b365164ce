package com.zaldavia.yixin.mergency.center.android.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.bean.OrderInfo;
import com.zaldavia.yixin.mergency.center.android.ui.pay.alipayclient.UserPayServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UserPayServiceActivityTest {

    private AppHost host;

    /** UnionPay's screen answers; its result goes back to the pay screen, as on a phone. */
    private void payByUnionPay(Activity pay) throws Exception {
        pay.findViewById(R.id.union_pay_layout).performClick();
        Intent sdk = TestBackend.nextStarted(host, pay);
        Activity answer = Robolectric.buildActivity(PayActivity.class, sdk).setup().get();
        shadowOf(pay).receiveResult(sdk, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    @Test
    public void unionPayAnswersUnpaidUnlessTheTestPays() throws Exception {
        AppHost.server();
        host = new AppHost();
        TestBackend.register("13900000191", "secret123", "秦十九");
        TestBackend.logInThroughScreen(host, "13900000191", "secret123");
        OrderInfo order = new OrderInfo();
        order.setSn("SN001");
        order.setTotal_price("9.90");
        order.setPayBusinessType("0");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserPayServiceActivity.class)
                .putExtra("orderInfo", order);

        UserPayServiceActivity pay = Robolectric.buildActivity(UserPayServiceActivity.class, open).setup().get();
        payByUnionPay(pay);
        assertEquals("银联支付取消！", TestBackend.latestToast());
        assertFalse(pay.isFinishing());

        PayActivity.setNextAnswerForTest("success");
        payByUnionPay(pay);
        assertEquals("银联支付成功！", TestBackend.latestToast());
        assertTrue(pay.isFinishing());
        assertEquals("0", shadowOf(pay).getResultIntent().getStringExtra("businesstype"));
    }
}
