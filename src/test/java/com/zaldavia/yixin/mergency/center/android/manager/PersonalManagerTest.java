/*
 * Checks that PersonalManager loads the profiles of two other users from one loadPersonalInfo call
 * and that queryPersonalInfo can then return both. Three accounts are registered and the third one
 * logs in. The test waits up to 5000 ms for the second profile, then reads name and mobile back
 * from the stored records.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.PersonalBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PersonalManagerTest {

    @Test
    public void profilesOfSeveralPeopleAreFetchedInOneRequestAndStored() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final long first = TestBackend.register("13900000301", "secret123", "郑一");
        final long second = TestBackend.register("13900000302", "secret123", "王二");
        TestBackend.register("13900000303", "secret123", "钱三");
        // The logged-in user is the third account, so both profiles that are asked for belong to
        // other people.
        TestBackend.logInThroughScreen(host, "13900000303", "secret123");

        // Both ids go in one call. The wait below watches only the second id.
        PersonalManager.getInstance().loadPersonalInfo(Arrays.asList(first, second));
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PersonalManager.getInstance().queryPersonalInfo(second) != null;
            }
        }, 5000));
        PersonalBaseInfo stored = PersonalManager.getInstance().queryPersonalInfo(second);
        assertEquals("王二", stored.userName);
        assertEquals("13900000302", stored.mobile);
        // The first profile is read without waiting for it, so it must already be stored by the
        // time the second one is.
        assertEquals("郑一", PersonalManager.getInstance().queryPersonalInfo(first).userName);
    }
}
