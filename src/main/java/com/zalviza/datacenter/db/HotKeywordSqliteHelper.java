/*
 * Gives read access to a prebuilt keyword database shipped as a raw resource. copyResourceFromRaw
 * writes that resource to a fixed path unless a file of at least DB_VERSION is already there. The
 * singleton then opens the database through SQLiteOpenHelper, whose onCreate and onUpgrade create
 * nothing, so table tb_hot_keyword has to come from the copied file. getHotKeys lists the
 * keywords, checkHotKey tests one, and close drops the instance.
 */
package com.zalviza.datacenter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HotKeywordSqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "keyword.sqlite3";
	private static int DB_VERSION = 2;
	private SQLiteDatabase database;
	private volatile static HotKeywordSqliteHelper instance;
	static String TAG = "HotKeywordSqliteHelper";

	public static HotKeywordSqliteHelper getInstance(Context con) {
		if (instance == null) {
			synchronized (HotKeywordSqliteHelper.class) {
				if (instance == null) {
					instance = new HotKeywordSqliteHelper(con);
				}
			}
		}
		return instance;
	}

	private HotKeywordSqliteHelper(Context con) {
		super(con, DB_NAME, null, DB_VERSION);
		// onCreate and onUpgrade run inside this call and build no table, so the copy has to
		// happen before the first getInstance or the queries meet a missing table.
		database = this.getWritableDatabase();
		if (MbConstant.DEBUG) Log.e(TAG, "database=" + database);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (MbConstant.DEBUG) Log.e(TAG, "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (MbConstant.DEBUG) Log.e(TAG, "onUpgrade");
	}

	@Override
	synchronized public void close() {
		super.close();
		if (database != null) {
			database.close();
		}
		instance = null;
	}
	
	/**
	 * Returns column 0 of every row sorted by keyword: an empty list when database is null, and
	 * null when the query throws, as with a missing table.
	 */
	public List<String> getHotKeys(){
		try {
			String sql = "select * from tb_hot_keyword order by keyword";
			List<String> list = new ArrayList<String>();
			if (database != null) {
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					String keyword = cursor.getString(0);
					list.add(keyword);
				}
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * String.valueOf turns a null keyword into the text null for the lookup; any error yields
	 * false.
	 */
	public boolean checkHotKey(String keyword){
		boolean ret = false;
		try {
			String sql = "select * from tb_hot_keyword where keyword = ?";
			if (database != null) {
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(keyword) });
				if (cursor.moveToNext()) {
					ret = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

/**
 * An existing file with version >= DB_VERSION (2) is kept, and an older one is deleted and
 * replaced. If opening it throws, the error is dropped and the copy below overwrites it.
 */
public static void copyResourceFromRaw(Context con, int rawid) throws IOException{
	final String DB_PATH = "/data/data/com.zalviza/databases";
	String filepath = DB_PATH+"/"+DB_NAME;
	File f = new File(filepath);
	if(f.exists()){
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(filepath, null);
			int version = db.getVersion();
			if(version>=DB_VERSION){
				if (MbConstant.DEBUG) Log.e(TAG, "copyResourceFromRaw, "+filepath+" is exist!");
				db.close();
				return;
			}else{
				if (MbConstant.DEBUG) Log.e(TAG, "copyResourceFromRaw, database old version="+db.getVersion()+", will delete");
				db.close();
				FileManager.deleteFile(filepath);
			}
		} catch (Exception e) {
		}
	}
	File d = new File(DB_PATH);
	// The folder is limited to its owner before writing and set to 744 once the file is written.
	Process p = Runtime.getRuntime().exec("chmod 700 "+DB_PATH);
	// waitFor makes the chmod finish before the directory is checked and written; an interrupt is
	// only printed.
	try {
		p.waitFor();
	} catch (InterruptedException e1) {
		e1.printStackTrace();
	}
	if(!d.exists()){
		// mkdir creates only the last path level, so the parent directories must already exist.
		d.mkdir();
	}
	InputStream is = con.getResources().openRawResource(rawid);
	      
	FileOutputStream fos = new FileOutputStream(filepath);
	byte[] buffer = new byte[8192];
	int count = 0;
	        
	// read returns -1 at end of stream, which ends the loop; each chunk of up to 8192 bytes is
	// written with its actual count.
	while ((count = is.read(buffer)) > 0){
		fos.write(buffer, 0, count);
	}
	fos.close();
	is.close();
	
	//文件写好后修改目录权限
	p = Runtime.getRuntime().exec("chmod 744 "+d);
	try {
		p.waitFor();
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
}
}
