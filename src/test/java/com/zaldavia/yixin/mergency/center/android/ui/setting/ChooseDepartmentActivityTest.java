/*
 * Opens the department chooser in its set and filter modes and checks both the list it shows and
 * the index it answers with. The chooser shows its lists in a popup window, so the helpers read
 * the child list from the latest popup and take DepartmentItem names from its adapter. Names and
 * indexes are converted both ways through YiXinCodeList, so the test never relies on the raw index
 * values.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXinCodeList;
import com.zaldavia.yixin.mergency.center.android.ui.base.DepartmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseDepartmentActivityTest {

    private ChooseDepartmentActivity open(int type, int current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDepartmentActivity.class)
                .putExtra(ChooseDepartmentActivity.CHOSE_DEPARTMENT_TYPE, type)
                .putExtra(ChooseDepartmentActivity.CHOSE_DEPARTMENT_ID, current);
        ChooseDepartmentActivity screen = Robolectric.buildActivity(ChooseDepartmentActivity.class, intent).setup().get();
        // Idling the main looper for 200 ms lets the popup appear and its lists fill before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    private static ListView list(int id) {
        // Only the most recently shown popup is read, so each open must come before that screen's
        // list is queried.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) menu.getContentView().findViewById(id);
    }

    private static String child(int position) {
        return ((DepartmentItem) list(R.id.lv_cascading_child).getAdapter().getItem(position)).name;
    }

    @Test
    public void opensOnTheCurrentDepartmentAndAnswersTheChosenOnesIndex() {
        String[] surgery = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.waike_sub_department);
        ChooseDepartmentActivity screen = open(ChooseDepartmentActivity.TYPE_CHOSE_DEPARTMENT_SET,
                YiXinCodeList.getDepartmentIndexByName(surgery[2]));
        // Opened on surgery[2], the child list holds the surgery sub-departments with that one at
        // position 2.
        assertEquals(surgery[2], child(2));
        list(R.id.lv_cascading_child).performItemClick(null, 4, 4);
        assertTrue(screen.isFinishing());
        // A default of -2 tells a missing extra apart from -1, the answer for no department.
        int chosen = shadowOf(screen).getResultIntent().getIntExtra("department_id", -2);
        assertNotEquals(-1, chosen);
        // The answered index must map back through YiXinCodeList to the name at position 4.
        assertEquals(surgery[4], YiXinCodeList.getDepartmentByIndex(chosen));

        // the filter's leading "no limit" is no department
        screen = open(ChooseDepartmentActivity.TYPE_CHOSE_DEPARTMENT_FILTE, -1);
        list(R.id.lv_cascading_child).performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.sky_use_search_fliter_no_limit), child(0));
        // Position 0 in filter mode answers department_id -1 instead of a real index.
        assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("department_id", -2));
    }
}
