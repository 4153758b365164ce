/*
 * Checks step two of registration with its input checks and the resend button. The activity is
 * started directly with a mobile and a name, without step one. An empty code is refused first.
 * After a resend, the code recorded on the server is entered, and mismatched passwords are then
 * refused on the device.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTwoActivityTest {

    @Test
    public void refusesEmptyCodeAndMismatchAndSendsTheCodeAgain() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // The extra keys are the ones step one sets, "moblie_No" and "user_Name".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UserRegisterTwoActivity.class)
                .putExtra("moblie_No", "13900000031").putExtra("user_Name", "赵六");
        UserRegisterTwoActivity register = Robolectric.buildActivity(UserRegisterTwoActivity.class, start).setup().get();
        EditText code = (EditText) register.findViewById(R.id.verifiction_code);
        EditText one = (EditText) register.findViewById(R.id.password_one);
        EditText two = (EditText) register.findViewById(R.id.password_two);

        one.setText("secret123");
        two.setText("secret123");
        // Matching passwords but no code: the empty code is reported.
        register.findViewById(R.id.register_button).performClick();
        assertEquals("手机验证码不能为空！", TestBackend.latestToast());

        // The resend goes to the server, so its success toast is awaited.
        register.findViewById(R.id.get_verifiction_code).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("重新获取验证码成功！请注意查收。"), 5000));
        code.setText(AppHost.server().lastSmsCode("13900000031"));
        // The code is now filled, so the only fault left is the password mismatch, reported at
        // once.
        two.setText("secret124");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("两次密码不一致！请确认后再次输入。", TestBackend.latestToast());
    }
}
