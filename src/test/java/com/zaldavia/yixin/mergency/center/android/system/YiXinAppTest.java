/*
 * Checks app startup under Robolectric. The manifest's application must be YiXinApp with its
 * global config and kit set, and it must start the loader service with the start action. Running
 * that service's intent handler must then register the account and upgrade managers in
 * BackgroundRunner and create the database instance.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.http.BackgroundRunner;
import com.zaldavia.yixin.mergency.center.android.manager.AccountManager;
import com.zaldavia.yixin.mergency.center.android.manager.UpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class YiXinAppTest {

    @Test
    public void bootsFromManifestAndLoaderRegistersManagers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YiXinApp);
        assertNotNull(YiXin.config);
        assertNotNull(YiXin.kit);

        // Taking the next started service also removes it from the shadow's queue, so it must be
        // the first service the app started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YiXinLoaderService.class.getName(), started.getComponent().getClassName());
        assertEquals("action.yixin.mergency.center.app.start", started.getAction());

        // create() runs only onCreate, so the handler is then invoked by hand with the same
        // intent.
        YiXinLoaderService loader = Robolectric.buildService(YiXinLoaderService.class, started).create().get();
        loader.onHandleIntent(started);
        // assertSame proves that the singleton itself was registered, not another instance.
        assertSame(AccountManager.getInstance(), staticField(BackgroundRunner.class, "mAccountListener"));
        assertSame(UpgradeManager.getInstances(), staticField(BackgroundRunner.class, "mUpgradeListener"));
        assertNotNull(YiXinDb.getInstance());
    }

    /**
     * Reads a static field by reflection. setAccessible allows reading a private field, and get
     * gets null as its target because the field is static.
     */
    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
