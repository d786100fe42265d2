/*
 * Keeps a cache of string values, each with a save time, in a SQLite table. Keys are scoped by a
 * digest of MbConstant.Mb_URL. A single shared instance opens the database file under
 * FileManager's external images path itself, and if that fails it falls back to the helper's own
 * database. Every read and write then goes through that one handle. putData upserts a row, and the
 * getData variants read the value and time back, optionally only for rows newer than a cut-off;
 * close releases both handles and drops the instance.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.VeDate;

public class DataCacheSqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "datacache.db";
	private static int DB_VERSION = 1;
	/**
	 * Handle used by every query: either the file opened directly in the constructor or, after a
	 * failure there, the helper-managed database.
	 */
	private SQLiteDatabase db;
	private volatile static DataCacheSqliteHelper instance;
	String TAG = "DataCacheSqliteHelper";

	/**
	 * Double-checked lazy creation; the volatile field lets other threads see a fully built
	 * instance, and only the first Context passed is ever used.
	 */
	public static DataCacheSqliteHelper getInstance(Context con) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new DataCacheSqliteHelper(con);
				}
			}
		}
		return instance;
	}

	private DataCacheSqliteHelper(Context con) {
		super(con, DB_NAME, null, DB_VERSION);
		try {
		    String filePath = FileManager.getExEternalImagesPath() + DB_NAME;
		    db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
		    // A newly created file reports version 0, so the table gets created; the version is
		    // not written here, so this check passes on each open and IF NOT EXISTS keeps the
		    // repeat harmless.
		    if(db.getVersion()<DB_VERSION){
		    	createDataCacheTable(db);
		    }
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback opens the helper's own datacache.db, whose onCreate creates the table.
			db = this.getWritableDatabase();
		}
		if (MbConstant.DEBUG) Log.e(TAG, "open database=" + db);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (MbConstant.DEBUG) Log.e(TAG, "onCreate");
		createDataCacheTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (MbConstant.DEBUG) Log.e(TAG, "onUpgrade");
		createDataCacheTable(db);
	}
	
	void createDataCacheTable(SQLiteDatabase db){
		if(db == null) return;
		//create data cache table
		String sql_datacache = "CREATE TABLE IF NOT EXISTS datacache (_key varchar, _value varchar, _time varchar)";
		db.execSQL(sql_datacache);
	}
	
	/**
	 * Stores value under key plus "@" and the digest, stamped with VeDate.getCurDayTime(). An
	 * update is tried first and an insert happens only when no row matched, so calling
	 * putData("home", v) twice leaves one "home@<digest>" row. A null key is ignored and any
	 * database error is only printed.
	 */
	public void putData(String key, String value) {
		if (key != null) {
			try {
				key += "@"+DataConverter.getMD5(MbConstant.Mb_URL.getBytes());
				ContentValues cv = new ContentValues();
				cv.put("_key", ""+key);
				cv.put("_value", value);
				cv.put("_time", VeDate.getCurDayTime());
				int rc = db.update("datacache", cv, "_key = ?", new String[] { key });
				if (rc <= 0) {
					db.insert("datacache", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns _value, which is index 1 in the select * order _key, _value, _time, from the first
	 * matching row. Returns null when the key is null, no row matches or the handle is null.
	 */
	public String getDataValue(String key){
		String datavalue = null;
		if(key != null){
			key += "@"+DataConverter.getMD5(MbConstant.Mb_URL.getBytes());
			String sql = "select * from datacache where _key = ?";
			if (db != null) {
				Cursor cursor = db.rawQuery(sql, new String[] { key });
				if (cursor.moveToNext()) {
					datavalue = cursor.getString(1);
				}
				cursor.close();
			}	
		}
		
		return datavalue;
	}

	/**
	 * Returns a two-element array {value, time}; both stay null when nothing matches, so callers
	 * always get an array rather than null.
	 */
	public String[] getData(String key) 
	{
		String []data = new String[2];
		if(key != null){
			key += "@"+DataConverter.getMD5(MbConstant.Mb_URL.getBytes());
			String sql = "select * from datacache where _key = ?";
			if (db != null) {
				Cursor cursor = db.rawQuery(sql, new String[] { key });
				if (cursor.moveToNext()) {
					data[0] = cursor.getString(1);
					data[1] = cursor.getString(2);
				}
				cursor.close();
			}	
		}
		
		return data;
	}
	
	/**
	 * A negative timeElapsed skips the age filter; otherwise a row is returned only if its _time
	 * is greater than VeDate.getExpectTimefromNow3(-timeElapsed).
	 */
	public String[] getData(String key, int timeElapsed) 
	{
		String []data;
		if( timeElapsed < 0 )
		{
			data = getData(key);
		}
		else
		{
			data= new String[2];
			key += "@"+DataConverter.getMD5(MbConstant.Mb_URL.getBytes());
			// _time is declared varchar and the bound cut-off is a string, so SQLite compares them
			// as text.
			String sql = "select * from datacache where _key = ? and _time > ?";
			String minTime = String.valueOf(VeDate.getExpectTimefromNow3(-timeElapsed));
			if (db != null) {
				Cursor cursor = db.rawQuery(sql, new String[] { key, minTime });
				if (cursor.moveToNext()) {
					data[0] = cursor.getString(1);
					data[1] = cursor.getString(2);
				}
				cursor.close();
			}	
		}
		
		return data;
	}
	
	/**
	 * Deletes every row, including those stored under other Mb_URL digests.
	 */
	public void clearCache(){
		String sql = "delete from datacache";
		if (db != null) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void close() {
		super.close();
		if (db != null) {
			db.close();
		}
		instance = null;
	}
}
