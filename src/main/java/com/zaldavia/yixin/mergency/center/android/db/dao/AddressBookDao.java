/*
 * Stores and reads phone numbers in the address_book table through the shared handle from YiXinDb,
 * which is fetched once in the constructor. Every method is synchronized on the dao, and each
 * write runs in its own transaction.
 */
package com.zaldavia.yixin.mergency.center.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;

/**
 * 数据库访问类
 *
 */
public class AddressBookDao {
	
	private static final String TAG = AddressBookDao.class.getSimpleName();
	private SQLiteDatabase mDb;
	
	public AddressBookDao() {
		// Fetched once, so a dao built before exchangeDBFile keeps the handle that was open at
		// that time.
		mDb = YiXinDb.getInstance().getSqlDateBase();
	}

	public synchronized long insertMobie(String mobie) 
	{
		long ret = 0;

		mDb.beginTransaction();
		
		ContentValues cv = new ContentValues();
		cv.put("mobie", mobie);
		
		try {
			mDb.insert("address_book", null, cv);
			mDb.setTransactionSuccessful();
			
			// 1 marks that insert did not throw; 0 is returned when an exception was caught and
			// the transaction was rolled back.
			ret = 1;
		} catch (Exception e) {
			Print.w(TAG,
					"insertThumbAvatar -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}

		return ret;
	}
	
	public synchronized ArrayList<String> queryAll(){
		// Rows equal to the logged-in account name are skipped. With only that number stored, the
		// list stays empty and null is returned.
		String myMobie = YiXin.config.getString("key.account.login.name", "");
		Cursor cursor = null;
		ArrayList<String> addressbook = null;
		try {
			cursor = mDb.query("address_book", null, null, null, null, null, null);
			addressbook = new ArrayList<String>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i ++) {
					cursor.moveToPosition(i);
					// Reads the first column of each row.
					String mobile = cursor.getString(0);
					if(!mobile.equals(myMobie)){
						addressbook.add(mobile);
					}
				}
			}
			// Callers get null, never an empty list.
			return addressbook.size() > 0 ? addressbook : null;
		} catch (Exception e) {
			Print.w(TAG,
					"queryUrgencyInfo -- execute db error, info=" + e.getMessage());
		} finally {
		    if (cursor != null) {
		        cursor.close();
		        cursor = null;
		    }
		}

		return null;
	}
	
	public synchronized boolean delMobie(String mobie) 
	{
		boolean ret = false;
		
		String where = "mobie = ?";

		mDb.beginTransaction();

		try {
			mDb.delete("address_book", where, new String[] {mobie});
			mDb.setTransactionSuccessful();

			// true even when no row matched the number.
			ret = true;
		} catch (Exception e) {
			Print.w(TAG,
					"delFriend -- execute db error, info=" + e.getMessage());
		} finally {
			mDb.endTransaction();
		}

		return ret;
	}

}
