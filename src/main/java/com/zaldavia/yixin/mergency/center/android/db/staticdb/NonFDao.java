/*
 * Opens a bundled SQLite database, nonfrequent.db, and copies it from the app assets into the
 * databases directory on first use. The constructor copies the file if needed, then opens it
 * through NonFDatabaseHelper, whose empty create and upgrade callbacks leave the copied tables as
 * they are. If the file still does not exist after the copy attempt, no handle is opened and
 * mNFDataBase stays null.
 */
package com.zaldavia.yixin.mergency.center.android.db.staticdb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用数据的非频繁更新库封装
 */
public class NonFDao {

    private static final String NONF_DB_NAME = "nonfrequent.db";

    private static final int NONF_DB_VERSION = 1;

    /**
     * Shared by all instances and filled from ApplicationInfo.dataDir on the first construction.
     */
    private static String appDataDir;
    private NonFDatabaseHelper mNFHelper;
    private SQLiteDatabase mNFDataBase;

    private static final String TAG = NonFDao.class.getSimpleName();

    /**
     * 非频繁更新常量数据库部分
     */
    private static final String TABLE_KSER = "k_service_info";

    public NonFDao(Context context) {
        // 复制外部数据库文件
        if (TextUtils.isEmpty(appDataDir)) {
            ApplicationInfo ai = context.getApplicationInfo();
            // 应用程序放在/data/data/pkg_name/databases目录下
            appDataDir = ai.dataDir;
        }

        // This path is built by hand from dataDir while the helper opens the database by name, so
        // both must resolve to the same databases directory.
        File file = new File(appDataDir + "/databases/" + NONF_DB_NAME);
        // Copies only when the file is absent, so an existing file, including rows removed by
        // deleteKseAll, is kept.
        if (!file.exists()) {
            InputStream is;
            try {
                is = context.getAssets().open(NONF_DB_NAME);
                // The databases directory is created first if it does not exist yet.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                CopyDB(is, fos);
            } catch (FileNotFoundException e) {
                Print.i(TAG, "FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Print.i(TAG, "IOException");
            }
        }

        if (file.exists()) {
            try {
                mNFHelper = new NonFDatabaseHelper(context);
                mNFDataBase = mNFHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                // Falls back to getReadableDatabase when the writable open throws SQLiteException.
                mNFDataBase = mNFHelper.getReadableDatabase();
            }
        } else {
            Print.e(TAG, "cannot open nonfrequent db file");
        }
    }

    private void CopyDB(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // 拷贝数据库
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        // Both streams are closed here, after the last chunk is written.
        inputStream.close();
        outputStream.close();
    }

    public void close() {
        // Exceptions are caught and printed, so finalize can call this without throwing.
        try {
            if (mNFDataBase != null) {
                mNFDataBase.close();
            }
            if (mNFHelper != null) {
                mNFHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库操作辅助类
     */
    private class NonFDatabaseHelper extends SQLiteOpenHelper
    {
        public NonFDatabaseHelper(Context context) {
            // At version 1, a copied file with version 0 gets the empty onCreate and is stamped 1,
            // so the schema from the asset is kept.
            super(context, NONF_DB_NAME, null, NONF_DB_VERSION);
        }

        /*
         * 数据库存在不需要建表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        /*
         * 数据库存在不需要更新
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 工程结束的防御性关闭数据库
     * 
     * <p>
     * 程序员不要轻易调用
     * </p>
     */
    @Override
    protected void finalize() throws Throwable {
        Print.i(TAG, "NONFDB CLOSE");
        close();
        super.finalize();
    }


    public boolean deleteKseAll() {
        boolean ret = false;

        try {
            // Removes every row of k_service_info. Any exception is caught and yields false,
            // including the NullPointerException when mNFDataBase is null because the file could
            // not be opened.
            mNFDataBase.delete(TABLE_KSER, null, null);
            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }
}
