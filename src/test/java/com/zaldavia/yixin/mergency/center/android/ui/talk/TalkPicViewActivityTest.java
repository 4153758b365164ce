/*
 * TestBackend.friendsLoggedIn makes two accounts friends, logs in and fills the one-element
 * session array. Two 4x4 PNGs are posted through send_mms under that session to uids[0]. The test
 * then waits until TalkManager lists two image messages for the talk keyed by uids[1]. The picture
 * viewer, opened on the first image's serial number, must then page over both pictures.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.manager.TalkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class TalkPicViewActivityTest {

    @Test
    public void pagesThroughTheTalksPictures() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        // The one-element array acts as an out-parameter that friendsLoggedIn fills.
        String[] session = new String[1];
        long[] uids = TestBackend.friendsLoggedIn(host, "13900000101", "13900000102", session);
        // The talk is keyed by uids[1] as a string, and both image lookups and the viewer's
        // "talk_id" extra use this key.
        final String talk = String.valueOf(uids[1]);
        for (String id : new String[] {"q1", "q2"}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // The distinct ids and file names q1 and q2 make the backend store two separate
            // messages.
            TestBackend.postFile("send_mms", png.toByteArray(), id + ".png", "ss", session[0],
                    "uid", String.valueOf(uids[0]), "mime", "image/png", "filename", id + ".png", "id", id);
        }
        // Delivery is asynchronous, so the image count is polled for up to 10000 ms.
        assertTrue(host.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TalkManager.getInstance().queryImgsMsgs(talk).size() == 2;
            }
        }, 10000));

        BaseTalkMsg first = TalkManager.getInstance().queryImgsMsgs(talk).get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TalkPicViewActivity.class)
                .putExtra("talk_id", talk).putExtra("msgSerialNum", first.msgSerialNum);
        TalkPicViewActivity viewer = Robolectric.buildActivity(TalkPicViewActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // A count of 2 shows that the viewer loaded every image of the talk, not only the one
        // named in the intent.
        assertEquals(2, pager.getAdapter().getCount());
    }
}
