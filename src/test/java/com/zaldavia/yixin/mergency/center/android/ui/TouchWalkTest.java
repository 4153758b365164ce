/*
 * Drives the app on Robolectric by synthetic touches only. It seeds two accounts that are already
 * friends on the test server, then walks from the welcome screen through login, each main tab, the
 * friend list, the drawer and settings. tap finds a view, asserts it is shown and that a hit test
 * at its centre lands on it, then sends a down and up pair there and idles the main looper. next
 * builds the activity for the intent TestBackend.nextStarted reports, because Robolectric does not
 * launch started activities itself; back checks that screen and finishes it. The host field must
 * be set before next, run or the list wait is used.
 */
package com.zaldavia.yixin.mergency.center.android.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import host.AppHost;

/**
 * A user's way in on a phone of 360 by 740 dp, by touch only, from the launcher: on each screen
 * every control and text the code shows has a size, lies on the screen and is the one a touch on
 * it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class TouchWalkTest {

    /**
     * Set at the start of the test and read by next, run and the list wait, so none of them may
     * run before it is assigned.
     */
    private AppHost host;

    @Test
    public void everyControlOnTheWayInHasSizeLiesOnTheScreenAndIsReachedByATouch() throws Exception {
        AppHost.server();
        host = new AppHost();
        // The friend account asks myUid to be a friend and myUid confirms with flag 1, so the
        // contacts tab has a friend row to tap after login.
        long friendUid = TestBackend.register("13600000002", "secret123", "吴二");
        long myUid = TestBackend.register("13600000001", "secret123", "钱一");
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13600000002", "secret123"),
                "uid", String.valueOf(myUid), "cc", "hi");
        TestBackend.post("confirm_add_friend", "ss", TestBackend.session("13600000001", "secret123"),
                "uid", String.valueOf(friendUid), "flag", "1");

        // The screen the welcome activity starts is the login screen that the rest of this block
        // types into.
        Activity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        check(login);
        // The screen behind tv_right is opened, checked and finished, which leaves login on top
        // again.
        back(next(tap(login, R.id.tv_right)));
        // Each field is tapped before its text is set, so it must be reachable by a touch, as a
        // user would focus it.
        tap(login, R.id.login_mobile);
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13600000001");
        tap(login, R.id.login_password);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        // The cast fails unless the login button starts MainActivity.
        MainActivity main = (MainActivity) next(tap(login, R.id.login_button));

        tap(main, R.id.hint_toch); // the first start's hint over the SOS tab goes at a touch
        check(main);
        back(next(tap(main, R.id.tv_dd_doctor)));

        tap(main, R.id.radio_straw);
        final ListView friends = (ListView) main.findViewById(R.id.contacts_list);
        // The list fills from the server asynchronously; this polls for up to 5000 ms.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return friends.getCount() > 0;
            }
        }, 5000);
        check(main);
        // The child after the header views is the first friend row; with one header view, for
        // example, that is child 1.
        Activity friend = next(tap(main, friends.getChildAt(friends.getHeaderViewsCount())));
        check(friend);
        back(next(tap(friend, R.id.rl_talk)));
        // These entries live in the list's header, so they are looked up on the list rather than
        // on the activity.
        for (int entry : new int[] {R.id.rl_new_friend, R.id.btn_order}) { // in the list's header
            back(next(tap(main, friends.findViewById(entry))));
        }
        back(next(tap(main, R.id.btn_add_straw)));

        // The tab's page is checked right after the switch, with no screen opened.
        check(tap(main, R.id.radio_preventing));
        for (int entry : new int[] {R.id.view1, R.id.view2, R.id.view3}) {
            back(next(tap(main, entry)));
        }
        check(tap(main, R.id.radio_charity));
        back(next(tap(main, R.id.repay_item)));
        check(tap(main, R.id.radio_action));
        back(next(tap(main, R.id.site_item)));

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        swipeFromLeftEdge(main);
        assertTrue("the drawer opens by a swipe from the left edge", drawer.isDrawerOpen(GravityCompat.START));
        // The walk starts at the drawer panel, but the whole window is the root, so every hit test
        // must pass through the open drawer above the content.
        check(main, main.getWindow().getDecorView(), main.findViewById(R.id.left_menu), false);
        Activity settings = next(tap(main, R.id.app_settting));
        check(settings);
        tap(settings, R.id.btn_exit);
        // The latest dialog is the one btn_exit just showed.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("logging out asks first", ask.isShowing());
        View dialog = ask.getWindow().getDecorView();
        // The dialog has its own window, so its decor view is both the root for hit tests and the
        // start of the walk.
        check(settings, dialog, dialog, false);
        touch(dialog, dialog.findViewById(R.id.negativeButton));
        assertTrue("取消 closes the question", !ask.isShowing());
    }

    /** Touches the view at its centre as a finger would. */
    private Activity tap(Activity screen, int id) throws Exception {
        View view = screen.findViewById(id);
        assertNotNull(idName(screen, id) + " on " + screen.getClass().getSimpleName(), view);
        return tap(screen, view);
    }

    /**
     * Returns the same screen, so a call can feed straight into next or check.
     */
    private Activity tap(Activity screen, View view) throws Exception {
        touch(screen.getWindow().getDecorView(), view);
        return screen;
    }

    /**
     * Fails before dispatching if the view is hidden or covered. The down and up go 50 ms apart to
     * the same centre point, and idling the main looper runs the click that the up posts.
     */
    private static void touch(View root, View view) {
        assertTrue(describe(view) + " is shown", view.isShown());
        assertReached(root, view, describe(view));
        int[] at = centre(view);
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Goes down 2 px from the left edge at half height, then moves in 30 steps of 10 px, each 10
     * ms later, to x = 300. It idles after every move so the drawer follows the drag, then runs
     * 600 ms so the drawer can settle open.
     */
    private void swipeFromLeftEdge(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        int y = root.getHeight() / 2;
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int x = 10; x <= 300; x += 10) {
            time += 10;
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 300, y, 0));
        run(600);
    }

    /** Lets the host run for a while, as a user looks at the screen. */
    private void run(long ms) throws Exception {
        // The condition never holds, so waitFor always runs for the full ms.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, ms);
    }

    /** The screen the last touch opened; the host runs until it is asked for. */
    private Activity next(Activity from) throws Exception {
        // Fails if the last touch started nothing. The activity is built from the intent's
        // component class with the same intent, and the host then runs 300 ms so the screen's
        // first loads can come in.
        Intent intent = TestBackend.nextStarted(host, from);
        assertNotNull("a screen opens from " + from.getClass().getSimpleName(), intent);
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        run(300);
        return screen;
    }

    /**
     * A screen is checked while it is still on top, and then finished.
     */
    private static void back(Activity screen) {
        check(screen);
        screen.finish();
    }

    /** Every control and every text with words that the screen shows. */
    private static void check(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Pending posts and layout are run first, so sizes and positions are current.
        ShadowLooper.idleMainLooper();
        check(screen, root, root, false);
    }

    /**
     * scrolls is true below any scrolling ancestor. There a view may extend past the bottom edge,
     * and its reach is not tested.
     */
    private static void check(Activity screen, View root, View view, boolean scrolls) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A control has an id and is clickable or is an EditText; a text is a TextView with at
        // least one character.
        boolean control = view.getId() != View.NO_ID && (view.isClickable() || view instanceof EditText);
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            String where = describe(view) + " on " + screen.getClass().getSimpleName();
            assertTrue(where + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // A view at x = 300 that is 80 wide ends at 380 and fails against a root 360 wide. The
            // horizontal bound holds even inside scrolling containers.
            boolean across = at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth();
            boolean down = at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight();
            assertTrue(where + " lies on the screen", across && (down || scrolls));
            if (control && !scrolls) {
                assertReached(root, view, where);
            }
        }
        // Children of AdapterViews other than ListView, and of any class named ViewPager, are not
        // walked.
        if (view instanceof ViewGroup && !(view instanceof AdapterView && !(view instanceof ListView))
                && !view.getClass().getSimpleName().equals("ViewPager")) {
            // Every descendant of a scroll view or AdapterView is treated as scrolling.
            boolean inside = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AdapterView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, root, ((ViewGroup) view).getChildAt(i), inside);
            }
        }
    }

    /**
     * Integer halves, so a view at (20, 100) of size 81 by 40 gives (60, 120).
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The view a touch at x, y goes to: the top-most one there that takes touches. */
    private static View touched(View view, int x, int y) {
        // Children are tried from last to first because later children draw on top. The deepest
        // match wins, and a container that takes touches catches the point only when no child
        // does.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Bounds are half open: x = at[0] + width already lies outside.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() || view instanceof AdapterView || handlesTouches(view)
                ? view : null;
    }

    /** Whether the view takes touches through a touch listener, as the A-Z bar does. */
    private static boolean handlesTouches(View view) {
        // Private View fields are read by reflection; a view with no listener of any kind has a
        // null mListenerInfo.
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** A touch at the view's centre goes to it, to a view inside it, or to the clickable row it lies in. */
    private static void assertReached(View root, View view, String where) {
        // A null hit fails both checks and is reported as "nothing". A non-clickable view, such as
        // a text, also passes when it lies inside the clickable view that is hit.
        int[] at = centre(view);
        View reached = touched(root, at[0], at[1]);
        assertTrue(where + " is reached by a touch, not " + describe(reached),
                inside(reached, view) || !view.isClickable() && inside(view, reached));
    }

    private static boolean inside(View view, View group) {
        // Climbs parents until the parent is not a View, which ends at the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        if (view == null) {
            return "nothing";
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + idName(view)) + text;
    }

    /**
     * Ids with no resource entry fall back to "#" and the number.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    /**
     * No fallback here, since callers pass R ids.
     */
    private static String idName(Activity screen, int id) {
        return screen.getResources().getResourceEntryName(id);
    }
}
