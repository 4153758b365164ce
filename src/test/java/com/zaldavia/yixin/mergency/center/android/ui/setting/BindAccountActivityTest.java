/*
 * Logs a registered user in, then binds an email address through the bind screen. A malformed
 * address is refused with the format-error toast; a valid one is sent and the screen finishes. A
 * bind screen opened afterwards must load the bound address and show it in its state text, which
 * shows the address reached the backend and was read back.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    @Test
    public void refusesABadAddressThenBindsAndShowsTheMailbox() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000111", "secret123", "郑九");
        TestBackend.logInThroughScreen(host, "13900000111", "secret123");

        final BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        EditText email = (EditText) bind.findViewById(R.id.et_bind_email);
        email.setText("not-a-mailbox");
        bind.findViewById(R.id.btn_bind_email).performClick();
        // The format check gives its toast right after the click, so it is checked with no wait.
        assertEquals(bind.getString(R.string.bind_email_format_error), TestBackend.latestToast());

        email.setText("zheng@example.com");
        bind.findViewById(R.id.btn_bind_email).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        }, 5000));

        final BindAccountActivity again = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        // The expected text is built from the same format string the screen uses, with the address
        // filled in.
        final String bound = again.getString(R.string.bind_email_state_bound, "zheng@example.com");
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bound.equals(((TextView) again.findViewById(R.id.tv_bind_email_state)).getText().toString());
            }
        }, 5000));
    }
}
