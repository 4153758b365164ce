/*
 * Opens CreditActivity with its three extras and checks four things: the loaded URL, the title-bar
 * colour, and that the rules click and the bridge's share and login calls reach the listener. The
 * listener records each call as a string in one list, so the order of that list is the order of
 * the calls. share is invoked directly on the test thread. login is invoked from a separate thread
 * to show that its callback is moved to the main looper.
 */
package com.zaldavia.yixin.mergency.center.android.ui.duiba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    @Test
    public void opensTheMallAndHandsTheShareAndRulesToItsListener() throws Exception {
        final List<String> asked = new ArrayList<String>();
        // Set before the activity is built, because the activity reads this static field when each
        // request comes in.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            public void onShareClick(WebView v, String url, String img, String title, String desc) {
                asked.add("share " + url + " " + title);
            }

            public void onLoginClick(WebView v, String url) {
                asked.add("login " + url + " on the UI thread " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onCopyCode(WebView v, String code) {
            }

            public void onLocalRefresh(WebView v, String credits) {
            }

            public void onJiFenGuiZe() {
                asked.add("rules");
            }
        };
        String url = "http://firstaid.emergency-service.example/firstaid/1.0/login_credits_shop.php?ss=abc";
        // setup runs the activity through create, start and resume, so onCreate has already loaded
        // the url extra.
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreditActivity.class).putExtra("navColor", "#e43d37").putExtra("titleColor", "#ffffff").putExtra("url", url))
                .setup().get();
        WebView page = (WebView) mall.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        CommentTitleLayout title = (CommentTitleLayout) mall.findViewById(R.id.layout_title);
        // "#e43d37" has no alpha digits, so parseColor gives full alpha: 0xffe43d37.
        assertEquals(0xffe43d37, ((ColorDrawable) title.findViewById(R.id.rl_title).getBackground()).getColor());

        title.getRightTextView().performClick();
        // Fetches the object that onCreate registered under the name "credits".
        Object bridge = shadowOf(page).getJavascriptInterface("credits");
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        // The bridge is an anonymous, non-public class, so reflection needs setAccessible before
        // it can invoke the public method.
        share.setAccessible(true);
        // This call is made on the main thread, where runOnUiThread runs the Runnable at once, so
        // the share is recorded with no idling.
        share.invoke(bridge, "http://mall.example/i/1", "t.png", "好物", "s");
        assertEquals("[rules, share http://mall.example/i/1 好物]", asked.toString());

        final Object credits = bridge;
        final Method login = bridge.getClass().getMethod("login");
        login.setAccessible(true);
        // A thread other than the main one makes runOnUiThread post the Runnable instead of
        // running it.
        Thread script = new Thread() { // the page's script thread
            public void run() {
                try {
                    login.invoke(credits);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        script.start();
        script.join();
        // After join, the posted Runnable is still queued; idling the main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 2 follows "rules" and "share". "true" shows that the callback ran on the main
        // looper.
        assertEquals("login " + url + " on the UI thread true", asked.get(2));
    }
}
