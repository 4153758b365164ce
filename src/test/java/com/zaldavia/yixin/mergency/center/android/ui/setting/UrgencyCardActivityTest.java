/*
 * The test fills the emergency card as a logged-in user, entering height, weight, allergy and
 * chronic disease but leaving blood type empty. It presses save in the title bar and expects the
 * "information incomplete, please fill in everything" toast. It then picks the second blood type
 * from the dialog, saves again and waits for the upload-success toast. Last, a fresh instance of
 * the screen is built, and the test polls until the height field reads "175". That shows the card
 * came back from the backend, after which blood type and allergy are compared.
 */
package com.zaldavia.yixin.mergency.center.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UrgencyCardActivityTest {

    @Test
    public void refusesAnIncompleteCardThenSavesAndReloadsIt() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000131", "secret123", "陈十一");
        TestBackend.logInThroughScreen(host, "13900000131", "secret123");

        UrgencyCardActivity card = Robolectric.buildActivity(UrgencyCardActivity.class).setup().get();
        ((EditText) card.findViewById(R.id.height)).setText("175");
        ((EditText) card.findViewById(R.id.weight)).setText("70");
        ((EditText) card.findViewById(R.id.allergy)).setText("青霉素");
        ((EditText) card.findViewById(R.id.chronic_disease)).setText("无");
        // The save control is the title layout's message text view, not a separate button.
        TextView save = ((CommentTitleLayout) card.findViewById(R.id.layout_title)).getMsgTv();
        save.performClick();
        // This toast is read at once, without waiting, because the completeness check answers
        // before any request is sent.
        assertEquals("信息不全,请填写完整", TestBackend.latestToast());

        card.findViewById(R.id.blood_type).performClick();
        ListView bloodTypes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 1 serves as the clicked child's index, the position and the id. The expected
        // label comes from the same array index, so the assertion does not depend on the array's
        // text.
        bloodTypes.performItemClick(bloodTypes.getChildAt(1), 1, 1);
        final String blood = card.getResources().getStringArray(R.array.arr_blood_type)[1];
        assertEquals(blood, ((TextView) card.findViewById(R.id.blood_type)).getText().toString());
        save.performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("上传成功"), 5000));

        final UrgencyCardActivity again = Robolectric.buildActivity(UrgencyCardActivity.class).setup().get();
        // The new screen loads the card asynchronously, so only height is polled. Once it has
        // arrived, the other fields are read directly.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "175".equals(((EditText) again.findViewById(R.id.height)).getText().toString());
            }
        }, 5000));
        assertEquals(blood, ((TextView) again.findViewById(R.id.blood_type)).getText().toString());
        assertEquals("青霉素", ((EditText) again.findViewById(R.id.allergy)).getText().toString());
    }
}
