/*
 * Stores user records in an on-device SQLite database whose schema comes from SQL script files
 * under the assets "db" folder. Opening the database runs the creation script on a fresh install,
 * or one update script per version step on upgrade. After that, the query methods map each row by
 * column position onto UserInfo objects, and updateUser saves a user as the single current one. A
 * single shared instance comes from getInstance, and every method works through the one writable
 * database that the constructor opens.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class UserDataHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "UserDataHelper";
	
	/**
	 * Declared volatile so the double-checked creation in getInstance publishes a fully built
	 * helper to other threads.
	 */
	private volatile static UserDataHelper instance = null;
	
	/**
	 * The context passed on the first call is kept for the life of the instance and later contexts
	 * are ignored.
	 */
	public static UserDataHelper getInstance(Context context){ 
		if (instance == null) {  
			synchronized (DataCacheSqliteHelper.class) {  
				if (instance == null) {
					instance = new UserDataHelper(context);  
				}
			}
		}  
		return instance;  
	}
	
	private SQLiteDatabase database;
	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "mb_user.db";
 
	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 1;
	/**
	 * sql文件所在的assets目录
	 */
	public static final String SQL_PATH = "db";
 
	/**
	 *需要加载的数据文件
	 */
	public static final String SQL_NAME = "mb_user.sql";
 
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "mb_user";

	/**
	 * 旧数据库版本
	 */
	public static int oldVersion = -1;
	private Context mContext;

	/**
	 * The context must be stored before getWritableDatabase runs, because that call may invoke
	 * onCreate or onUpgrade, which read scripts through mContext.
	 */
	public UserDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if( MbConstant.DEBUG ){
			Log.d(TAG, "onCreate");
		}
		executeAssetsSQL(db, SQL_NAME);
		if( MbConstant.DEBUG ){
			Log.d(TAG, "onCreate end");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each single version step runs its own script in order, so for an old version of 1 and a
		// new version of 3 this runs update1_2.sql and then update2_3.sql.
		if (newVersion > oldVersion) {
			UserDataHelper.oldVersion = oldVersion;
			int changeCnt = newVersion - oldVersion;
			for (int i=0; i<changeCnt; i++){
				String schemaName = "update" + ( i + oldVersion ) + "_" + (i + 1 + oldVersion) + ".sql";
				executeAssetsSQL(db, schemaName);
			}
		}
	}

	/**
	 * 执行assets里面的sql文件
	 * 
	 * @param db
	 * @param sqlName
	 *            sql文件名
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String sqlName) {
		// Lines are joined without separators until a trimmed line ends in ";", and then every
		// semicolon in the collected text is removed before it runs. For example, "create table t
		// (" and "a int);" become "create table t (a int)". Text after the last semicolon is never
		// run.
		BufferedReader in = null;
		try {
			String line;
			String buffer = "";
			if( MbConstant.DEBUG ){
				Log.d(TAG, "路径:" + SQL_PATH + "/" + sqlName);
			}
			in = new BufferedReader(new InputStreamReader(mContext.getAssets()
					.open(SQL_PATH + "/" + sqlName)));
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			if( MbConstant.DEBUG ){
				Log.e(TAG + "-error", e.toString());
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				if( MbConstant.DEBUG ){
					Log.e(TAG + "-error", e.toString());
				}
			}
		}
	}
	
	/**
	 * 获取当前登录用户信息
	 * @param info
	 * @return
	 */
	public boolean getCurUser(UserInfo info){
		if(info == null || database == null){
			return false;
		}
		boolean ret = true;
		try{
			String sql = "select * from " + TABLE_NAME;
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// 第12列为iscur
				if(cursor.getInt(12) == 1){
					info.setUserId( ""  +cursor.getInt(0));
					info.setName(cursor.getString(1));
					info.setImageUrl( cursor.getString(2) , 1 , false);
					info.setSigh( cursor.getString(3) );
					info.setGender(cursor.getInt(4));
					info.setCityId( ""  +cursor.getInt(5));
					info.setCityName(cursor.getString(6));
					info.setPhone( ""  +cursor.getString(7));
					info.setLevel(  ""  +cursor.getInt(8));
					info.setToken(cursor.getString(9));
					info.setStangerRead( cursor.getInt(10) == 1);
					info.setBadget( cursor.getInt(11) == 1);
					info.setCurUser(true);
				}
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * The list is cleared before reading, so on success it holds exactly the table's rows in
	 * cursor order.
	 */
	public boolean getDatas(List<UserInfo> arrays){
		if(arrays == null || database == null){
			return false;
		}
		boolean ret = true;
		arrays.clear();
		try{
			String sql = "select * from " + TABLE_NAME;
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				UserInfo info = new UserInfo();
				info.setUserId( ""  +cursor.getInt(0));
				info.setName(cursor.getString(1));
				info.setImageUrl( cursor.getString(2) , 1  , true);
				info.setSigh( cursor.getString(3) );
				info.setGender(cursor.getInt(4));
				info.setCityId( ""  +cursor.getInt(5));
				info.setCityName(cursor.getString(6));
				info.setPhone( ""  +cursor.getString(7));
				info.setLevel(  ""  +cursor.getInt(8));
				info.setToken(cursor.getString(9));
				info.setStangerRead( cursor.getInt(10) == 1);
				info.setBadget( cursor.getInt(11) == 1);
				info.setCurUser( cursor.getInt(12) == 1);
				arrays.add(info);
			}
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Inserts the user or updates the existing row with the same urid, and makes that row the
	 * current one.
	 */
	public boolean updateUser(UserInfo info){
		if(info == null){
			return false;
		}
		boolean ret = false;
		boolean exict = false;
		try{
			String sql = "select * from " + TABLE_NAME + " where urid = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(info.getUserId()) });
			// If this lookup throws, exict stays false and the method falls through to an insert.
			exict = cursor.moveToNext();
			cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if( MbConstant.DEBUG ){
			Log.d(TAG, "urid : " + info.getUserId() + " phone : " + info.getPhone() + "  exict : " + exict );
		}
		try{
			ContentValues values = new ContentValues();
			// urid is only set on insert, since an update keeps the matched row's key.
			if(!exict){
				values.put("urid", DataConverter.parseInt(info.getUserId()) );
			}
			values.put("name", info.getName());
			values.put("avatar", info.getImageUrl());
			values.put("sign", info.getSigh());
			values.put("sex", info.getGender());
			values.put("ctid", DataConverter.parseInt(info.getCityId()) );
			values.put("city",  info.getCityName());
			values.put("phone", info.getPhone());
			values.put("level", DataConverter.parseInt(  info.getLevel()  ));
			values.put("token", info.getToken());
			values.put("strangerset", info.isStangerRead());
			values.put("badgeset", info.isBadget());
			// This row is marked current, and every other row is reset first, so only one row
			// keeps iscur = 1.
			values.put("iscur", 1  );
			ContentValues reset = new ContentValues();
			reset.put("iscur", 0);
			// The reset has to run before the write so that the row written next is left as the
			// only one with iscur = 1.
			database.update(TABLE_NAME, reset, "iscur = 1", null);
			if(exict){
				database.update(TABLE_NAME, values, "urid = " + DataConverter.parseInt(info.getUserId()), null);
			}else{
				database.insert(TABLE_NAME, null, values);
			}
			// The results of update and insert are not checked, so true means only that no
			// exception was thrown.
			ret = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * 按key删除
	 * @param table
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean deleteByKey(String table ,String key,String value){
		if(database == null || !Validator.isEffective(table) || !Validator.isEffective(key) || !Validator.isEffective(value)){
			return false;
		}
		boolean ret = false;
		String where = key + " = ?";
		try {
			database.execSQL("delete from " + table + " where " +  where, new Object[] { value } );
			if( MbConstant.DEBUG ){
				Log.e(TAG, "delete from table " + table + " by key : " + key + " = " + value);
			}
			ret = true;
		} catch (Exception e) {
			if( MbConstant.DEBUG ){
				Log.e(TAG, "delete exception:" + e.toString());
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Empty input is rejected here before deleteByKey is called.
	 */
	public boolean deleteUserByUrid(String urid){
		if(  !Validator.isEffective(urid) ){
			return false;
		}
		return deleteByKey(TABLE_NAME, "urid", urid);
	}
	
	
	/**
	 * 获取指定key的一项信息
	 * @param key
	 * @param value
	 * @param info
	 * @return
	 */
	public boolean getUserByKey(String key, String value , UserInfo info){
		if(database == null || !Validator.isEffective(key) || !Validator.isEffective(value)){
			return false;
		}
		boolean ret = true;
		try {
			String sql = "select * from " + TABLE_NAME + " where " + key + " = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { value });
			while (cursor.moveToNext()) {
				info.setUserId( ""  +cursor.getInt(0));
				info.setName(cursor.getString(1));
				info.setImageUrl( cursor.getString(2) , 1  , false);
				info.setSigh( cursor.getString(3) );
				info.setGender(cursor.getInt(4));
				info.setCityId( ""  +cursor.getInt(5));
				info.setCityName(cursor.getString(6));
				info.setPhone( ""  +cursor.getString(7));
				info.setLevel(  ""  +cursor.getInt(8));
				info.setToken(cursor.getString(9));
				info.setStangerRead( cursor.getInt(10) == 1);
				info.setBadget( cursor.getInt(11) == 1);
				info.setCurUser( cursor.getInt(12) == 1);
			}
			cursor.close();
		} catch (Exception e) {
			if( MbConstant.DEBUG ){
				Log.e(TAG, "get info exception:" + e.toString());
			} 
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 按ldaid获取用户列表
	 * @param ldaid
	 * @param list
	 * @return
	 */
	public boolean getUserById(String ldaid , List<UserInfo> list){
		if(database == null || !Validator.isEffective(ldaid) || list == null){
			return false;
		}
		boolean ret = true;
		try {
			String sql = "select * from " + TABLE_NAME + " where ldaid = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { ldaid });
			while (cursor.moveToNext()) {
				UserInfo info = new UserInfo();
				info.setUserId( ""  +cursor.getInt(0));
				info.setName(cursor.getString(1));
				info.setImageUrl( cursor.getString(2) , 1  , true);
				info.setSigh( cursor.getString(3) );
				info.setGender(cursor.getInt(4));
				info.setCityId( ""  +cursor.getInt(5));
				info.setCityName(cursor.getString(6));
				info.setPhone( ""  +cursor.getString(7));
				info.setLevel(  ""  +cursor.getInt(8));
				info.setToken(cursor.getString(9));
				info.setStangerRead( cursor.getInt(10) == 1);
				info.setBadget( cursor.getInt(11) == 1);
				info.setCurUser( cursor.getInt(12) == 1);
				list.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			if( MbConstant.DEBUG ){
				Log.e(TAG, "get infos exception:" + e.toString());
			}
			ret = false;
		}
		return ret;
	}

}
