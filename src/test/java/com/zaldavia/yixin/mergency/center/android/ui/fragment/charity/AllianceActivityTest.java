/*
 * Creates two volunteers with a home area and an auth application, then logs a third user in and
 * checks the alliance screen. Each province row shows its volunteer count. The header total must
 * equal the sum of the num fields the backend reports, formatted through the alliance_total
 * string.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AllianceActivityTest {

    /**
     * Registers a user named from the last two digits of the mobile number, for example
     * 13900000841 gives 志愿者41, then sets live_place and files the auth application with that
     * user's session.
     */
    private static void volunteer(String mobile, String area) throws Exception {
        TestBackend.register(mobile, "secret123", "志愿者" + mobile.substring(9));
        String ss = TestBackend.session(mobile, "secret123");
        TestBackend.post("update_personal_info", "ss", ss, "live_place", area);
        TestBackend.post("user_auth_apply", "ss", ss, "auth", "0001000000");
    }

    @Test
    public void listsVolunteersByProvinceUnderTheirTotal() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        volunteer("13900000841", "440103");
        volunteer("13900000842", "440104");
        TestBackend.register("13900000843", "secret123", "沈八四");
        TestBackend.logInThroughScreen(host, "13900000843", "secret123");
        // all sums num over every entry the backend returns, so the expected total follows
        // whatever the backend counts, not only the two volunteers made here.
        int all = 0;
        for (JsonElement e : TestBackend.post("get_postulant_nums", "ss", YiXin.config.getString("key.account.session", ""))
                .getAsJsonArray("result")) {
            all += e.getAsJsonObject().get("num").getAsInt();
        }

        final AllianceActivity alliance = Robolectric.buildActivity(AllianceActivity.class).setup().get();
        final ListView areas = (ListView) alliance.findViewById(R.id.alliance_lv);
        // The list is polled until its adapter has at least one row.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return areas.getAdapter().getCount() > 0;
            }
        }, 5000));
        String guangdong = null;
        // Every row is rendered and the total of the row named 广东省 is kept; if no row matches,
        // guangdong stays null and the assertion fails.
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            View row = areas.getAdapter().getView(i, null, areas);
            if ("广东省".equals(((TextView) row.findViewById(R.id.por_name_tv)).getText().toString())) {
                guangdong = ((TextView) row.findViewById(R.id.total_tv)).getText().toString();
            }
        }
        // Both volunteers' areas are expected to count under this one row, which gives 2.
        assertEquals("2", guangdong);
        assertEquals(alliance.getString(R.string.alliance_total, all),
                ((TextView) alliance.findViewById(R.id.total_tv)).getText().toString());
    }
}
