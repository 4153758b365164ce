/*
 * These tests cover the in-app web screen, which is opened with its URL in the SEC_LEVEL_DOMAIN
 * extra. The first test checks that the loaded URL is the given one with the session appended and
 * that the local server returns the kind page. Calling the chrome client directly must set the
 * title bar text, move the progress bar and hide the bar at 100. The second test checks that the
 * JavaScript interface named "Android" starts one screen per method, and that a publish result
 * with an oid loads that organisation's records page. The third test checks that sh_evoke_share
 * shows the share control once the main looper has run, and that clicking it starts a chooser
 * holding the subject and the text.
 */
package com.zaldavia.yixin.mergency.center.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.ApplicantActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.InstitutionalApplication;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.charity.PublishMyActivities;
import com.zaldavia.yixin.mergency.center.android.ui.setting.BindAccountActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.CompleteUserActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.UrgencyCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CommWebViewActivityTest {

    /**
     * The URL ends in "ss=", so appending the session gives a complete query. Example: KIND +
     * session.
     */
    private static final String KIND = "http://api.example/firstaid/innerweb/kind.php?ss=";

    /**
     * setup() runs the create, start and resume steps, so the web view is configured and its first
     * loadUrl is made before the controller is returned.
     */
    private static ActivityController<CommWebViewActivity> open(String url) {
        return Robolectric.buildActivity(CommWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommWebViewActivity.class).putExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN, url)).setup();
    }

    /**
     * The helper makes a plain GET to the local server, asserts 200 before reading, collects the
     * body in 4096-byte chunks and decodes it as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream and never 0 for this non-empty buffer, so the loop ends
        // only when the body is exhausted.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void loadsThePageWithTheSessionAndShowsItsTitleAndProgress() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000801", "secret123", "冯八一");
        TestBackend.logInThroughScreen(host, "13900000801", "secret123");
        String session = YiXin.config.getString("key.account.session", "");

        CommWebViewActivity web = open(KIND).get();
        ProgressWebView page = (ProgressWebView) web.findViewById(R.id.headline_web);
        // getLastLoadedUrl records what loadUrl was given. Robolectric does not render the page,
        // so the same URL is fetched separately to check that the server serves it.
        assertEquals(KIND + session, shadowOf(page).getLastLoadedUrl());
        assertTrue(fetch(KIND + session).contains("<title>kind</title>"));

        // The chrome client is taken from the shadow and called directly, which is how the test
        // plays the browser's title and progress callbacks.
        android.webkit.WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        chrome.onReceivedTitle(page, "公益");
        assertEquals("公益", ((CommentTitleLayout) web.findViewById(R.id.layout_title)).getLeftText().getText().toString());
        chrome.onProgressChanged(page, 40);
        // The progress bar is the web view's first child, so getChildAt(0) finds it.
        ProgressBar bar = (ProgressBar) page.getChildAt(0);
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(page, 100);
        // At 100 the bar is hidden, where 40 only moved it.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theBridgeOpensTheScreenEachMethodNames() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000802", "secret123", "冯八二");
        TestBackend.logInThroughScreen(host, "13900000802", "secret123");
        String session = YiXin.config.getString("key.account.session", "");

        ActivityController<CommWebViewActivity> controller = open("http://api.example/firstaid/innerweb/cooperation/cooperation.php?ss=");
        CommWebViewActivity web = controller.get();
        WebView page = (WebView) web.findViewById(R.id.headline_web);
        // The bridge is fetched under its JavaScript name, "Android", and cast to the screen's
        // inner class, so its methods run on the test thread.
        CommWebViewActivity.WebAppInterface bridge =
                (CommWebViewActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");

        bridge.goToAddauth();
        // getNextStartedActivity removes intents in order, so each assertion sees only the screen
        // that the call just before it started.
        assertEquals(ApplicantActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.gotoApply();
        assertEquals(InstitutionalApplication.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.mailAuth();
        assertEquals(BindAccountActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.userinfoAuth();
        assertEquals(CompleteUserActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge.aidAuth();
        assertEquals(UrgencyCardActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        bridge.gotoPublish("1001", "");
        Intent publish = shadowOf(web).getNextStartedActivity();
        assertEquals(PublishMyActivities.class.getName(), publish.getComponent().getClassName());
        // The first argument travels to the publish screen as the "oid" extra.
        assertEquals("1001", publish.getStringExtra("oid"));
        // the published activity returns its organisation: the page shows its records
        shadowOf(web).receiveResult(publish, android.app.Activity.RESULT_OK, new Intent().putExtra("oid", "1001"));
        assertEquals("http://api.example/firstaid/innerweb/cooperation/pubrecord.php?oid=1001&ss=" + session,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sharesWhatThePageOffersThroughTheShareStandIn() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900000803", "secret123", "冯八三");
        TestBackend.logInThroughScreen(host, "13900000803", "secret123");

        CommWebViewActivity web = open(KIND).get();
        WebView page = (WebView) web.findViewById(R.id.headline_web);
        CommWebViewActivity.WebAppInterface bridge =
                (CommWebViewActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        View share = ((CommentTitleLayout) web.findViewById(R.id.layout_title)).getRightLayout();
        bridge.sh_evoke_share("http://api.example/firstaid/innerweb/kind.php", "一起行善", "http://api.example/img/a.jpg", "邀你同行");
        // Visibility is checked only after the main looper has run its queued tasks, which is
        // where the bridge call takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT, and the subject and text are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起行善", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the description, a newline and then the page link. The image URL does
        // not appear in it.
        assertEquals("邀你同行\nhttp://api.example/firstaid/innerweb/kind.php", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
