/*
 * Screen that lets the user browse the external storage card folder by folder and pick one file to
 * return to the caller. onCreate binds the path label and list, then starts at the card root. Each
 * browse step lists the folder into directoryEntries, which both feeds a fresh adapter and
 * resolves later taps by position. Tapping a folder descends into it, the return row climbs one
 * level but never above the card root, and tapping a non-empty writable file of at most 2 MB ends
 * the activity with its absolute path under FILE_PATH.
 */
package com.zaldavia.yixin.mergency.center.android.ui.talk.mms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.system.YiXinApp;
import com.zaldavia.yixin.mergency.center.android.ui.base.BaseListActivity;
import com.zaldavia.yixin.mergency.center.android.utility.OtherUtilities;
import com.zaldavia.yixin.mergency.center.android.utility.Print;
import com.zaldavia.yixin.mergency.center.android.utility.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileManagerActivity extends BaseListActivity {
    public static final String TAG = FileManagerActivity.class.getSimpleName();

    public static final String FILE_PATH = "filepath";

    /**
     * Rows now on screen in display order, folders first and then files; onListItemClick indexes
     * into it with the tapped position.
     */
    private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();

    /**
     * Folder currently listed; it is set only once that folder's contents could be read.
     */
    private File currentDirectory;

    private ListView list;

    /**
     * Card root, the highest level upOneLevel will go to.
     */
    private File sdDir;

    /**
     * Size limit in bytes: 2 * 1024 * 1024 = 2,097,152.
     */
    private final int MAXFILESIZE = 2 * 1024 * 1024;

    /**
     * The same limit in megabytes, used only in the too-large message.
     */
    private final int MAXFILESIZEPRO = 2;

    /**
     * Files are collected here so they can be sorted on their own and then appended after the
     * folders.
     */
    private List<IconifiedText> fileEntries = new ArrayList<IconifiedText>();

    private TextView m_txtAbsPath;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mms_file_manager);
        YiXinApp.getInstance().addActivity(this);
        // Views must be bound before browsing, because browseTo writes the path label and fill
        // sets the list adapter.
        initViewController();
        browseToRoot();
    }

    private void initViewController() {
        m_txtAbsPath = (TextView) findViewById(R.id.txt_absolute_path);
        list = getListView();
    }

    private void browseToRoot() {
        // Without a card, nothing is listed and sdDir stays null.
        if (!SDCardUtil.getExternalStorageCard()) {
            showToast(R.string.mms_filemanager_no_sdcard);
        } else {
            sdDir = SDCardUtil.getESD();
            browseTo(sdDir);
        }
    }

    private void upOneLevel() {
        String curPath = currentDirectory.getAbsolutePath();
        String sdpath = sdDir.getAbsolutePath();

        // Absolute paths are compared, so at the card root the user only gets a toast and the
        // listing stays as it is.
        if (curPath.equals(sdpath)) {
            showToast(R.string.mms_filemanager_rootdir);
        } else {
            browseTo(currentDirectory.getParentFile());
        }
    }

    private void browseTo(final File file) {
        // The label shows the tapped path even when the browse is then refused.
        m_txtAbsPath.setText(file.getAbsolutePath());
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            // listFiles returns null when the folder cannot be read; currentDirectory then keeps
            // the previous folder.
            if (files == null) {
                showToast(R.string.mms_filemanager_no_permission);
            } else {
                currentDirectory = file;
                fill(file.listFiles());
            }
        } else if (file.length() == 0) {
            showToast(R.string.mms_filemanager_emptyfile);
        } else if (file != null && file.canWrite()) {
            openFile(file);
        } else {
            showToast(R.string.mms_filemanager_no_permission);
        }
    }

    protected void openFile(final File aFile) {
        String filePath = aFile.getAbsolutePath();
        // A file that no longer exists counts as size 0 here and so passes the limit.
        if (getFileSizeByPath(filePath) > MAXFILESIZE) {
            String fileSizeLimt = String.format(getResources().getString(R.string.mms_filemanager_beyond_filesize),
                    MAXFILESIZEPRO);
            OtherUtilities.showToastText(fileSizeLimt);
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(FILE_PATH, filePath);
        // The caller reads the chosen path from the FILE_PATH extra of this result.
        setResult(RESULT_OK, intent);
        finish();
    }

    private long getFileSizeByPath(final String path) {
        long fileSize = 0;
        final File fileChoosed = new File(path);
        if (fileChoosed.exists() && fileChoosed.isFile()) {
            fileSize = fileChoosed.length();
        } else {
            Print.e(TAG, String.format("file is not existed in path=%s", path));
        }
        return fileSize;
    }

    private void fill(final File[] files) {
        directoryEntries.clear();
        fileEntries.clear();

        // A back row is added everywhere except at the file system root; its label is what
        // onListItemClick matches to go up.
        if (currentDirectory.getParent() != null) {
            IconifiedText iconifiedText = new IconifiedText(getString(R.string.mms_filemanager_return),
                    R.mipmap.ic_default_mms_back);
            iconifiedText.setBackItem(true);
            directoryEntries.add(iconifiedText);
        }

        for (final File currentFile : files) {
            if (currentFile.isDirectory()) {
                directoryEntries.add(new IconifiedText(currentFile.getName(), R.mipmap.ic_default_mms_folder));
            } else {
                fileEntries.add(new IconifiedText(currentFile.getName(), R.mipmap.ic_default_mms_file));
            }
        }
        // Each group is sorted by IconifiedText's own ordering; the back row is in the folder
        // group and is sorted along with it.
        Collections.sort(directoryEntries);
        Collections.sort(fileEntries);
        directoryEntries.addAll(fileEntries);

        // Each listing gets a new adapter rather than updating the old one.
        final FileManageAdapter fileAdapter = new FileManageAdapter(this, directoryEntries);

        list.setAdapter(fileAdapter);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        // Rows are told apart by their text, so the back row is recognised by its label alone.
        final String selectedFileString = directoryEntries.get(position).getText();

        if (selectedFileString.equals(getString(R.string.mms_filemanager_refresh))) {
            browseTo(currentDirectory);
        } else if (selectedFileString.equals(getString(R.string.mms_filemanager_return))) {
            upOneLevel();
        } else {
            // The path is rebuilt from the current folder and the row's name; for example /sdcard
            // plus Music gives /sdcard/Music.
            final File clickedFile = new File(String.format("%s/%s", currentDirectory.getAbsolutePath(),
                    directoryEntries.get(position).getText()));
            if (clickedFile != null) {
                browseTo(clickedFile);
            }
        }
    }

    private void showToast(final int toastValue) {
        Toast.makeText(this, toastValue, Toast.LENGTH_SHORT).show();
    }
}
