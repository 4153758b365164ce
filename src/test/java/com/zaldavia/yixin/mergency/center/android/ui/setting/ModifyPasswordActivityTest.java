package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    private ModifyPasswordActivity change(String oldPw, String newPw) {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText(oldPw);
        ((EditText) screen.findViewById(R.id.new_password)).setText(newPw);
        ((EditText) screen.findViewById(R.id.repeat_new_password)).setText(newPw);
        ((CommentTitleLayout) screen.findViewById(R.id.layout_title)).getMsgTv().performClick();
        return screen;
    }

    @Test
    public void changesPasswordOnlyWithTheOldOneAndSendsAnEndedSessionToTheReminder() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000041", "secret123", "孙七");
        TestBackend.logInThroughScreen(host, "13900000041", "secret123");

        change("wrongpw12", "newpass12");
        assertTrue(host.waitFor(TestBackend.toastIs("原密码不正确"), 5000));

        change("secret123", "newpass12");
        assertTrue(host.waitFor(TestBackend.toastIs("修改成功"), 5000));
        assertEquals("newpass12", YiXin.config.getString("key.account.login.pwd", null));
        assertEquals(1004, TestBackend.post("login", "un", "13900000041", "pw", "secret123").get("code").getAsInt());

        // logging in elsewhere ends this session: the next request gets the kicked-user reminder
        assertNotNull(TestBackend.session("13900000041", "newpass12"));
        ModifyPasswordActivity screen = change("newpass12", "newpass34");
        assertEquals("action.yixin.mergency.center.remind.kicked.user", TestBackend.nextStarted(host, screen).getAction());
    }
}
