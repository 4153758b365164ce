package com.zaldavia.yixin.mergency.center.android.ui.fragment.preventing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.dao.PushMessageManagerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MyMonitoringActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the screen is live when it
     * returns.
     */
    private static MyMonitoringActivity open(int type) {
        return Robolectric.buildActivity(MyMonitoringActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyMonitoringActivity.class).putExtra("type", type)).setup().get();
    }

    /**
     * A waitFor condition. It is true only when the adapter holds exactly one row and the given
     * view in a freshly built row 0 shows the text. It reads the adapter, not the ListView's
     * laid-out children.
     */
    private static Callable<Boolean> row(final ListView list, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && text.equals(((TextView) list.getAdapter()
                        .getView(0, null, list).findViewById(id)).getText().toString());
            }
        };
    }

    @Test
    public void switchesMonitoringOffThenGivesUp() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        new Guarding(host, "13900000721", "13900000722");

        final MyMonitoringActivity monitoring = open(1);
        ListView list = (ListView) monitoring.findViewById(R.id.monitoring_lv);
        assertTrue(host.waitFor(row(list, R.id.tips_tv, "监护目标状态正常"), 5000));

        // The switch is clicked in a row built from the adapter. The test first waits for the
        // server to record on_off 0, then for the row to show the off tip.
        list.getAdapter().getView(0, null, list).findViewById(R.id.isMonitoring_tb).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TestBackend.post("get_damoclean_info", "ss", Guarding.mySession(), "type", "1")
                        .getAsJsonArray("result").get(0).getAsJsonObject().get("on_off").getAsInt() == 0;
            }
        }, 5000));
        assertTrue(host.waitFor(row(list, R.id.tips_tv, "未开启目标监护"), 5000));

        // A new row is built after the switch-off, because give_up must be visible in that state.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.give_up).getVisibility());
        row.findViewById(R.id.give_up).performClick();
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return monitoring.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        assertEquals(0, TestBackend.post("get_damoclean_info", "ss", Guarding.mySession(), "type", "1")
                .getAsJsonArray("result").size());
    }

    @Test
    public void aGuardedPersonOutOfHisFenceShowsInDangerAndTheWarningIsCleaned() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        final Guarding g = new Guarding(host, "13900000723", "13900000724");
        // The fence is three lat,lng points joined by '-': (30.0,120.0), (30.0,120.1) and
        // (30.1,120.1).
        TestBackend.post("set_user_activity_range", "ss", Guarding.mySession(), "uid", "" + g.friend,
                "ar_msg", "30.0,120.0-30.0,120.1-30.1,120.1");
        // This point is inside the triangle. At lng 120.08 the edge from (30.0,120.0) to
        // (30.1,120.1) is at lat 30.08, and 30.05 lies between 30.0 and 30.08.
        g.friendAt(30.05, 120.08);
        g.friendAt(31.0, 121.0);   // out of the fence: the server pushes the warning to me
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null result means the push for the friend's id, looked up with "FAH" and
                // "6" as they stand, was stored.
                return new PushMessageManagerDao().queryVanishData(g.friend + "", "FAH", "6") != null;
            }
        }, 5000));
        // Read before the screen opens, while the warning is still pending.
        assertEquals(2, myWarning());

        MyMonitoringActivity monitoring = open(1);
        ListView list = (ListView) monitoring.findViewById(R.id.monitoring_lv);
        assertTrue(host.waitFor(row(list, R.id.tips_tv, "监护目标走出电子围栏"), 5000));
        // Opening the list must clear the warning, so a later upload reports 0.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return myWarning() == 0;
            }
        }, 5000));
    }

    /** The warning the server reports to my next position upload (2: someone I chose to guard). */
    private static int myWarning() throws Exception {
        // Each call is a real position upload for me at 30.2,120.2, so checking the warning also
        // moves me. The value comes from result.warning.
        return TestBackend.post("update_my_location", "ss", Guarding.mySession(), "latitude", "30.2",
                "longitude", "120.2", "address", "家", "state", "0").getAsJsonObject("result").get("warning").getAsInt();
    }
}
