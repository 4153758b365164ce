/*
 * Checks the publish screen. An empty post is refused with a toast; then two photos are added
 * through the album and crop flow, text is entered, and the post succeeds. The result is read back
 * from the backend to check its content, its two images, and the latitude taken from the faked GPS
 * fix. addPhoto plays the part of both external apps by answering each intent the screen starts
 * with a result, and it reads those intents through the shared host field.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.actionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.TestBackend;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.ui.widget.CommentTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * Set by the test before addPhoto runs, because addPhoto needs it to fetch the intents the
     * screen started.
     */
    private AppHost host;

    /** The album gives a picture and the crop app writes its output, as on a phone. */
    private void addPhoto(Activity publish) throws Exception {
        GridView photos = (GridView) publish.findViewById(R.id.publishJPG_gv);
        // last is the grid count minus one, for example 0 in a one-cell grid; the test expects
        // that cell to open the choice dialog, and last also names the album file.
        int last = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(last, null, photos), last, last);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 1 of the dialog's list is the choice the test uses to reach the album.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        File picture = new File(publish.getCacheDir(), "album" + last + ".jpg");
        // The file holds a real 40x40 JPEG before its Uri is handed back as the album result.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(picture));
        // Answering the album intent with the file's Uri is expected to make the screen start a
        // crop intent next.
        shadowOf(publish).receiveResult(TestBackend.nextStarted(host, publish), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Intent crop = TestBackend.nextStarted(host, publish);
        // The crop request names its output file in EXTRA_OUTPUT, and the test writes the cropped
        // image there itself before returning OK.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(output.getPath()));
        // The crop result carries only an empty bundle, so the image is the file written just
        // above.
        shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        Thread.sleep(800); // the grid ignores a tap within 800 ms of the last one
    }

    @Test
    public void refusesEmptyTextThenPublishesWithTwoPhotosAtMyPosition() throws Exception {
        AppHost.server();
        host = new AppHost();
        // The GPS fix must be in place before the screen is built, and its latitude of 30.25 is
        // checked later in the published scene.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.17);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TestBackend.register("13900000171", "secret123", "韩十六");
        TestBackend.logInThroughScreen(host, "13900000171", "secret123");

        final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        CommentTitleLayout title = (CommentTitleLayout) publish.findViewById(R.id.layout_title);
        // Tapping publish with no text must show the empty-content toast, which is read straight
        // away without a wait.
        title.getRightTextView().performClick();
        assertEquals("发布内容不能为空", TestBackend.latestToast());

        addPhoto(publish);
        addPhoto(publish);
        ((EditText) publish.findViewById(R.id.publishContent_ed)).setText("路口有人晕倒");
        title.getRightTextView().performClick();
        // The post is awaited through its success toast for up to 5000 ms.
        assertTrue(host.waitFor(TestBackend.toastIs("发布成功"), 5000));

        // The new scene is expected at index 0 of page 1 for flag 2.
        JsonObject mine = TestBackend.post("get_rescue_scene_list", "ss",
                YiXin.config.getString("key.account.session", null), "flag", "2", "page", "1");
        JsonObject scene = mine.getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("路口有人晕倒", scene.get("content").getAsString());
        assertEquals(2, scene.getAsJsonArray("imgs").size());
        // Latitude comes back as a double, so it is compared with a tolerance of 0.0001.
        assertEquals(30.25, scene.get("latitude").getAsDouble(), 0.0001);
    }
}
