/*
 * One chat is run end to end between two logged-in friends. Under the friend's session, a text and
 * then a PNG are posted to me through send_mms. The text must raise a notification. Opening the
 * chat screen for the friend's gid must list rows of both mime types and save the picture's
 * thumbnail under Constants.IMAGE_PATH. Then one send is made with an empty input and one with
 * text. The friend's get_message response must hold exactly one MMS line, which shows the empty
 * send went nowhere. The shown helper scans the adapter for a message of a given mime.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Test
    public void friendsExchangeTextAndAPictureThroughPushAndGetMessage() throws Exception {
        AppHost.server();
        final AppHost host = new AppHost();
        String[] session = new String[1];
        long[] uids = TestBackend.friendsLoggedIn(host, "13900000061", "13900000062", session);
        final long me = uids[0];
        final long friend = uids[1];
        // session[0] is the sending side here: messages posted with it are addressed to me, and
        // get_message with it reads what the friend received.
        final String friendSession = session[0];

        // a text from the friend arrives by push and shows as a notification
        TestBackend.post("send_mms", "ss", friendSession, "uid", String.valueOf(me), "mime", "text/plain",
                "text", "你好", "id", "t1");
        // Robolectric's shadow of the notification manager counts the notifications that have been
        // posted.
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        }, 10000));

        // a picture from the friend: its row fetches the thumbnail
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        TestBackend.postFile("send_mms", png.toByteArray(), "p1.png", "ss", friendSession, "uid", String.valueOf(me),
                "mime", "image/png", "filename", "p1.png", "id", "p1");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)
                .putExtra("gid", String.valueOf(friend)).putExtra("isGroup", false);
        final MsgListActivity chat = Robolectric.buildActivity(MsgListActivity.class, open).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.msg_listview);
        // Both messages arrive asynchronously, so the list is polled until a row of each mime type
        // is present.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list, "text/plain") && shown(list, "image/png");
            }
        }, 5000));
        // the picture's row fetched its thumbnail
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                File[] files = new File(Constants.IMAGE_PATH).listFiles();
                // Null from listFiles means the folder is not there yet. Only the first file is
                // checked, because the thumbnail is the one file expected there.
                return files != null && files.length > 0 && files[0].length() > 0;
            }
        }, 5000));

        // an empty text is not sent; a text is, and the friend gets it from get_message
        EditText input = (EditText) chat.findViewById(R.id.edit_msglist_input);
        // This press happens before any text is set, so the input is empty.
        chat.findViewById(R.id.btn_msglist_send).performClick();
        input.setText("收到");
        chat.findViewById(R.id.btn_msglist_send).performClick();
        final JsonArray[] lines = new JsonArray[1];
        // The friend's messages are polled until something containing MMS appears, which only the
        // text sent from this screen can cause.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                lines[0] = TestBackend.post("get_message", "ss", friendSession).getAsJsonArray("messages");
                return lines[0].toString().contains("MMS");
            }
        }, 5000));
        int mms = 0;
        for (int i = 0; i < lines[0].size(); i++) {
            // Matching the quoted "MMS" counts lines of that type. A count of 1 means only the
            // text was sent and the empty press added nothing.
            mms += lines[0].get(i).getAsString().contains("\"MMS\"") ? 1 : 0;
        }
        assertEquals(1, mms);
    }

    /**
     * A null adapter ends the loop at once, so the result is false until the adapter is set. Items
     * that are not BaseTalkMsg are skipped.
     */
    private static boolean shown(ListView list, String mime) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BaseTalkMsg && mime.equals(((BaseTalkMsg) item).mime)) {
                return true;
            }
        }
        return false;
    }
}
