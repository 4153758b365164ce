/*
 * Registers an account starting from the login screen. The title's right text opens step one. Step
 * one refuses an empty name on the device and an already registered mobile on the server, then
 * passes the new mobile on. Step two takes the SMS code the test server recorded and matching
 * passwords. Success finishes both steps, and the login screen, still alive, can log in the new
 * account.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterOneActivityTest {

    @Test
    public void registersFromTheLoginScreenAndLogsIn() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CommentTitleLayout) login.findViewById(R.id.titlelayout)).getRightTextView().performClick();
        final UserRegisterOneActivity one = Robolectric.buildActivity(UserRegisterOneActivity.class,
                TestBackend.nextStarted(host, login)).setup().get();

        // Registered directly so that step one hits the duplicate mobile.
        TestBackend.register("13900000033", "secret123", "孙六");
        ((EditText) one.findViewById(R.id.register_mobile)).setText("13900000033");
        one.findViewById(R.id.register_next).performClick();
        // The empty name is caught before any request, so the toast is read at once.
        assertEquals("姓名不能为空！", TestBackend.latestToast());
        ((EditText) one.findViewById(R.id.register_name)).setText("孙七");
        one.findViewById(R.id.register_next).performClick();
        // The duplicate mobile is refused by the server, so the test waits for the toast.
        assertTrue(host.waitFor(TestBackend.toastIs("该手机号已注册"), 5000));
        ((EditText) one.findViewById(R.id.register_mobile)).setText("13900000032");
        one.findViewById(R.id.register_next).performClick();
        Intent next = TestBackend.nextStarted(host, one);
        // The extra key "moblie_No" is used as it stands by both steps.
        assertEquals("13900000032", next.getStringExtra("moblie_No"));

        UserRegisterTwoActivity two = Robolectric.buildActivity(UserRegisterTwoActivity.class, next).setup().get();
        ((EditText) two.findViewById(R.id.verifiction_code)).setText(AppHost.server().lastSmsCode("13900000032"));
        ((EditText) two.findViewById(R.id.password_one)).setText("secret123");
        ((EditText) two.findViewById(R.id.password_two)).setText("secret123");
        two.findViewById(R.id.register_button).performClick();
        // Success in step two must finish step one as well.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return one.isFinishing();
            }
        }, 5000));
        assertTrue(two.isFinishing());

        // back on the login screen, the new account logs in
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13900000032");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(host, login).getComponent().getClassName());
    }
}
