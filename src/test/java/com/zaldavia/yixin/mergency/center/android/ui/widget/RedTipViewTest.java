/*
 * Checks that a RedTipView, after addTipOnView is given a tab's id, draws red pixels over that
 * tab. A single 300 by 100 tab is laid out by hand, the main looper is idled, and the screen is
 * drawn into a bitmap. The test counts pixels that are exactly Color.RED and needs more than 20 of
 * them.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The red dot on a tab of the guardian screen's tab group (CustodyMeActivity's RedTipView). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedTipViewTest {

    @Test
    public void aTippedTabShowsItsRedDotOnAGroupWithNoBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        RedTipView tabs = new RedTipView(activity);
        RadioButton tab = new RadioButton(activity);
        // addTipOnView finds the tab by id, so the tab needs a real id.
        tab.setId(View.generateViewId());
        tab.setText("监护我的人");
        tabs.addView(tab, new RadioGroup.LayoutParams(300, 100));
        screen.addView(tabs);
        // The views are not attached to a window, so measure and layout are run by hand to give
        // the tab real bounds to draw the dot over.
        screen.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 300, 100);

        tabs.addTipOnView(tab.getId());
        // Runs any work that addTipOnView posted to the main looper before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // Draws the whole tree into a bitmap the size of the screen. The GraphicsMode annotation
        // on the class makes this produce real pixels.
        screen.draw(new Canvas(shot));
        int red = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                // Only exact 0xffff0000 pixels are counted, so blended edge pixels of the dot do
                // not add to the total.
                red += shot.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        // More than 20 exact red pixels are needed, so a few stray red pixels are not enough to
        // pass.
        assertTrue("red pixels: " + red, red > 20);
    }
}
