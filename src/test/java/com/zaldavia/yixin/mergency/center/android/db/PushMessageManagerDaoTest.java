/*
 * Checks under Robolectric that PushMessageManagerDao writes a push message to the app database,
 * rejects one without a mobile, and reads the stored row back by type and account.
 */
package com.zaldavia.yixin.mergency.center.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.entity.PushMessageManagerInfo;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerDaoTest {

    @Test
    public void writesAndReadsBackThroughYiXinDb() {
        // Sets the logged-in account uid to 10, the value the queries below pass as their account
        // argument.
        YiXin.config.put("key.account.uid", 10L);
        PushMessageManagerDao dao = new PushMessageManagerDao();
        PushMessageManagerInfo info = new PushMessageManagerInfo();
        info.setUid(20);
        info.setMoblie("13800000020");
        info.setType("SOM");
        info.setMsg_id("5");
        info.setMsg_status("0");
        info.setContent("help");
        info.setTime(100);
        info.setLongitude(120.5);
        assertTrue(dao.insertInfo(info) > 0);

        PushMessageManagerInfo noMobile = new PushMessageManagerInfo();
        noMobile.setUid(21);
        // A message without a mobile is not stored, so insertInfo gives 0.
        assertEquals(0, dao.insertInfo(noMobile));

        List<PushMessageManagerInfo> list = dao.queryAllListData("SOM", "10");
        assertEquals(1, list.size());
        assertEquals("help", list.get(0).getContent());
        // A delta of 0 requires the double to come back exactly.
        assertEquals(120.5, list.get(0).getLongitude(), 0);
        // The one stored row has msg_status "0" and is expected to count once for these arguments.
        assertEquals(1, dao.queryUnReadCount("10", "0", "SOM"));
        // Querying for account "11" finds nothing, since the row was written while the account uid
        // was 10.
        assertEquals(0, dao.queryAllListData("SOM", "11").size());
    }
}
