/*
 * Logs a user in, then logs out through the settings screen, checking the account, the session,
 * the login screen and the push connection. The uid from register is compared with the clients the
 * AppHost broker lists: once to see the push channel up after login, and again to see it closed
 * after logout. Logout ends in a process exit, which a temporary security manager turns into
 * ExitStopped.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingManagersActivityTest {

    /** Logging out ends the process (YiXinApp.exit); here that exit is stopped and seen. */
    private static class ExitStopped extends SecurityException {
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToLogin() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // register returns the new account's uid, and as a string it is the client id the broker
        // lists.
        final String uid = String.valueOf(TestBackend.register("13900000051", "secret123", "周八"));
        TestBackend.logInThroughScreen(host, "13900000051", "secret123");
        assertNotNull(AccountManager.getCurrentAccount());
        // Waiting for the push client to connect makes the later check for its disconnect
        // meaningful.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return AppHost.server().connectedClients().contains(uid);
            }
        }, 5000));

        SettingManagersActivity settings = Robolectric.buildActivity(SettingManagersActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit).performClick();
        // Installed after the click that opens the confirm dialog and before its positive button,
        // so only logout's exit is caught. A dedicated exception type keeps any other
        // SecurityException from passing as the expected exit.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new ExitStopped();
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            fail("logout should end the process");
        } catch (ExitStopped expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // By the exit attempt, the current account and the stored session are both cleared and the
        // login screen has been started.
        assertNull(AccountManager.getCurrentAccount());
        assertNull(YiXin.config.getString("key.account.session", null));
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // the push channel is closed: within three seconds the broker no longer lists my client
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !AppHost.server().connectedClients().contains(uid);
            }
        }, 3000));
    }
}
