/*
 * Stores string red-point values keyed by rp_key in the mb_redpoint table, with schema and
 * migrations read from SQL scripts in the assets db folder. Opening the database in the
 * constructor triggers either onCreate, which runs mb_redpoint.sql, or onUpgrade, which runs one
 * update script per version step. Both go through executeAssetsSQL. saveRedPoint writes a whole
 * map taken from RedPointInfo, getRedPoint reads one value as an int, and updateRedPoint changes
 * only keys that already exist.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.datacenter.RedPointInfo;
import com.zalviza.util.MbConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class RedPointDataHelper extends SQLiteOpenHelper {
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "mb_redpoint.db";
	public static final String SQL_NAME = "mb_redpoint.sql";
	public static final String SQL_PATH = "db";
	public static final String TABLE_NAME = "mb_redpoint";

	private static final String TAG = "UserDataHelper";

	private volatile static RedPointDataHelper instance;

	private Context mContext;

	/**
	 * Set by onUpgrade to the version the database had before migrating; stays -1 when no upgrade
	 * ran in this process.
	 */
	public static int oldVersion = -1;

	public static RedPointDataHelper getInstance(Context con) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new RedPointDataHelper(con);
				}
			}
		}
		return instance;
	}
	
	public RedPointDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// mContext must be set before getWritableDatabase, because onCreate and onUpgrade run
		// inside that call and read the assets through it.
		mContext = context;
		database = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onCreate redpoint database");
		// 创建数据表
		executeAssetsSQL(db, SQL_NAME);
		if (MbConstant.DEBUG)
			Log.d(TAG, "onCreate end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion){
			// 升级数据库
			RedPointDataHelper.oldVersion = oldVersion;
			// Steps run one version at a time: going from 1 to 3 executes update1_2.sql and then
			// update2_3.sql.
			int changeCnt = newVersion - oldVersion;
			for (int i = 0; i < changeCnt; i++) {

				String schemaName = "update" + (oldVersion + i) + "_"
				+ (oldVersion + i + 1) + ".sql";
				executeAssetsSQL(db, schemaName);
			}
		}
	}

	/**
	 * Lines are joined without a separator until one ends with ';', then every ';' in the buffer
	 * is removed and the statement executed. So a statement may span lines but may hold no other
	 * semicolon, and text after the last ';' never runs. A missing or unreadable script is only
	 * logged, leaving the schema unchanged.
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			if (MbConstant.DEBUG)
				Log.d(TAG, "路径:" + SQL_PATH + "/" + schemaName);
			in = new BufferedReader(new InputStreamReader(mContext.getAssets()
					.open(SQL_PATH + "/" + schemaName)));
			String line;
			String buffer = "";
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			if (MbConstant.DEBUG)
				Log.e(TAG + "-error", e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if (MbConstant.DEBUG)
						Log.e(TAG + "-error", e.toString());
				}
			}
		}
	}
	
	
	/**
	 * Opened in the constructor and shared by all queries below.
	 */
	private SQLiteDatabase database;
	
	/**
	 * For each map entry a lookup chooses between an update of rp_value alone and an insert of
	 * both rp_key and rp_value. Returns true whenever info and database are non-null, even if some
	 * writes failed.
	 */
	public boolean saveRedPoint(RedPointInfo info) {
		if (info == null || database == null) {
			return false;
		}
		Map<String, String> map = info.getRedpoint();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String sql = "select * from "+TABLE_NAME+" where rp_key = ?";
			String[] keyArgs = new String[] { String.valueOf(entry.getKey()) };
			Cursor cursor = database.rawQuery(sql, keyArgs);
			boolean user_exist = false;
			if (cursor.moveToNext()) {
				user_exist = true;
			}
			cursor.close();
			try {
				ContentValues cv = new ContentValues();
				if (!user_exist) {
					cv.put("rp_key", entry.getKey());
				}
				cv.put("rp_value", entry.getValue());

				if (user_exist) {
					database.update(TABLE_NAME, cv, "rp_key = ?", keyArgs);
				} else {
					database.insert(TABLE_NAME, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

		/**
		 * Parses column 1 (rp_value) as an int; returns -1 for a null type, a missing row or a
		 * value that fails to parse.
		 */
		public int getRedPoint(String type) {
			if (type == null || database == null) {
				return -1;
			}
			try {
				String sql = "select * from "+TABLE_NAME+" where rp_key = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { type });
				if (cursor.moveToNext()) {
					String value = cursor.getString(1);
					cursor.close();
					return Integer.parseInt(value);
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		/**
		 * Changes rp_value only for an existing key and returns true only then; an unknown key
		 * inserts nothing and returns false.
		 */
		public boolean updateRedPoint(String type, String n) {
			boolean rs = false;
			String sql = "select * from "+TABLE_NAME+" where rp_key = ?";
			String[] keyArgs = new String[] { String.valueOf(type) };
			Cursor cursor = database.rawQuery(sql, keyArgs);
			try {
				ContentValues cv = new ContentValues();
				if (cursor.moveToNext()) {
					cursor.close();
					cv.put("rp_value", n);
					database.update(TABLE_NAME, cv, "rp_key = ?", keyArgs);
					rs = true;
				} else {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}

}
