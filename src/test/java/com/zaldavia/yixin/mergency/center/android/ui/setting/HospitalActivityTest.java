/*
 * Checks the hospital finder. It lists the hospitals that authenticated doctors gave, narrows them
 * by search text, and stores a picked one in the user's profile. A hospital not in the list goes
 * through the submit screen, which takes a district and then closes both itself and the finder.
 * Hospitals are held as province, city and district codes followed by the name, and myHospital
 * reads the saved value through PersonalManager.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.db.staticdb.PlaceDao;
import com.zaldavia.yixin.mergency.center.android.manager.PersonalManager;
import com.zaldavia.yixin.mergency.center.android.search.FindPlaceNUIActivity;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HospitalActivityTest {

    /**
     * Registers a user, sets their hospital on the server, and files an auth apply of type 01. The
     * display name takes the mobile from index 9 on, so 13900000211 gives 医生11.
     */
    private static void doctorAt(String mobile, String hospital) throws Exception {
        TestBackend.register(mobile, "secret123", "医生" + mobile.substring(9));
        String ss = TestBackend.session(mobile, "secret123");
        TestBackend.post("update_personal_info", "ss", ss, "hospital", hospital);
        TestBackend.post("user_auth_apply", "ss", ss, "auth", "01");
    }

    private static String myHospital() {
        // Reads the profile of the uid stored in YiXin.config, using 0 when none is stored.
        return PersonalManager.getInstance().queryPersonalInfo(YiXin.config.getLong("key.account.uid", 0)).hospital;
    }

    @Test
    public void picksASearchedHospitalOrSubmitsOneNotListed() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        doctorAt("13900000211", "110000-110100-110105-朝阳医院");
        doctorAt("13900000212", "110000-110100-110102-协和医院");
        TestBackend.register("13900000213", "secret123", "韩廿三");
        TestBackend.logInThroughScreen(host, "13900000213", "secret123");

        // the doctors' hospitals are listed; the search narrows them, a pick keeps it in my profile
        HospitalActivity find = Robolectric.buildActivity(HospitalActivity.class).setup().get();
        final ListView list = (ListView) find.findViewById(R.id.lv_hospital);
        // Both doctors' hospitals come from the server, so the count of 2 is awaited rather than
        // checked at once.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        }, 5000));
        ((EditText) find.findViewById(R.id.et_hospital_search)).setText("协和");
        // The narrowed count is checked with no wait; only the second hospital's name contains 协和.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // The pick keeps its full code string, 110000-110100-110102 followed by the name.
        assertEquals("110000-110100-110102-协和医院", myHospital());

        // one not listed is entered with its district on the submit screen, which closes both
        find = Robolectric.buildActivity(HospitalActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_hospital_search)).setText("仁和医院");
        find.findViewById(R.id.ll_hospital_district).performClick();
        // The district picker's result is fed straight back, with area 110105 chosen.
        shadowOf(find).receiveResult(TestBackend.nextStarted(host, find), Activity.RESULT_OK, new Intent()
                .putExtra(FindPlaceNUIActivity.EXTRA_PLACE, new PlaceDao(find).getDistrictInfoByAreaId("110105")));
        find.findViewById(R.id.tv_hospital_add).performClick();
        Intent add = TestBackend.nextStarted(host, find);
        SubmitHospitalActivity submit = Robolectric.buildActivity(SubmitHospitalActivity.class, add).setup().get();
        submit.findViewById(R.id.tv_district).performClick();
        ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The district dialog is searched by name because the position of 朝阳区 depends on the
        // table's order.
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if ("朝阳区".equals(String.valueOf(areas.getAdapter().getItem(i)))) {
                areas.performItemClick(null, i, i);
            }
        }
        ((CommentTitleLayout) submit.findViewById(R.id.titleHospital)).getRightButton().performClick();
        assertTrue(submit.isFinishing());
        // The submit screen's result code is passed back to the finder with the intent that
        // started it, and the finder finishes on it.
        shadowOf(find).receiveResult(add, shadowOf(submit).getResultCode(), null);
        assertTrue(find.isFinishing());
        // The new hospital is saved with the district's codes 110000-110100-110105 before the
        // typed name.
        assertEquals("110000-110100-110105-仁和医院", myHospital());
    }
}
