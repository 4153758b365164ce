/*
 * Tests adding friends from the phone's address book. A fake contacts provider serves rows from
 * the static book array, which each test fills before creating the provider and opening
 * AddStrawActivity. The first test has one registered contact and one unregistered contact. It
 * sends a request to the first and an SMS invite to the second. The second test prepares one
 * confirmed friend and one pending asker. It checks that adding the asker succeeds at once and
 * that the straw list is flagged for refresh.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.strawfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.ConfigKey;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AddStrawActivityTest {

    /** The phone's address book: {name, number} rows. */
    private static String[][] book;

    public static class Phones extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection. MatrixCursor.addRow throws unless that
            // projection has exactly four columns, matching each row of {id, name, number, null}.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < book.length; i++) {
                // Ids count from 1. In the first test the rows are (1, 孙三, "+86 139-0000-0601",
                // null) and (2, Zoe, 13900000699, null).
                c.addRow(new Object[] {i + 1L, book[i][0], book[i][1], null});
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void uploadsTheContactsAsksARegisteredOneAndInvitesTheOtherBySms() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // Two accounts exist and the app logs in as 602. 601 is in the book, but the book stores
        // 601's number in a formatted form.
        TestBackend.register("13900000601", "secret123", "孙三");
        TestBackend.register("13900000602", "secret123", "李四");
        TestBackend.logInThroughScreen(host, "13900000602", "secret123");
        // Granted before the provider and the activity are set up.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The first number carries a +86 prefix, spaces and dashes, yet row 0 must still offer
        // add_straw like a registered user. Zoe's number is not registered.
        book = new String[][] {{"孙三", "+86 139-0000-0601"}, {"Zoe", "13900000699"}};
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);

        final AddStrawActivity add = Robolectric.buildActivity(AddStrawActivity.class).setup().get();
        final ListView list = (ListView) add.findViewById(R.id.add_straw_list);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both rows must be laid out, and row 0 must offer add_straw, before the views are
                // used.
                return list.getChildCount() == 2
                        && list.getChildAt(0).findViewById(R.id.add_straw).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        View sun = list.getChildAt(0), zoe = list.getChildAt(1);
        assertEquals(View.VISIBLE, zoe.findViewById(R.id.send).getVisibility());

        // Asking a registered contact sends a friend request. 601's pending list must then name
        // the logged-in account.
        sun.findViewById(R.id.add_straw).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("已发送请求，请等待对方验证"), 5000));
        // Reads 601's pending requests with a backend session for that account.
        JsonObject asked = TestBackend.post("get_user_add_friends_info", "ss", TestBackend.session("13900000601", "secret123"));
        assertEquals("李四", asked.getAsJsonArray("result").get(0).getAsJsonObject().get("name").getAsString());

        // An unregistered contact gets an invite by SMS instead of a request.
        zoe.findViewById(R.id.send).performClick();
        final Intent[] sms = new Intent[1];
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The login screen's start of the main screen may come first.
                Intent next = shadowOf(add).getNextStartedActivity();
                if (next != null && Intent.ACTION_SENDTO.equals(next.getAction())) {
                    sms[0] = next;
                }
                return sms[0] != null;
            }
        }, 5000));
        // The smsto number is the one stored in the book for Zoe.
        assertEquals("smsto:13900000699", sms[0].getDataString());
        assertTrue(sms[0].getStringExtra("sms_body").startsWith("李四邀请你加入空中急救"));
        // The invite also sets RESULT_CODE as the activity's result.
        assertEquals(AddStrawActivity.RESULT_CODE, shadowOf(add).getResultCode());
    }

    @Test
    public void aContactWhoAskedMeBecomesAFriendAtOnceAndFriendsShowAsAdded() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // 603 and 605 both ask 604, and 604 confirms only 605 with flag 1. 605 is therefore a
        // friend, and 603's request stays pending.
        TestBackend.register("13900000603", "secret123", "王五");
        TestBackend.register("13900000604", "secret123", "赵六");
        long qian = TestBackend.register("13900000605", "secret123", "钱七");
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000603", "secret123"), "mobile", "13900000604");
        TestBackend.post("wish_add_friend", "ss", TestBackend.session("13900000605", "secret123"), "mobile", "13900000604");
        TestBackend.post("confirm_add_friend", "ss", TestBackend.session("13900000604", "secret123"),
                "uid", String.valueOf(qian), "flag", "1");
        TestBackend.logInThroughScreen(host, "13900000604", "secret123");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Bob is 603, who asked me, and Amy is 605, already a friend. Rows are then checked by
        // position, not by name.
        book = new String[][] {{"Bob", "13900000603"}, {"Amy", "13900000605"}};
        Robolectric.buildContentProvider(Phones.class).create(ContactsContract.AUTHORITY);

        AddStrawActivity add = Robolectric.buildActivity(AddStrawActivity.class).setup().get();
        final ListView list = (ListView) add.findViewById(R.id.add_straw_list);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2
                        && list.getChildAt(0).findViewById(R.id.my_straw).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // The row offering add_straw is added at once, with the already-friends toast, and then
        // flips to my_straw.
        list.getChildAt(1).findViewById(R.id.add_straw).performClick();
        assertTrue(host.waitFor(TestBackend.toastIs("你们已经是稻友了"), 5000));
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildAt(1).findViewById(R.id.my_straw).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // Read with the "myLoaction" argument as it stands. True means the straw list was flagged
        // for refresh.
        assertTrue(YiXin.config.getBoolean(ConfigKey.KEY_IS_REFRESH_STRAW, false, "myLoaction"));
    }
}
