/*
 * Keeps one shared SQLite connection to the app's main database and swaps the database file for
 * each logged-in user. getInstance builds the single YiXinDb on first use with YiXin.context, and
 * the constructor asks the inner DatabaseHelper for a writable handle, falling back to a readable
 * one. For an existing file, the helper's getWritableDatabase opens it directly and runs onCreate
 * or onUpgrade itself inside one transaction; a missing file goes through the standard
 * SQLiteOpenHelper path. exchangeDBFile tears the singleton down with destory, renames files on
 * disk, then calls getInstance again so later callers get a handle on the new current file.
 */
package com.zaldavia.yixin.mergency.center.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldavia.yixin.mergency.center.android.db.table.AddressBookColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.FriendUidsColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.FriendsNotifyColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.PushMessageManagerColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.TalkColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.TalkDraftMsgsColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.TalkMembersColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.TalkMsgsColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.TalkResRecordColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.UrgencyInfoColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.YiXinAvatarsColumns;
import com.zaldavia.yixin.mergency.center.android.db.table.YiXinNumbersColumns;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.FileLog;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;

public class YiXinDb {
    /**
     * 当前数据库版本
     * 
     * <p>
     * <b>注意</b>: 每次更新数据库结构,此值都是需要做修改增加的
     * </p>
     */
    private static final int DATABASE_VERSION = 2;

    //程序主库的database名
    public static final String DATABASE_NAME = "YiXinMergencyCenter";

    private static final String TAG = YiXinDb.class.getSimpleName();

    // 私有成员
    private SQLiteDatabase mSqlLiteDb;
    /**
     * Builds and opens mSqlLiteDb; destoryDb nulls both fields together, so a later constructor
     * creates fresh ones.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Singleton slot, read and written under the class lock by getInstance and exchangeDBFile;
     * destory resets it to null so the next getInstance reopens the database.
     */
    private static YiXinDb mYiXinDb = null;

    // 私有构造方法
    private YiXinDb(Context context) {
        // On a newly constructed object both fields are still null, so this branch always runs and
        // the helper is always created.
        if (mSqlLiteDb == null || !mSqlLiteDb.isOpen()) {
            try {
                if (mDbHelper == null) {
                    Print.w(TAG, "DatabaseHelper instanse");
                    mDbHelper = new DatabaseHelper(context);
                }
                // 执行打开数据库操作
                mSqlLiteDb = mDbHelper.getWritableDatabase();
            }
            // 如果出现状况,则重新以读方式打开
            catch (SQLiteException e) {
                Print.w(TAG, "get getWritableDatabase error. info=" + e.getMessage());
                // If the writable open throws SQLiteException, the instance keeps whatever
                // getReadableDatabase returns, which may be read-only.
                mSqlLiteDb = mDbHelper.getReadableDatabase();
            }
        }
    }

    /**
     * 连接数据库
     * 
     * <p>
     * 此操作应为原子操作
     * </p>
     */
    public synchronized static YiXinDb getInstance() {
        Print.d(TAG, String.format("execute YiXinDb getInstance() method %s", System.currentTimeMillis()));

        // The instance is created only on the first call or after destory; YiXin.context must
        // already be set because the constructor passes it to DatabaseHelper.
        if (mYiXinDb == null) {
            mYiXinDb = new YiXinDb(YiXin.context);
        }
        return mYiXinDb;
    }

    // 返回Sqlite的数据库对象
    public SQLiteDatabase getSqlDateBase() {
        // Returns the shared handle; a DAO that caches it keeps this object even after
        // exchangeDBFile replaces the instance.
        return mSqlLiteDb;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // close leaves mYiXinDb pointing at this instance, so a later getInstance returns the
        // closed object; destory also clears the slot.
        if (mSqlLiteDb != null) {
            mSqlLiteDb.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    private void destoryDb() {
        mSqlLiteDb = null;
        mDbHelper = null;
    }

    /**
     * Runs before the file renames so no open handle still points at the current file. It closes
     * first, then drops the references, then clears the slot, so that getInstance builds a new
     * connection.
     */
    private static void destory() {
        if (mYiXinDb != null) {
            mYiXinDb.close();
            mYiXinDb.destoryDb();
            mYiXinDb = null;
        }
    }

    /**
     * 交换DB文件
     * 
     * <p>
     * <b>注意</b> : 每次登陆最好调用一次数据库切换
     * </p>
     * 
     * @param lastUid 上次登陆保存的Uid
     * @param loginUid 当期登陆的Uid
     */
    public synchronized static boolean exchangeDBFile(long lastUid, long loginUid) {
        boolean ret = false;
        try {
            File currDBFile = YiXin.context.getDatabasePath(DATABASE_NAME);

            YiXinDb.destory();

            // With lastUid 100 and loginUid 200, the current file YiXinMergencyCenter becomes
            // YiXinMergencyCenter_100. An existing YiXinMergencyCenter_200 is then renamed to
            // YiXinMergencyCenter.
            File lastDBFile = new File(currDBFile.getAbsolutePath() + "_" + lastUid);
            boolean re;
            try {
                // A stale copy saved for lastUid is removed first so renameTo has a free target
                // name.
                if (lastDBFile.exists()) {
                    lastDBFile.delete();
                }
            } catch (Exception e) {
            }
            // renameTo reports failure by returning false rather than throwing, so re is only
            // logged and does not change ret.
            re = currDBFile.renameTo(lastDBFile);
            Print.i(TAG, "A: rename currDBFile to lastDBFile<" + lastDBFile.toString() + ">(" + re + ")");

            File loginUserDBFile = new File(currDBFile.getAbsolutePath() + "_" + loginUid);
            try {
                // If the logging-in user has no saved file, no current file remains, and the next
                // getInstance creates a fresh database through onCreate.
                if (loginUserDBFile.exists()) {
                    re = loginUserDBFile.renameTo(currDBFile);
                    Print.i(TAG, "B: rename loginUserDBFile<" + loginUserDBFile.toString()
                            + "> to currDBFile(" + re + ")");
                }
            } catch (Exception e) {
            }

            // true only means no exception escaped; it does not confirm either rename.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the singleton is reopened on every call.
            YiXinDb.getInstance();
        }

        return ret;
    }

    public void clearDBData(long uid) {
        // Empties both tables completely, because no where clause is applied.
        mSqlLiteDb.delete("friend_uids", null, null);
        mSqlLiteDb.delete("friends_notify", null, null);
    }

    /**
     * 程序执行结束或注销的防御性关闭
     * 
     * <p>
     * 程序不要轻易调用
     * </p>
     */
    @Override
    protected void finalize() throws Throwable {
        Print.i(TAG, "DB CLOSE");
        // Depends on garbage collection, so this close is a fallback and not the normal close
        // path.
        close();
        super.finalize();
    }

    // ////////////////////////////////////////////////////////
    // 内部类
    // ////////////////////////////////////////////////////////
    /**
     * 数据库操作辅助类
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Path of the database file, checked in getWritableDatabase to choose between opening it
         * directly and the base class path.
         */
        private File mDbFile;

        /**
         * DatabaseHelper construct
         * 
         * @param context
         *            context
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mDbFile = context.getDatabasePath(DATABASE_NAME);
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase db = null;

            if (mDbFile.exists()) {
                // NO_LOCALIZED_COLLATORS without OPEN_READONLY opens the file read-write and skips
                // setting up the localized collator.
                db = SQLiteDatabase.openDatabase(mDbFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                // 获取当前的数据库版本
                int old_version = db.getVersion();
                Print.d(TAG, String.format("old database version is %s", old_version));
                FileLog.log("old database version is %s", old_version + "");
                // 判断是否需要进行数据库升级
                if (old_version != DATABASE_VERSION) {
                    db.beginTransaction();
                    try {
                        if (old_version == 0) {
                            onCreate(db);
                        } else {
                            onUpgrade(db, old_version, DATABASE_VERSION);
                            FileLog.log("判断=============执行数据添加新字段", "判断执行");
                        }

                        // Stamped inside the transaction, so a failing create or upgrade rolls
                        // back the schema changes and keeps the old version, and the next open
                        // tries again.
                        db.setVersion(DATABASE_VERSION);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            } else {
                // A missing file is created by SQLiteOpenHelper, which calls onCreate and sets the
                // version itself.
                db = super.getWritableDatabase();
            }
            return db;
        }

        /**
         * 建表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(YiXinNumbersColumns.SQL_TABLE_CREATE);
            db.execSQL(YiXinAvatarsColumns.SQL_TABLE_CREATE);
            db.execSQL(UrgencyInfoColumns.SQL_TABLE_CREATE);
            db.execSQL(FriendUidsColumns.SQL_TABLE_CREATE);
            db.execSQL(FriendsNotifyColumns.SQL_TABLE_CREATE);

            /* 对话相关 */
            db.execSQL(TalkColumns.SQL_TABLE_CREATE);
            db.execSQL(TalkMsgsColumns.SQL_TABLE_CREATE);
            db.execSQL(TalkMembersColumns.SQL_TABLE_CREATE);
            db.execSQL(TalkDraftMsgsColumns.SQL_TABLE_CREATE);

            // 资源记录表
            db.execSQL(TalkResRecordColumns.SQL_TABLE_CREATE);

            //消息推送表
            db.execSQL(PushMessageManagerColumns.SQL_TABLE_CREATE);

            db.execSQL(AddressBookColumns.SQL_TABLE_CREATE);
        }

        /**
         * 更新表
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Print.d(TAG, "YiXinDb-->onUpgrade-->" + oldVersion + "," + newVersion);
            db.execSQL(PushMessageManagerColumns.SQL_TABLE_CREATE);

            // Both callers pass DATABASE_VERSION (2) as newVersion, so the seven push-table
            // columns are added on every upgrade.
            if(newVersion > 1) {
                pushMsgDbTableField(db, oldVersion);
            }
        }


        private void pushMsgDbTableField(SQLiteDatabase db, int oldVersion) {
            // Each ALTER adds one TEXT column to push_m_m_table. If any statement throws,
            // setTransactionSuccessful is skipped and the caller's transaction rolls back.
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.MY_UID + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.MSG_ID + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.USER_PAV + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.USER_NAME + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.UUID + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.RSID + " TEXT");
            db.execSQL("ALTER TABLE push_m_m_table ADD COLUMN " + PushMessageManagerColumns.MCID + " TEXT");
        }
    }
}
