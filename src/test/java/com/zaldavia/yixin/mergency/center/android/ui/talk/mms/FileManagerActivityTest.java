/*
 * External storage is marked as mounted, and report.txt is written into the directory that
 * SDCardUtil.getESD returns. The test then opens the file picker and finds the row whose
 * IconifiedText label is the file name. Clicking that row must finish the picker with RESULT_OK
 * and the file's absolute path in the "filepath" extra.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Test
    public void returnsThePickedFile() throws Exception {
        // The mounted state is set before the file is written and before the picker is built, so
        // both see storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(SDCardUtil.getESD(), "report.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("report".getBytes("UTF-8"));
        out.close();

        FileManagerActivity picker = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ListView list = picker.getListView();
        // The last matching row wins. File names are unique within one directory, so at most one
        // row matches.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("report.txt".equals(((IconifiedText) list.getAdapter().getItem(i)).getText())) {
                row = i;
            }
        }
        // A freshly built row view is passed as the clicked view, with the row index as position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("filepath"));
    }
}
