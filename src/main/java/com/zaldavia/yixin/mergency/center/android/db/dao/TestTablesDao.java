/*
 * Builds plain-text dumps of the app database for inspection. getAllTables lists the table names
 * from sqlite_master, and getTableInfo renders one table's header and rows through readValue and
 * appendLine. The database handle is taken once, when the object is made. Every method closes its
 * cursor in finally and reports failure in the text or the log instead of throwing.
 */
package com.zaldavia.yixin.mergency.center.android.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldavia.yixin.mergency.center.android.db.YiXinDb;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用: dumps the tables of the app database (YiXinDb) as text.
 */
public class TestTablesDao {

	private static final String TAG = TestTablesDao.class.getSimpleName();

	private SQLiteDatabase mDb;

	public TestTablesDao() {
		// Captured once; when this is null, both queries report no database rather than throw.
		mDb = YiXinDb.getInstance().getSqlDateBase();
	}

	/**
	 * Names of all tables, in name order; an empty array when the database cannot be read.
	 */
	public String[] getAllTables() {
		List<String> names = new ArrayList<String>();
		if (mDb == null) {
			return new String[0];
		}
		Cursor c = null;
		try {
			c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null);
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} catch (Exception e) {
			// A failure part way through keeps the names read so far, so the array may be partial.
			Print.w(TAG, "getAllTables -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The table's name and row count, its column names, then one line per row with the values
	 * separated by " | "; blobs are shown by their size. Lines end with "\r\n".
	 */
	public String getTableInfo(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("table: ").append(tableName);
		if (mDb == null) {
			return sb.append(" (database not open)\r\n").toString();
		}
		Cursor c = null;
		try {
			// The name is quoted as an identifier with inner quotes doubled, so my"t becomes
			// "my""t" and the name cannot end the quoting early.
			c = mDb.rawQuery("SELECT * FROM \"" + tableName.replace("\"", "\"\"") + "\"", null);
			sb.append(" (").append(c.getCount()).append(" rows)\r\n");
			String[] columns = c.getColumnNames();
			appendLine(sb, columns);
			// One array is reused for all rows; each row is appended before the next one
			// overwrites it.
			String[] values = new String[columns.length];
			while (c.moveToNext()) {
				for (int i = 0; i < columns.length; i++) {
					values[i] = readValue(c, i);
				}
				appendLine(sb, values);
			}
		} catch (Exception e) {
			sb.append(" (cannot read: ").append(e.getMessage()).append(")\r\n");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sb.toString();
	}

	private static String readValue(Cursor c, int index) {
		switch (c.getType(index)) {
		case Cursor.FIELD_TYPE_NULL:
			return "null";
		case Cursor.FIELD_TYPE_BLOB:
			byte[] blob = c.getBlob(index);
			return "<blob " + (blob == null ? 0 : blob.length) + " bytes>";
		default:
			// Integers, floats and text go through getString, which gives their text form.
			return c.getString(index);
		}
	}

	private static void appendLine(StringBuilder sb, String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(" | ");
			}
			sb.append(values[i]);
		}
		sb.append("\r\n");
	}
}
