/*
 * Changes the password through the modify screen and then follows the session being ended from
 * elsewhere. A wrong old password is refused; the right one updates both the server and the stored
 * password. A second login from outside makes this client's next request get the kicked-user
 * reminder. Opening that reminder clears the server address; confirming it clears the account and
 * then tries to exit the process. A temporary security manager turns that exit into an exception
 * so the test can go on.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;
import com.zaldavia.yixin.mergency.center.android.ui.reminder.YiXinReminderActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    /**
     * Puts the same new value in both new-password fields and taps the title action. The answer
     * arrives later, so callers wait on a toast or a started intent.
     */
    private ModifyPasswordActivity change(String oldPw, String newPw) {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText(oldPw);
        ((EditText) screen.findViewById(R.id.new_password)).setText(newPw);
        ((EditText) screen.findViewById(R.id.repeat_new_password)).setText(newPw);
        ((CommentTitleLayout) screen.findViewById(R.id.layout_title)).getMsgTv().performClick();
        return screen;
    }

    @Test
    public void changesPasswordOnlyWithTheOldOneAndAnEndedSessionGoesBackToTheLauncher() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000041", "secret123", "孙七");
        TestBackend.logInThroughScreen(host, "13900000041", "secret123");

        change("wrongpw12", "newpass12");
        assertTrue(host.waitFor(TestBackend.toastIs("原密码不正确"), 5000));

        change("secret123", "newpass12");
        assertTrue(host.waitFor(TestBackend.toastIs("修改成功"), 5000));
        // The stored password is replaced only after the server accepted the old one.
        assertEquals("newpass12", YiXin.config.getString("key.account.login.pwd", null));
        // Once the password has changed, a login with the old one is answered with code 1004.
        assertEquals(1004, TestBackend.post("login", "un", "13900000041", "pw", "secret123").get("code").getAsInt());

        // logging in elsewhere ends this session: the next request gets the kicked-user reminder
        assertNotNull(TestBackend.session("13900000041", "newpass12"));
        ModifyPasswordActivity screen = change("newpass12", "newpass34");
        // The next request, this change attempt, gets the kicked-user answer and starts the
        // reminder by its action.
        Intent kicked = TestBackend.nextStarted(host, screen);
        assertEquals("action.yixin.mergency.center.remind.kicked.user", kicked.getAction());

        // the reminder drops the servers and, on "log in again", the account, then ends the process
        YiXinReminderActivity reminder = Robolectric.buildActivity(YiXinReminderActivity.class, kicked).setup().get();
        // Simply opening the reminder clears key.api.ip, before any button is pressed.
        assertNull(YiXin.config.getString("key.api.ip", null));
        // checkPermission allows everything, so only checkExit refuses. System.exit then throws
        // SecurityException instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            fail("log in again ends the process");
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager in finally leaves later tests with normal exit handling.
            System.setSecurityManager(null);
        }
        // By the exit attempt, the session is cleared and the reminder has started
        // WelcomeActivity.
        assertNull(YiXin.config.getString("key.account.session", null));
        assertEquals(WelcomeActivity.class.getName(), TestBackend.nextStarted(host, reminder).getComponent().getClassName());
    }
}
