/*
 * Opens the transparent web view screen with extras that ask for a title bar and a bottom button
 * with a given label, then checks the layout after setup. The button shows that label, its bar
 * ends at the content view's height, and the bar starts no higher than the title bar's bottom.
 */
package com.zaldavia.yixin.mergency.center.android.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zaldavia.yixin.mergency.center.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransparencyCommonWebViewActivityTest {

    @Test
    public void theBottomButtonLiesAtTheBottomBelowTheTitleBar() {
        TransparencyCommonWebViewActivity page = Robolectric.buildActivity(TransparencyCommonWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransparencyCommonWebViewActivity.class)
                        .putExtra("myUri", "http://api.example/innerweb/help.html").putExtra("myWebHostRequest", true)
                        .putExtra("myTitleLayout", true).putExtra("myBottomBtn", true)
                        .putExtra("myBottomBtnStr", "我要报名")).setup().get();
        View content = page.findViewById(android.R.id.content);
        View bar = page.findViewById(R.id.ywc_btn_lay);
        Button button = (Button) page.findViewById(R.id.ywc_btn);

        assertEquals("我要报名", button.getText().toString());
        // getBottom is relative to the bar's parent, so this matches the content height only when
        // that parent starts at the content top.
        assertEquals(content.getHeight(), bar.getBottom());
        assertTrue(bar.getTop() >= page.findViewById(R.id.lay_yixin_web_title).getBottom());
    }
}
