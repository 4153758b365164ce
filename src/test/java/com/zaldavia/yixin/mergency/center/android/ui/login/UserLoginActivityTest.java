/*
 * Walks the login screen through three attempts with the same account. An empty password is
 * refused on the device with no server call. A wrong password is refused by the server, and no
 * account is stored. The right password starts MainActivity, stores the uid and push server
 * settings, and later brings up the push service messenger.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void refusesEmptyAndWrongPasswordThenLogsInAndStartsPush() throws Exception {
        AppHost.server();
        final AppHost host = new AppHost();
        long uid = TestBackend.register("13900000001", "secret123", "张三");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        EditText mobile = (EditText) login.findViewById(R.id.login_mobile);
        EditText password = (EditText) login.findViewById(R.id.login_password);

        mobile.setText("13900000001");
        login.findViewById(R.id.login_button).performClick();
        // The toast is read at once with no wait, because the empty-password check runs before any
        // request.
        assertEquals(login.getString(R.string.login_prompt_pwd_empty), TestBackend.latestToast());

        password.setText("wrong1234");
        login.findViewById(R.id.login_button).performClick();
        // This refusal comes back from the server, so the test waits for the toast; no account may
        // be stored after it.
        assertTrue(host.waitFor(TestBackend.toastIs("密码错误"), 5000));
        assertNull(AccountManager.getCurrentAccount());

        password.setText("secret123");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(host, login).getComponent().getClassName());
        assertNotNull(AccountManager.getCurrentAccount());
        // The stored uid must equal the one returned by register.
        assertEquals(uid, YiXin.config.getLong("key.account.uid", 0));
        // The push server settings stored at login must be the local host and AppHost.MQTT_PORT.
        assertEquals("127.0.0.1", YiXin.config.getString("key.lps.ip", null));
        assertEquals(AppHost.MQTT_PORT, YiXin.config.getInt("key.lps.port", 0));
        // The messenger is set some time after login, so the test polls for it.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return YiXin.serviceMessenger != null;
            }
        }, 5000));
    }
}
