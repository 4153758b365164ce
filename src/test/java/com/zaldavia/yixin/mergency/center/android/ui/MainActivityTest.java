/*
 * Checks the main screen. Each bottom tab is a fragment found by its radio's tag; tabs are shown
 * one at a time, load on first show, and the last one shown is kept in config. The charity and
 * action tabs show banners that open web pages, and each drawer item starts its own screen and
 * closes the drawer. Intents from newIntent or from a notification route to the chat, a question,
 * the push message list or the map tab. Every test registers and logs in through the screen before
 * building MainActivity.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.duiba.CreditActivity;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity.RescueSceneActi;
import com.zaldavia.yixin.mergency.center.android.ui.fragment.dddoctorfragment.DetailQuestionActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.CompleteUserActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.LinkManActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.SettingManagersActivity;
import com.zaldavia.yixin.mergency.center.android.ui.setting.UrgencyCardActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.PushMessageManagerActivity;
import com.zaldavia.yixin.mergency.center.android.ui.talk.mms.MsgListActivity;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import host.AppHost;
import host.amap.ShadowAMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabIsShownAloneAndLoadsWhenFirstShown() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        String[] friendSession = new String[1];
        // The logged-in user is befriended with one other user, whose session comes back in
        // friendSession[0]. That friend's position is then posted so the map tab has data to load.
        TestBackend.friendsLoggedIn(host, "13900001201", "13900001202", friendSession);
        TestBackend.post("update_my_location", "ss", friendSession[0], "latitude", "39.91", "longitude", "116.40");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // radio_sky is the tab shown first here, since no other tab tag has been kept.
        assertTrue(tab(main, "radio_sky").isVisible());

        ((RadioButton) main.findViewById(R.id.radio_straw)).setChecked(true);
        // After the switch the old fragment is still found by its tag but no longer visible, so
        // tabs are hidden rather than removed.
        assertFalse(tab(main, "radio_sky").isVisible());
        final Fragment straw = tab(main, "radio_straw");
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The friend-count text appears only after the friend list loads on the tab's
                // first show.
                return TestBackend.hasText(straw.getView(), "我的稻友：1人");
            }
        }, 5000));

        ((RadioButton) main.findViewById(R.id.radio_preventing)).setChecked(true);
        assertFalse(straw.isVisible());
        // The MapView's map is extracted as the ShadowAMap test shadow so that its markers can be
        // read.
        final ShadowAMap map = Shadow.extract(((MapView) tab(main, "radio_preventing").getView().findViewById(R.id.map)).getMap());
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The map loads asynchronously, and any marker at all passes.
                return map.getMarkers().size() >= 1;
            }
        }, 5000));
        // Switching tabs stores the shown tag under key.last.tab.tag;
        // opensOnTheKeptMapTabAndFromAFenceWarning relies on that key being read at startup.
        assertEquals("radio_preventing", YiXin.config.getString("key.last.tab.tag", null));
    }

    @Test
    public void theCharityAndActionTabsLoadTheirBannersWhichOpenTheirPages() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001231", "secret123", "褚五");
        TestBackend.logInThroughScreen(host, "13900001231", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both tabs use a banner pager with the id action_vp, so one loop checks them both.
        for (String tag : new String[] {"radio_charity", "radio_action"}) {
            ((RadioButton) main.findViewById(R.id.main_tabs).findViewWithTag(tag)).setChecked(true);
            final ViewPager banners = (ViewPager) tab(main, tag).getView().findViewById(R.id.action_vp);
            assertTrue(host.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Requires the adapter to be set, two banners, and at least one laid-out
                    // child, because the click below needs a child view.
                    return banners.getAdapter() != null && banners.getAdapter().getCount() == 2 && banners.getChildCount() > 0;
                }
            }, 5000));
            banners.getChildAt(0).performClick();
            Intent page = TestBackend.nextStarted(host, main);
            assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
            // Only the ending of the page address is checked, so the host and path may change
            // without breaking this.
            assertTrue(page.getStringExtra(CommWebViewActivity.SEC_LEVEL_DOMAIN).endsWith(".php?ss="));
        }
        // The loop leaves the action tab shown, and site_item is clicked there.
        main.findViewById(R.id.site_item).performClick();
        assertEquals(RescueSceneActi.class.getName(), TestBackend.nextStarted(host, main).getComponent().getClassName());
    }

    @Test
    public void theDrawerOpensEachItemAndCloses() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001211", "secret123", "冯三");
        TestBackend.logInThroughScreen(host, "13900001211", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("冯三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // items and screens are parallel arrays: item i must start screens[i], so reordering one
        // needs the same change in the other.
        int[] items = {R.id.rl, R.id.tv_urgency_card, R.id.tv_urgency_contact, R.id.integral_tv, R.id.tv_held_activities,
                R.id.help_package, R.id.app_settting};
        Class<?>[] screens = {CompleteUserActivity.class, UrgencyCardActivity.class, LinkManActivity.class, CreditActivity.class,
                CommWebViewActivity.class, CommWebViewActivity.class, SettingManagersActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Reopened each round because every click is expected to close it.
            drawer.openDrawer(GravityCompat.START);
            main.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), TestBackend.nextStarted(host, main).getComponent().getClassName());
            // A never-true wait just lets 400 ms pass so that the drawer can finish closing before
            // isDrawerOpen is read.
            host.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return false;
                }
            }, 400);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void notificationsOpenTheirScreen() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001221", "secret123", "陈四");
        TestBackend.logInThroughScreen(host, "13900001221", "secret123");
        // The controller is kept so that newIntent can deliver each intent to the same running
        // activity. Each delivery must start exactly one activity, taken in order by nextStarted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        controller.newIntent(new Intent("action.navi.to.msg").putExtra("key.navi.talkid", "1007"));
        Intent chat = TestBackend.nextStarted(host, main);
        assertEquals(MsgListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1007", chat.getStringExtra(MsgListActivity.EXTRA_TALK_ID));

        // The incoming quid extra must come out as uqid 33 on the detail intent, with ft 1 carried
        // over as flag 1.
        controller.newIntent(new Intent("ddm_information.key").putExtra("ft", "1").putExtra("quid", "33"));
        Intent question = TestBackend.nextStarted(host, main);
        assertEquals(DetailQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("33", question.getStringExtra("uqid"));
        assertEquals(1, question.getIntExtra("flag", -1));

        // Both intents use the common_information.key action. An ft under the SOS key opens the
        // list typed FAH, and a uqid under the DDM key opens PushMessageManagerActivity typed RSC.
        controller.newIntent(new Intent("common_information.key").putExtra("action.yixin.mergency.center.sos.fah.ft", "2"));
        assertEquals("FAH", TestBackend.nextStarted(host, main).getStringExtra("type"));
        controller.newIntent(new Intent("common_information.key").putExtra("action.yixin.mergency.center.ddm.uqid", "5"));
        Intent comments = TestBackend.nextStarted(host, main);
        assertEquals(PushMessageManagerActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("RSC", comments.getStringExtra("type"));

        // The fence action starts no activity; instead it switches the screen to the map tab and
        // checks that tab's radio.
        controller.newIntent(new Intent("electronic.fence"));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_preventing)).isChecked());
        assertTrue(tab(main, "radio_preventing").isVisible());
    }

    @Test
    public void opensOnTheKeptMapTabAndFromAFenceWarning() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        TestBackend.register("13900001241", "secret123", "韩七");
        TestBackend.logInThroughScreen(host, "13900001241", "secret123");
        // Set before the activity is built, because the starting tab is chosen at setup.
        YiXin.config.put("key.last.tab.tag", "radio_preventing");
        MainActivity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(kept, "radio_preventing").isVisible());

        // The kept tab is now radio_sky, so the map tab showing can only come from the
        // electronic.fence action overriding it.
        YiXin.config.put("key.last.tab.tag", "radio_sky");
        MainActivity warned = Robolectric.buildActivity(MainActivity.class, new Intent("electronic.fence")).setup().get();
        assertTrue(tab(warned, "radio_preventing").isVisible());
    }

    @Test
    public void anSosPushsNotificationOpensTheSosList() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        String[] friendSession = new String[1];
        TestBackend.friendsLoggedIn(host, "13900001251", "13900001252", friendSession);
        // The friend sends an SOS, which must reach this client as a push and post notification 2.
        TestBackend.post("send_sosmsg", "ss", friendSession[0], "flag", "1", "latitude", "30.25", "longitude", "120.17");
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.getNotification(2) != null; // INotificationManager.ID_FAH
            }
        }, 10000));

        // The notification's PendingIntent holds the intent that a tap would deliver, and
        // MainActivity is launched with it directly.
        Intent tap = shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent list = TestBackend.nextStarted(host, main);
        assertEquals(PushMessageManagerActivity.class.getName(), list.getComponent().getClassName());
        // A tap on the SOS notification must land on the push message list typed SOM.
        assertEquals("SOM", list.getStringExtra("type"));
    }

    /**
     * Returns the fragment that the support FragmentManager holds under the tab's tag.
     */
    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
