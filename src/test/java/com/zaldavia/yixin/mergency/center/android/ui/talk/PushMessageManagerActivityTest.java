/*
 * A RETRIEVE_MESSAGE result holding one stored push line of type SOM is fed straight into
 * MessageManager through onThreadResponse, with account uid 80 set first. No backend host is
 * started. The push list screen is then opened, filtered by the "type" extra SOM. It must show
 * exactly one row, titled as a friend's call for help.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.http.Request;
import com.zaldavia.yixin.mergency.center.android.http.Result;
import com.zaldavia.yixin.mergency.center.android.manager.MessageManager;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushMessageManagerActivityTest {

    @Test
    public void showsAStoredSosPush() {
        // The uid is set before the result is handled. The push's src, 81, is a different account.
        YiXin.config.put("key.account.uid", 80L);
        Result result = new Result(Request.Type.RETRIEVE_MESSAGE);
        // The stored line is "5," followed by the JSON push body, whose msg_id is also "5".
        result.messages = Arrays.asList("5,{\"type\":\"SOM\",\"ot\":\"1\",\"src\":81,\"srcm\":\"13900000081\","
                + "\"time\":1700000000,\"uuid\":\"s1\",\"msg_id\":\"5\",\"latitude\":\"30.2\",\"longitude\":\"120.1\"}");
        MessageManager.getInstance().onThreadResponse(result);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PushMessageManagerActivity.class).putExtra("type", "SOM");
        PushMessageManagerActivity list = Robolectric.buildActivity(PushMessageManagerActivity.class, open).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.guardianship_msg_listview);
        assertEquals(1, rows.getAdapter().getCount());
        // getView with a null convert view builds the row fresh, so its title can be read without
        // a layout pass.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("好友求救", ((TextView) row.findViewById(R.id.msg_title)).getText().toString());
    }
}
