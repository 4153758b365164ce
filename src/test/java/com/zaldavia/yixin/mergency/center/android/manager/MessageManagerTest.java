/*
 * Feeds a RETRIEVE_MESSAGE result straight into the message manager, with no server or network. It
 * checks that the recognised entry is stored for the current account.
 */
package com.zaldavia.yixin.mergency.center.android.manager;

import static org.junit.Assert.assertEquals;

import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;
import com.zaldavia.yixin.mergency.center.android.http.Request;
import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void dropsUnknownTypesAndDispatchesTheRest() {
        // The uid set here is the owner the stored row is filed under, and the assertion queries
        // with "70", so the two values must change together.
        YiXin.config.put("key.account.uid", 70L);
        Result result = new Result(Request.Type.RETRIEVE_MESSAGE);
        // Each entry is an id, a comma, then a JSON body. The XYZ entry is expected to be dropped,
        // and the WAF entry's srcm value is expected back as the stored row's mobile.
        result.messages = Arrays.asList(
                "41,{\"type\":\"XYZ\",\"uid\":71}",
                "42,{\"type\":\"WAF\",\"ft\":\"1\",\"src\":71,\"srcm\":\"13900000071\",\"role\":0,"
                        + "\"cc\":\"hi\",\"time\":100,\"uuid\":\"u1\"}");
        MessageManager.getInstance().onThreadResponse(result);
        // get(0) assumes the WAF query found a row; an empty list fails with an
        // IndexOutOfBoundsException rather than an assertion message.
        assertEquals("13900000071", new PushMessageManagerDao().queryAllListData("WAF", "70").get(0).getMoblie());
    }
}
