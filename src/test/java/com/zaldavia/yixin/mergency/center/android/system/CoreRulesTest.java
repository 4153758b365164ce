/*
 * Checks two system pieces: the YiXinCodeList lookup tables and the Config key-value store. For
 * the tables, it covers index-to-name and name-to-index lookups, the -1 and null results for
 * unknown input, and the life-expectancy fallback. For Config, it covers each stored type, named
 * files, null strings, and exchangeSPFile, which swaps the store between numbered users while each
 * user's values are kept.
 */
package com.zaldavia.yixin.mergency.center.android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void codeListLooksUpBothWays() {
        assertEquals("北京", YiXinCodeList.getProvinceByIndex(1));
        // Index 99 is outside the province table, so the lookup gives null instead of throwing.
        assertNull(YiXinCodeList.getProvinceByIndex(99));
        String department = YiXinCodeList.getDepartmentByIndex(3);
        // Looking a name back up gives its index, so the two department lookups agree at entry 3.
        assertEquals(3, YiXinCodeList.getDepartmentIndexByName(department));
        assertEquals(-1, YiXinCodeList.getDepartmentIndexByName("no such department"));
        // an unknown province falls back to the national average (entry 35)
        assertEquals(YiXinCodeList.getAverLifeByProvinces(35, 1), YiXinCodeList.getAverLifeByProvinces(77, 1), 0f);
        // in every province women live longer than men
        for (int province = 1; province <= 35; province++) {
            // The second argument selects the sex: 2 gives a higher figure than 1 for every
            // province from 1 to 35.
            assertTrue(YiXinCodeList.getAverLifeByProvinces(province, 2) > YiXinCodeList.getAverLifeByProvinces(province, 1));
        }
        assertEquals(-1, YiXinCodeList.getBigWeatherImg("no such weather"));
    }

    @Test
    public void configStoresEachTypeAndSwapsUsers() {
        Config config = new Config(RuntimeEnvironment.getApplication());
        config.put("s", "text");
        config.put("i", 7);
        config.put("l", 1L << 40);
        config.put("b", true);
        config.put("f", 1.5f);
        // The third argument names a separate file, so this key lives apart from the default
        // store.
        config.put("lat", "30.1", "myLoaction");
        assertEquals("text", config.getString("s", null));
        assertEquals(7, config.getInt("i", 0));
        assertEquals(1L << 40, config.getLong("l", 0));
        assertTrue(config.getBoolean("b", false));
        assertEquals(1.5f, config.getFloat("f", 0f), 0f);
        assertEquals("30.1", config.getString("lat", null, "myLoaction"));
        // The same key is absent from the default store, because it was written only to the named
        // file.
        assertNull(config.getString("lat", null));

        config.put("s", (String) null);
        // Storing a null string makes the later read return the caller's default.
        assertEquals("default", config.getString("s", "default"));

        config.exchangeSPFile(1, 2);
        // User 2's store starts empty, so the int read gives its default of 0.
        assertEquals(0, config.getInt("i", 0));
        config.put("i", 9);
        config.exchangeSPFile(2, 1);
        // Switching back to user 1 brings back its 7, so user 2's write of 9 went to a separate
        // store.
        assertEquals(7, config.getInt("i", 0));
        config.exchangeSPFile(1, 2);
        assertEquals(9, config.getInt("i", 0));

        config.removeAll();
        // removeAll clears the current store, which is user 2's here, so the boolean falls back to
        // false.
        assertFalse(config.getBoolean("b", false));
    }
}
