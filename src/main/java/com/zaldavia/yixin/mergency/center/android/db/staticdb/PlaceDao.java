/*
 * Answers place-name questions from a read-only database shared by all instances. Each public
 * lookup turns its id text into a number with parseId, gets the shared connection from getDb, runs
 * one parameterized query and closes its cursor in finally. getDb opens the database lazily under
 * a class lock, first copying the asset into the databases directory when no copy is there yet.
 * Lookups never throw: bad ids, a missing database and query errors all end in the method's empty
 * answer ("", null or an empty list), with errors written to the log.
 */
package com.zaldavia.yixin.mergency.center.android.db.staticdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlace;
import com.zaldavia.yixin.mergency.center.android.entity.SearchComPlaceResult;
import com.zaldavia.yixin.mergency.center.android.system.YiXin;
import com.zaldavia.yixin.mergency.center.android.utility.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区静态库封装
 *
 * <p>
 * The places are the administrative divisions by their GB/T 2260 codes: province 110000, city
 * 110100, area (district / county) 110101. The read-only database ships as the asset
 * {@value #PLACE_DB_NAME} and is copied to the app's databases directory on first use, as
 * NonFDao does with its database. Tables:
 * </p>
 * <pre>
 * province(id INTEGER PRIMARY KEY, name TEXT NOT NULL)
 * city    (id INTEGER PRIMARY KEY, name TEXT NOT NULL, province_id INTEGER NOT NULL)
 * area    (id INTEGER PRIMARY KEY, name TEXT NOT NULL, city_id INTEGER NOT NULL)
 * </pre>
 * <p>
 * The database is opened once per process, read only, and shared by every PlaceDao; close()
 * only detaches the instance, so callers that never close leak nothing. Ids are taken as text
 * and read as numbers, so "000011" and "11" are the same id. A name that is not found reads as
 * "", a place that is not found as null.
 * </p>
 */
public class PlaceDao {

	private static final String TAG = PlaceDao.class.getSimpleName();

	private static final String PLACE_DB_NAME = "place.db";

	private static final String TABLE_PROVINCE = "province";
	private static final String TABLE_CITY = "city";
	private static final String TABLE_AREA = "area";

	/**
	 * Shared by every instance and guarded by the PlaceDao class lock in getDb; nothing in this
	 * class closes it.
	 */
	private static SQLiteDatabase sPlaceDb;

	/**
	 * Application context, so holding it does not keep an activity alive; getDb falls back to
	 * YiXin.context when this is null, as it is after close().
	 */
	private Context mContext;

	public PlaceDao(Context context) {
		mContext = context != null ? context.getApplicationContext() : YiXin.context;
	}

	/**
	 * Detaches this instance; the shared database stays open for the other instances.
	 */
	public void close() {
		mContext = null;
	}

	/**
	 * 根据省份ID查询省份名称
	 */
	public String findProvinceByID(String provinceId) {
		return findNameByID(TABLE_PROVINCE, provinceId);
	}

	/**
	 * 根据城市ID查询城市名称
	 */
	public String findCityByID(String cityId) {
		return findNameByID(TABLE_CITY, cityId);
	}

	/**
	 * 根据区县ID查询区县名称
	 */
	public String findAreaByID(String areaId) {
		return findNameByID(TABLE_AREA, areaId);
	}

	/**
	 * 根据地区ID查询所属省份名称: the province of any six-digit code (its first two digits), so a
	 * province, city or area id all give their province.
	 */
	public String findProNameByAreaId(String areaId) {
		int id = parseId(areaId);
		if (id <= 0) {
			return "";
		}
		// Keeps the first two digits of a six-digit code: 110101 - 110101 % 10000 = 110101 - 101 =
		// 110000. Codes under 10000 are used unchanged.
		int provinceId = id >= 10000 ? id - id % 10000 : id;
		return findNameByID(TABLE_PROVINCE, String.valueOf(provinceId));
	}

	/**
	 * 查询城市下所有区县, in id order; an empty list when there are none.
	 */
	public List<SearchComPlace> findAllAreaByCityID(String cityId) {
		List<SearchComPlace> list = new ArrayList<SearchComPlace>();
		int id = parseId(cityId);
		SQLiteDatabase db = getDb();
		// A bad id and a missing database both give the same empty list, so callers cannot tell
		// them apart.
		if (id <= 0 || db == null) {
			return list;
		}
		Cursor c = null;
		try {
			// The parsed number is bound as text, so " 0110100 " is sent as 110100.
			c = db.rawQuery("SELECT name FROM " + TABLE_AREA + " WHERE city_id = ? ORDER BY id",
					new String[] { String.valueOf(id) });
			while (c.moveToNext()) {
				SearchComPlace place = new SearchComPlace();
				place.setName(c.getString(0));
				list.add(place);
			}
		} catch (Exception e) {
			Print.w(TAG, "findAllAreaByCityID -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据区县名称和城市ID查询区县ID; null when the city has no area of that name.
	 */
	public String findAreaIdByArea(String areaName, String cityId) {
		int id = parseId(cityId);
		SQLiteDatabase db = getDb();
		if (TextUtils.isEmpty(areaName) || id <= 0 || db == null) {
			return null;
		}
		String areaId = null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT id FROM " + TABLE_AREA + " WHERE name = ? AND city_id = ? ORDER BY id",
					new String[] { areaName, String.valueOf(id) });
			// If several rows match, ORDER BY id makes the smallest id the answer.
			if (c.moveToFirst()) {
				areaId = String.valueOf(c.getInt(0));
			}
		} catch (Exception e) {
			Print.w(TAG, "findAreaIdByArea -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return areaId;
	}

	/**
	 * 根据地区ID查询省、市、区信息
	 *
	 * <p>
	 * The id is looked up as an area, then as a city, then as a province, so a city gives an
	 * empty area and a province (the special regions have neither cities nor areas) gives only the
	 * province. null when the id is none of these.
	 * </p>
	 */
	public SearchComPlaceResult getDistrictInfoByAreaId(String areaId) {
		int id = parseId(areaId);
		SQLiteDatabase db = getDb();
		if (id <= 0 || db == null) {
			return null;
		}
		// The same argument serves all three lookups, which go from the most specific level up.
		String[] args = new String[] { String.valueOf(id) };
		SearchComPlaceResult result = null;
		Cursor c = null;
		try {
			// LEFT JOIN keeps the area even when its city or province row is missing; the missing
			// names then reach the setters as null and are stored as "".
			c = db.rawQuery("SELECT a.id, a.name, c.id, c.name, p.id, p.name FROM " + TABLE_AREA + " a"
					+ " LEFT JOIN " + TABLE_CITY + " c ON c.id = a.city_id"
					+ " LEFT JOIN " + TABLE_PROVINCE + " p ON p.id = c.province_id"
					+ " WHERE a.id = ?", args);
			if (c.moveToFirst()) {
				result = new SearchComPlaceResult();
				result.setAreaID(c.getInt(0));
				result.setAreaName(c.getString(1));
				result.setCityID(c.getInt(2));
				result.setCityName(c.getString(3));
				result.setProvinceID(c.getInt(4));
				result.setProvinceName(c.getString(5));
				// Returning inside try still runs finally, which closes this cursor.
				return result;
			}
			// Closed before c is reassigned, because finally only closes the last cursor.
			c.close();

			c = db.rawQuery("SELECT c.id, c.name, p.id, p.name FROM " + TABLE_CITY + " c"
					+ " LEFT JOIN " + TABLE_PROVINCE + " p ON p.id = c.province_id"
					+ " WHERE c.id = ?", args);
			if (c.moveToFirst()) {
				result = new SearchComPlaceResult();
				result.setCityID(c.getInt(0));
				result.setCityName(c.getString(1));
				result.setProvinceID(c.getInt(2));
				result.setProvinceName(c.getString(3));
				return result;
			}
			c.close();

			c = db.rawQuery("SELECT id, name FROM " + TABLE_PROVINCE + " WHERE id = ?", args);
			if (c.moveToFirst()) {
				result = new SearchComPlaceResult();
				result.setProvinceID(c.getInt(0));
				result.setProvinceName(c.getString(1));
			}
		} catch (Exception e) {
			Print.w(TAG, "getDistrictInfoByAreaId -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Still null when no level matched or a query failed.
		return result;
	}

	private String findNameByID(String table, String placeId) {
		int id = parseId(placeId);
		SQLiteDatabase db = getDb();
		if (id <= 0 || db == null) {
			return "";
		}
		String name = null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT name FROM " + table + " WHERE id = ?",
					new String[] { String.valueOf(id) });
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
		} catch (Exception e) {
			Print.w(TAG, "findNameByID -- execute db error, info=" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// A missing row, a null name and a failed query all read as "".
		return name == null ? "" : name;
	}

	/**
	 * The id as a number; -1 for null, empty or non-numeric text.
	 */
	private static int parseId(String id) {
		if (TextUtils.isEmpty(id)) {
			return -1;
		}
		try {
			// trim lets padded text through; parseInt also accepts a sign, so "-5" gives -5, which
			// callers reject with their id <= 0 check.
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The shared database, copied from the asset and opened on first use; null when it cannot be
	 * had (no context, no asset), in which case the next call tries again.
	 */
	private SQLiteDatabase getDb() {
		synchronized (PlaceDao.class) {
			// A database closed elsewhere is not reused; the next lines open it again from the
			// file.
			if (sPlaceDb != null && sPlaceDb.isOpen()) {
				return sPlaceDb;
			}
			// After close() the instance has no context, so the app-wide one is used.
			Context context = mContext != null ? mContext : YiXin.context;
			if (context == null) {
				Print.e(TAG, "no context to open the place db");
				return null;
			}
			File file = context.getDatabasePath(PLACE_DB_NAME);
			// The copy is made only when the file is absent; an existing file is opened as it is.
			if (!file.exists() && !copyFromAssets(context, file)) {
				return null;
			}
			try {
				sPlaceDb = SQLiteDatabase.openDatabase(file.getPath(), null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
				Print.e(TAG, "cannot open place db: " + e.getMessage());
				// Left null so that the next call tries the open again.
				sPlaceDb = null;
			}
			return sPlaceDb;
		}
	}

	/**
	 * Copies the asset through a temporary file, so a failed copy never leaves a partial database
	 * behind.
	 */
	private static boolean copyFromAssets(Context context, File target) {
		File dir = target.getParentFile();
		// Without the directory, the FileOutputStream on the temporary file would fail.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			Print.e(TAG, "cannot create " + dir);
			return false;
		}
		File tmp = new File(target.getPath() + ".tmp");
		InputStream is = null;
		OutputStream os = null;
		boolean copied = false;
		try {
			is = context.getAssets().open(PLACE_DB_NAME);
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
			// Closed and nulled before the rename, so all the bytes are written when the file
			// moves and finally does not close the stream a second time.
			os.close();
			os = null;
			// renameTo reports failure through its return value, not an exception, so the value is
			// checked here.
			copied = tmp.renameTo(target);
			if (!copied) {
				Print.e(TAG, "cannot move the place db into place");
			}
		} catch (IOException e) {
			Print.e(TAG, "cannot copy the place db asset: " + e.getMessage());
		} finally {
			closeQuietly(is);
			closeQuietly(os);
			// Any failure, including a failed rename, removes the temporary file; target is only
			// ever created by the rename.
			if (!copied) {
				tmp.delete();
			}
		}
		return copied;
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
