/*
 * Checks where the launch screen sends the user. With no stored account it starts the login
 * screen. Once the login name, password and session are in YiXin.config, a second launch starts
 * the main screen. Both launches share one AppHost, so the stored account is the only thing that
 * differs between them.
 */
package com.zaldavia.yixin.mergency.center.android.ui.login;

import static org.junit.Assert.assertEquals;

import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void leadsToLoginWithoutAccountAndToMainScreenWithOne() throws Exception {
        AppHost host = new AppHost();
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(UserLoginActivity.class.getName(), TestBackend.nextStarted(host, first).getComponent().getClassName());

        // These three keys together make a saved login, and the second launch reads them from
        // YiXin.config while it starts.
        YiXin.config.put("key.account.login.name", "13900000021");
        YiXin.config.put("key.account.login.pwd", "secret123");
        YiXin.config.put("key.account.session", "s1");
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(host, again).getComponent().getClassName());
    }
}
