/*
 * Keeps the app's local SQLite database: it builds the tables on first run, migrates older files
 * step by step on upgrade, seeds lookup tables, and offers the query and update calls used
 * elsewhere. getInstance hands out one shared helper. Its constructor opens the writable database
 * at once, which makes SQLiteOpenHelper run onCreate or onUpgrade before any query. Both of those
 * store the handle in the database field that the query methods read. The private create helpers
 * each drop and rebuild one table, so onCreate and onUpgrade share them. close and Destroy tear
 * down the handle and the singleton together, so the next getInstance reopens the file.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.MbClientReport;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.download.DownloadJobInfo;
import com.zalviza.upload.UploadInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclass of SQLiteOpenHelper used as a process-wide singleton. Callers go through getInstance
 * rather than the private constructor, and all queries share the one writable handle kept in
 * database.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	/**
	 * Log tag for the Log calls, most of which only run when MbConstant.DEBUG is set.
	 */
	static String TAG = "DataBaseHelper";
	
	/**
	 * File name passed to SQLiteOpenHelper; moveDbToSdCard reuses it to find the file and to name
	 * the copy.
	 */
	public static final String DB_NAME = "zxcvbnm.db";

	/**
	 * Schema version handed to SQLiteOpenHelper. When it is higher than the version stored in an
	 * existing file, onUpgrade runs with the stored value as oldVersion, so each schema change
	 * needs a bump here and a matching threshold block in onUpgrade.
	 */
	public static int DB_VERSION = 55;
	
	private static int HistLimit = 300;

	/**
	 * Volatile so that the double-checked locking in getInstance sees a fully built helper created
	 * on another thread; close and Destroy reset it to null.
	 */
	private static volatile DataBaseHelper instance = null;

	/**
	 * Shared writable handle. onCreate and onUpgrade set it while getWritableDatabase is still
	 * running, and the constructor then stores the returned handle.
	 */
	private SQLiteDatabase database = null;
	
	/**
	 * Opening the writable database here makes any pending onCreate or onUpgrade run during
	 * construction instead of on the first query.
	 */
	private DataBaseHelper(Context con) 
	{
		super(con, DB_NAME, null, DB_VERSION);
		database = this.getWritableDatabase();
	}

	/**
	 * Reads one mb_tmp value by its _type key. select * returns _data first, so column 0 is the
	 * stored value. With no matching row the result stays the empty string, and a null type is
	 * searched as the text "null".
	 */
	public String getData(String type){
		String result = "";
		
		String sql = "select * from mb_tmp where _type = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(type) });
		
		if (cursor.moveToNext()) {
			result = cursor.getString(0);
		}
		cursor.close();
		
		return result;
	}
	/**
	 * Double-checked locking. The unsynchronized check skips the lock once the helper exists, and
	 * the second check inside the lock stops two threads that both saw null from building two
	 * helpers. The Context is used only by the call that builds the helper.
	 */
	public static DataBaseHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (DataBaseHelper.class)
			{
				if (instance == null)
				{
					instance = new DataBaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the current helper, if any, and clears the singleton so the next getInstance builds a
	 * new helper and reopens the file. close already nulls instance; the assignment here also
	 * covers the case where no helper existed.
	 */
	public static void Destroy()
	{
		if (instance != null)
			instance.close();

		instance = null;
	}

	/**
	 * Runs only when the database file is new. All tables are created in one transaction: the
	 * helper methods drop and recreate their table and seed lookup rows, and the inline statements
	 * use IF NOT EXISTS. An exception skips setTransactionSuccessful, so endTransaction rolls the
	 * block back and the stack trace is printed instead of thrown. The column lists here must
	 * match the end state that onUpgrade reaches for older files.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (MbConstant.DEBUG)
			Log.e(TAG, "Database, onCreate ");
		
		// Store the handle now, because onCreate runs inside getWritableDatabase before the
		// constructor receives its return value.
		database = db;	
		
		db.beginTransaction();
		
		try
		{
			//wcctemp table
			this.createWcctmpTable(db);
			//Mall table
			this.createMallTable(db);
			//Wcc_store table
			db.execSQL("CREATE TABLE IF NOT EXISTS Wcc_store " +
					"(city_id integer, mall_id integer, store_name varchar, store_id integer)");
			//search history table
			db.execSQL("CREATE TABLE IF NOT EXISTS searchhist (_searchid varchar, _keyword varchar, _type varchar, _searchtime varchar, _count varchar, _arg1 varchar, _arg2 varchar, _arg3 varchar)");
			//express history table
			db.execSQL("CREATE TABLE IF NOT EXISTS expresshist " +
					"(_expressid varchar, _name varchar, _imgurl varchar, _searchtime varchar, _remarks varchar, " +
					"_statusnuWccer integer default 1, _statusdepict varchar, _excompanycode varchar, _updatetime varchar default '2013-12-12 14:30:00', _subscribe integer default -1, _companyid varchar)");
			//scan history table
			db.execSQL("CREATE TABLE IF NOT EXISTS scanhist (_pkid varchar, _barcode varchar, _imgurl varchar, _lowprice varchar, _highprice varchar, _scantime varchar, _name varchar, _colorcode varchar)");
			//report table
			db.execSQL("CREATE TABLE IF NOT EXISTS report " +
					"(_id integer NOT NULL PRIMARY KEY, _act varchar, _dobj varchar, _iobj varchar, _start varchar, _end varchar, _urid varchar, _dist varchar, _repv varchar, _cityid varchar)");
			//useraddress table
			db.execSQL("CREATE TABLE IF NOT EXISTS useraddress " +
					"(_md5 varchar, _urid varchar, _id varchar, _name varchar, _provincename varchar, _cityname varchar, _thoroughfare varchar, _phone varchar," +
					"_type integer DEFAULT 0, _time varchar, _mold integer default 0, _secondkey varchar)");
			//downloadjob table
			db.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] " +
					"(md5 varchar, url varchar, jobname varchar," +
					"dir varchar, filename varchar," +
					"cursize  integer," +
					"totalsize  integer, " +
					"status  integer," +
					"type  integer," +
					"time  integer, " +
					"filemd5 varchar)");
			//expresscom
			this.createExpressCompanyTable(db);
			//shopping cart table
			this.createShoppingCartTable(db);
			//landmark table
			this.createLandMarkTable(db);
			//new category table
			this.createNewCategoryTable(db);
			//search key words table
			this.createSearchKeyWordsTable(db);
			//brand table
			this.createBrandTable(db);
			//custom stores table
			db.execSQL("CREATE TABLE IF NOT EXISTS customstores (" +
					"_brid varchar, _brname varchar, _stid varchar, _stname varchar, _imgurl varchar, _cityid varchar)");
			
			//tipoff table
			this.createTipoffTable(db);
			//cardcategory table
			this.createCardCategoryTable(db);
			//usercard table
			this.createUserCardTable(db);
			//tmpimage table
			this.createTmpImageTable(db);
			//poster table
			this.createPosterTable(db);
			//article table
			this.createArticleTable(db);
			//bill table
			this.createBillTable(db);
			//maincate_imageurl table
			db.execSQL("CREATE TABLE IF NOT EXISTS maincate_imageurl (_maincateid varchar, imgurl varchar)");
			//usermessage table
			db.execSQL("CREATE TABLE IF NOT EXISTS usermessage (_id varchar, _read integer DEFAULT 0, _createtime varchar, _updatetime varchar, _json varchar, city_id varchar default '1')");
			//chat message table
			db.execSQL("CREATE TABLE IF NOT EXISTS chat " +
					"(_accountid varchar, _actiontype integer DEFAULT 4, _contenttype integer DEFAULT 0, _createtime int8, _content varchar, _status integer default 7," +
                    " _tmpid varchar, _serviceid varchar, _servicetype integer default 0, _commmentjson varchar)");
			//friend table
			db.execSQL("CREATE TABLE IF NOT EXISTS friend (_id varchar,_accountid varchar, _name varchar,_profession varchar, _imgurl varchar, _birthday varchar,_gendar varchar," +
					" _detailinfo varchar,_status integer DEFAULT 0,_createtime varchar,_groupid varchar,_messagenum integer DEFAULT 0,_checktime varchar,_totalmessagenum integer DEFAULT 0)");
			//exposurefake table
			this.createExposureFakeTable(db);
			//commonstores table
			this.createCommonStoresTable(db);
			//luxury collection table
			this.createLuxuryCollectionTable(db);
			//order_fold table
			this.createOrderFoldTable(db);
			
			// Reached only when every statement above succeeded; without it endTransaction would
			// discard all the new tables.
			db.setTransactionSuccessful();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			// Placed in finally so the transaction closes on both the success path and the failure
			// path.
			db.endTransaction();
		}
	}

	/**
	 * Moves an older file up to DB_VERSION by checking oldVersion against each change point in
	 * turn. The blocks are separate ifs, so a very old file passes through many of them. Tables
	 * handled by a create helper are dropped and rebuilt with no rows or with seed rows, while the
	 * ALTER branches keep the rows and add only the columns that range lacks. Example: from
	 * version 53 only createLuxuryCollectionTable, the scanhist _colorcode ALTER and
	 * createOrderFoldTable run. As in onCreate, the whole pass is one transaction that rolls back
	 * on an uncaught exception.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		database = db;
		
		db.beginTransaction();
		
		try
		{
			// Files at version 2 or earlier get landmark in its old five-column shape. The
			// createLandMarkTable call further down, for versions up to 20, drops it again and
			// builds the current shape.
			if (oldVersion <= 2)
			{
				db.execSQL(
					"CREATE TABLE IF NOT EXISTS landmark " +
					"(city_id integer, district_id integer, district_name varchar, landmark_id integer, landmark_name varchar)" 
				);
			}
			
			// Up to version 6, Wcc_mall is rebuilt with its seed rows and Wcc_store is dropped and
			// recreated, losing its stored rows.
			if (oldVersion <= 6)
			{
				this.createMallTable(db);
				
				db.execSQL("DROP TABLE IF EXISTS Wcc_store");
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS Wcc_store " +
						"(city_id integer,mall_id integer,store_id integer,store_name varchar)" 
				);
			}
			
			// IF NOT EXISTS makes this a no-op when searchhist is already present.
			if (oldVersion <= 7)
			{
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS searchhist " +
		                "(_searchid varchar, _keyword varchar, _type varchar, _searchtime varchar, _count varchar, _arg1 varchar, _arg2 varchar, _arg3 varchar )" 
				);
			}

			// Up to version 10, scanhist is dropped and rebuilt without _colorcode. That column is
			// added later by the ALTER in the version 53 block, which every such file also passes.
			if (oldVersion <= 10)
			{
				db.execSQL("DROP TABLE IF EXISTS scanhist");
				
				db.execSQL( 
						"CREATE TABLE IF NOT EXISTS scanhist " +
						"(_pkid varchar, _barcode varchar, _imgurl varchar , _lowprice varchar, _highprice varchar, _scantime varchar, _name varchar )" 
				);
			}
			
			if (oldVersion <= 11)
			{
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS report " +
						"(_id integer NOT NULL PRIMARY KEY, _act varchar, _dobj varchar, _iobj varchar, _stime varchar, _end varchar, _urid varchar, _dist varchar, _repv varchar, _cityid varchar)" 
				);
			}
			
			// downloadjob is created for versions up to 13, with the same columns as in onCreate.
			if (oldVersion <= 13)
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] " +
						"(md5 varchar, url varchar, jobname varchar," +
						"dir varchar, filename varchar," +
						"cursize  integer," +
						"totalsize  integer, " +
						"status  integer," +
						"type  integer," +
						"time  integer, " +
						"filemd5 varchar)");
			}
			
			// How useraddress is handled depends on where oldVersion falls. Up to 19 the table is
			// dropped and rebuilt with every column; 20 to 35 gain the four later columns; 36
			// gains only the last two; 37 and later need nothing.
			if (oldVersion <= 19)
			{
				db.execSQL("DROP TABLE IF EXISTS useraddress");
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS useraddress " +
						"(_md5 varchar, _urid varchar, _id varchar, _name varchar, _provincename varchar, _cityname varchar, _thoroughfare varchar, _phone varchar," +
						"_type integer DEFAULT 0, _time varchar, _mold integer default 0, _secondkey varchar)" 
				);
			}
			else if (oldVersion >= 20 && oldVersion <= 35)
			{
				// add for version: 20 to 35
				try
				{
					// These four ALTERs share one try. If one fails, for example because the
					// column already exists, the ones after it are skipped, and the catch keeps
					// the outer upgrade going.
					db.execSQL("ALTER TABLE useraddress ADD _type integer DEFAULT 0");
					db.execSQL("ALTER TABLE useraddress ADD _time varchar");
					db.execSQL("ALTER TABLE useraddress ADD _mold integer default 0");
					db.execSQL("ALTER TABLE useraddress ADD _secondkey varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (oldVersion == 36)
			{
				// add only for version 36
				try
				{
					db.execSQL("ALTER TABLE useraddress ADD _mold integer default 0");
					db.execSQL("ALTER TABLE useraddress ADD _secondkey varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			//landmark table
			if (oldVersion <= 20) this.createLandMarkTable(db);
			//new category table
			if (oldVersion <= 20) this.createNewCategoryTable(db);

			// brand: up to 23 the table is rebuilt with couponinfo included; 24 to 39 keep their
			// rows and only gain couponinfo.
			if (oldVersion <= 23)
			{
				this.createBrandTable(db);
			} 
			else if (oldVersion >= 24 && oldVersion <= 39)
			{
				try
				{
					db.execSQL("ALTER TABLE brand ADD couponinfo varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			
			}

			// expresshist uses the same kind of ranges. Up to 7 the full table is created, and
			// each later range adds just the columns it lacks. Example: oldVersion 40 falls in 36
			// to 49, so only _subscribe and _companyid are added; oldVersion 50 adds only
			// _companyid; 51 and later skip this block.
			if (oldVersion <= 7){
				db.execSQL("CREATE TABLE IF NOT EXISTS expresshist " +
						"(_expressid varchar, _name varchar, _imgurl varchar, _searchtime varchar, _remarks varchar, " +
						"_statusnuWccer integer default 1, _statusdepict varchar, _excompanycode varchar, _updatetime varchar default '2013-12-12 14:30:00', _subscribe integer default -1, _companyid varchar)");
			} 
			else if (oldVersion >= 8 && oldVersion <= 24)
			{
				try 
				{
					// All seven ALTERs share one try, so the first one that fails leaves the rest
					// of this list unapplied.
					db.execSQL("ALTER TABLE expresshist ADD _remarks varchar");
					db.execSQL("ALTER TABLE expresshist ADD _statusnuWccer integer default 1");
					db.execSQL("ALTER TABLE expresshist ADD _statusdepict varchar");
					db.execSQL("ALTER TABLE expresshist ADD _excompanycode varchar");
					db.execSQL(" ALTER TABLE expresshist ADD _updatetime varchar default '2013-12-12 14:30:00' ");
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (oldVersion >= 25 && oldVersion <= 35)
			{
				try 
				{
					//add for 25 to 35
					db.execSQL("ALTER TABLE expresshist ADD _statusnuWccer integer default 1");
					db.execSQL("ALTER TABLE expresshist ADD _statusdepict varchar");
					db.execSQL("ALTER TABLE expresshist ADD _excompanycode varchar");
					db.execSQL(" ALTER TABLE expresshist ADD _updatetime varchar default '2013-12-12 14:30:00' ");
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (oldVersion >= 36 && oldVersion <= 49)
			{
				try 
				{
					//add for 36 to 49
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (oldVersion == 50)
			{
				try 
				{
					//add only for 50
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// For every file up to version 51, mb_tmp is dropped and reseeded, so any value stored
			// in it is replaced by the seed rows.
			if (oldVersion <= 51)
			{
				this.createWcctmpTable(db);
			}
			

			// Up to version 28, customstores is dropped and recreated, so its saved rows are lost.
			if (oldVersion <= 28)
			{
				db.execSQL("DROP TABLE IF EXISTS customstores");
				db.execSQL("CREATE TABLE IF NOT EXISTS customstores (" +
						"_brid varchar, _brname varchar, _stid varchar, _stname varchar, _imgurl varchar, _cityid varchar)" 
				);
			}
			
			// shoppingcart: up to 30 it is rebuilt by createShoppingCartTable and its rows are
			// lost; 31 to 38 keep their rows and gain _count, with default '1', and _couponinfo.
			if (oldVersion <= 30){
				this.createShoppingCartTable(db);
			}
			else if (oldVersion >= 31 && oldVersion <= 38)
			{
				try 
				{
					//add for version 31 to 38
					db.execSQL("ALTER TABLE shoppingcart ADD _count varchar default '1'");
					db.execSQL("ALTER TABLE shoppingcart ADD _couponinfo varchar");
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} 				

			// tipoff is added for versions up to 31.
			if (oldVersion <= 31)
			{
				this.createTipoffTable(db);
			}
			
			// usercard is created for versions up to 32. createUserCardTable does not drop first,
			// so an existing table is left as it is.
			if (oldVersion <= 32)
			{
				this.createUserCardTable(db);
			}
			
			// tmpimage is rebuilt up to version 33; 34 to 43 keep their rows and gain the _extra
			// column that updatePicsExtra and getUploadedExtras use.
			if (oldVersion <= 33){
				this.createTmpImageTable(db);
			} 
			else if (oldVersion >= 34 && oldVersion <= 43)
			{
				try
				{
					//add for version 34-43
					db.execSQL("ALTER TABLE tmpimage ADD _extra varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// poster is rebuilt for versions up to 34.
			if (oldVersion <= 34)
			{
				this.createPosterTable(db);
			}
			
			// searchkeywords: rebuilt up to 22; 23 to 34 gain _createtime, which addKeywords
			// writes and getKeywordsData orders by.
			if (oldVersion <= 22)
			{
				this.createSearchKeyWordsTable(db);
			} else if (oldVersion >= 23 && oldVersion <= 34) 
			{
				try
				{
					//add for version 23-34
					db.execSQL("ALTER TABLE searchkeywords ADD _createtime varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// usermessage and maincate_imageurl are created for versions up to 36; version 37
			// files already have usermessage and only gain city_id in the next block.
			if (oldVersion <= 36)
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS usermessage (_id varchar, _read integer DEFAULT 0, _createtime varchar, _updatetime varchar, _json varchar, city_id varchar default '1')");
				db.execSQL("CREATE TABLE IF NOT EXISTS maincate_imageurl (_maincateid varchar, imgurl varchar)");
			}
			
			if (oldVersion == 37)
			{
				//add for version 37
				try
				{
					db.execSQL("ALTER TABLE usermessage ADD city_id varchar default '1'");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// chat: up to 42 the table is dropped and recreated, losing stored messages; 43 and 44
			// keep their rows and gain the three service columns.
			if (oldVersion <= 42)
			{
				db.execSQL("DROP TABLE IF EXISTS chat");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS chat " +
 						"(_accountid varchar, _actiontype integer DEFAULT 4, _contenttype integer DEFAULT 0, _createtime int8, _content varchar, _status integer default 7," +
                         " _tmpid varchar, _serviceid varchar, _servicetype integer default 0, _commmentjson varchar)");
			}
			else if (oldVersion >= 43 && oldVersion <= 44)
			{
				try
				{
					db.execSQL("ALTER TABLE chat ADD _serviceid varchar");
					db.execSQL("ALTER TABLE chat ADD _servicetype integer default 0");
					db.execSQL("ALTER TABLE chat ADD _commmentjson varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (oldVersion <= 44)
			{
				db.execSQL("DROP TABLE IF EXISTS fruitbasket");
				db.execSQL("DROP TABLE IF EXISTS fruitorder");
			}
			
			// Up to version 46, friend is dropped and rebuilt, which clears earlier rows along
			// with their message counts and check times.
			if (oldVersion <= 46)
			{
				db.execSQL("DROP TABLE IF EXISTS friend");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS friend (_id varchar,_accountid varchar, _name varchar,_profession varchar, _imgurl varchar, _birthday varchar,_gendar varchar," +
						" _detailinfo varchar,_status integer DEFAULT 0,_createtime varchar,_groupid varchar,_messagenum integer DEFAULT 0,_checktime varchar,_totalmessagenum integer DEFAULT 0)");
			}
			
			// cardcategory is rebuilt and reseeded with its twelve rows for versions up to 47.
			if (oldVersion <= 47)
			{
				this.createCardCategoryTable(db);
			}

			if (oldVersion <= 48)
			{
				db.execSQL("DROP TABLE IF EXISTS category");
			}
			
			// article is rebuilt for versions up to 34.
			if (oldVersion <= 34)
			{
				this.createArticleTable(db);
			}
			
			// bill: up to 34 it is rebuilt; 35 to 47 gain five columns; 48 to 52 gain the last
			// four of them. Example: oldVersion 50 runs the second ALTER list, adding
			// _iscompleted, _address, _remindertime and _isreminderon.
			if (oldVersion <= 34)
			{
				this.createBillTable(db);
			} 
			else if (oldVersion >= 35 && oldVersion <= 47)
			{
				try
				{
					db.execSQL("ALTER TABLE bill ADD _donecount integer default 0");
					db.execSQL("ALTER TABLE bill ADD _iscompleted integer default 1");
					db.execSQL("ALTER TABLE bill ADD _address varchar");
					db.execSQL("ALTER TABLE bill ADD _remindertime varchar");
					db.execSQL("ALTER TABLE bill ADD _isreminderon integer default 0");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (oldVersion >= 48 && oldVersion <= 52)
			{
				try
				{
					db.execSQL("ALTER TABLE bill ADD _iscompleted integer default 1");
					db.execSQL("ALTER TABLE bill ADD _address varchar");
					db.execSQL("ALTER TABLE bill ADD _remindertime varchar");
					db.execSQL("ALTER TABLE bill ADD _isreminderon integer default 0");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Up to version 50, expresscom is dropped and reseeded, which also resets any _index
			// and _type that add2TopExpressCompany or deleteTopExpressCompany had written.
			if (oldVersion <= 50)
			{
				this.createExpressCompanyTable(db);
			}
			
			// exposurefake and commonstores are rebuilt for versions up to 52.
			if (oldVersion <= 52)
			{
				this.createExposureFakeTable(db);
				this.createCommonStoresTable(db);
			}
			
			// Up to version 53, luxuryCollection is rebuilt and scanhist gains _colorcode. The
			// ALTER has its own try because it fails on a scanhist that already has that column.
			if (oldVersion <= 53)
			{
				this.createLuxuryCollectionTable(db);

				try
				{
					db.execSQL("ALTER TABLE scanhist ADD _colorcode varchar");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// orderfold is rebuilt for versions up to 54, the last change point below DB_VERSION
			// 55.
			if (oldVersion <= 54)
			{
				this.createOrderFoldTable(db);
			}
			
			// Commits the whole upgrade. It is skipped when an uncaught exception jumps to the
			// catch, and endTransaction then rolls back.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();

		}
	}

	/**
	 * Drops and recreates landmark in its current nine-column shape, with flag defaulting to 0.
	 * Like each create helper here, it returns at once on a null handle, and the caller loses any
	 * existing rows.
	 */
	private void createLandMarkTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS landmark");
	
		db.execSQL("CREATE TABLE IF NOT EXISTS landmark " +
				"(city_id integer, district_id varchar, district_name varchar, landmark_id varchar, landmark_name varchar, landmark_lat double, landmark_lng double, pinyin varchar, flag integer DEFAULT 0)" 
		);
	}
	
	/**
	 * Drops and rebuilds shoppingcart. _key is the column inShoppingCartByKey and
	 * deleteShoppingCartByKey match, and _type is the one getShoppingCartNumbytype and
	 * clearShoppingCart filter on. _type defaults to 1, _maxcount to -1 and _count to '1'.
	 */
	private void createShoppingCartTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS shoppingcart");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS shoppingcart (" +
				"_key varchar, _brandid varchar, _brandname varchar, _storeid varchar, _storename varchar, _barcode varchar, _id varchar, " +
				"_name varchar, _oldprice varchar, _newprice varchar, _maxcount int default -1, _img varchar, _type int default 1, " +
				"_cityid varchar, _time varchar, _secondid varchar, _cate varchar, _brandimgurl varchar, _count varchar default '1', _couponinfo varchar)");
	}
	
	/**
	 * Drops both express and expresscom, then rebuilds expresscom and seeds it. _code uses COLLATE
	 * NOCASE, so comparisons on it ignore ASCII letter case. The first seed group has _type 1 and
	 * _index counting down from 20 to 1, and the rest have _type 2 and _index -1, apart from one
	 * row with pinyin '#' and _type 3. add2TopExpressCompany and deleteTopExpressCompany later
	 * change _type and _index by _name.
	 */
	private void createExpressCompanyTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS express");
		db.execSQL("DROP TABLE IF EXISTS expresscom");
		db.execSQL("CREATE TABLE IF NOT EXISTS expresscom " +
				"(_name varchar, _id varchar, _pinyin varchar, _code varchar COLLATE NOCASE, _img varchar, _valid integer, _index long default -1, _type integer, _tel varchar)"
		);
		
		// All inserts share one try. A failure stops seeding at that row, the rows already
		// inserted stay, and the stack trace is printed only in debug builds.
		try
		{
			//create all of Expresscom here
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('顺丰速运',	'4',	'S', 	'ShunFeng', 			'/pac_images/sf.jpg', 					1, 	20, 	1,	'400-811-1111'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('申通快递',	'83',	'S', 	 	'ShenTong', 			'/pac_images/sto.jpg',  				1,	19, 	1,	'400-889-5543'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('圆通速递',	'19',	'Y', 	'YuanTong', 			'/pac_images/yto.jpg', 					1, 	18, 	1,	'021-69777888'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('中通快递', '9',	'Z',	'ZhongTong', 		'/pac_images/zto.jpg', 					1,	17, 	1,	'4008-270-270'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('韵达快递',	'34',	'Y', 	 	'YunDa', 				'/pac_images/yunda.jpg', 				1,	16, 	1,	'400-821-6789'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('EMS',		'52',	'E',	 	'youzhengsudi', 	'/pac_images/ems.jpg', 					1,	15, 	1,	'11183'			)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('百世汇通',	'58',	'B', 	'baishihuitong', 	'/pac_images/ht.jpg', 					1, 	14, 	1,	'400-9565-656'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('天天快递',	'39',	'T', 	'TianTian', 			'/pac_images/tt.jpg', 					1, 	13, 	1,	'400-188-8888'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('全峰快递',	'25',	'Q', 	'QuanFeng', 			'/pac_images/qfkd.jpg', 				1, 	12, 	1,	'400-100-0001'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('优速快递',	'14',	'Y', 	'YouSu', 				'/pac_images/uc.jpg', 					1, 	11, 	1,	'400-1111-119'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('宅急送',	'15',	'Z', 	'ZhaiJiSong', 			'/pac_images/zjs.jpg', 					1,	10, 	1,	'400-678-9000'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('德邦物流',	'59',	'D', 	 	'DeBang', 				'/pac_images/debangwuliu.jpg', 			1, 	9, 		1,	'400-830-5555'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('速尔快递',	'69',	'S', 	'SuEr', 				'/pac_images/suer.jpg', 				1, 	8, 		1,	'400-882-2168'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('捷特快递',	'13',	'J', 	'jiete', 				'/pac_images/jiete.jpg', 				1,	7, 	 	1,	'400-820-8585'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('如风达',		'72',	'R', 	'RuFengDa', 			'/pac_images/rufengda.jpg', 			1, 	6, 		1,	'400-010-6660'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('DHL中国',	'32',	'D', 	 	'DHL', 					'/pac_images/dhl.jpg', 					1,	5, 		1,	'800-810-8000'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('能达快递',	'88',	'N', 	'NengDa', 				'/pac_images/nengda.jpg', 				1, 	4, 		1,	'400-620-1111'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('佳吉快运',	'43',	'J', 	 	'JiaJi', 				'/pac_images/jiajiwuliu.jpg', 			1, 	3, 		1,	'400-820-5566'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('天地华宇',	'73',	'T', 	'TianDiHuaYu', 			'/pac_images/tiandihuayu.jpg', 			1, 	2, 		1,	'400-808-6666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('盛辉物流',	'44',	'S', 	 	'ShengHui', 			'/pac_images/shenghuiwuliu.jpg', 		1, 	1, 		1,	'400-822-2222'	)"
			);
			
			// From this row on, seeds use _type 2 with _index -1, so among themselves they have no
			// rank.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('D速快递',	'1',	'D', 	'DSu', 					'/pac_images/dsukuaidi.jpg', 			1, 	-1, 	2,	'0531-88636363'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('东方快递',	'2',	'D', 	 	'DongFang', 			'/pac_images/dongfang.jpg', 			1, 	-1, 	2,	'400-706-0609'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('安信达',	 '3',	'A', 	'AnXinDa', 				'/pac_images/anxindakuaixi.jpg', 		1, 	-1, 	2,	'021-54224681'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('联昊通',	 '5',	'L', 	 	'LianHaoTong', 			'/pac_images/lianhaowuliu.jpg', 		1, 	-1,		2, '0769-88620000'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('飞康达',	'6',	'F', 	'FeiKangDa', 			'/pac_images/feikangda.jpg', 			1, 	-1, 	2,	'010-8422337'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('康力物流',	'7',	'K', 	 	'KangLi', 				'/pac_images/kangli.jpg', 				1, 	-1, 	2,	'400-156-5156'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('加运美',	'8',	'J', 	'JiaYunMei',	 		'/pac_images/jiayunmeiwuliu.jpg', 		1, 	-1, 	2,	'0769-85515555'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('中邮物流',	'10',	'Z',	'ZhongYou', 			'/pac_images/zhongyouwuliu.jpg', 		1,	-1,	 	2,	'11183'			)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('创一快递', '11',	'C', 	 	'ChuangYi', 			'/pac_images/chuangyi.jpg', 			1,	-1, 	2,	'0731-82730101'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('上大物流',	'12',	'S', 	'ShangDa', 				'/pac_images/shangda.jpg', 				1,	-1, 	2,	'021-54477891'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('佳怡物流',	'18',	'J', 	'JiaYi', 				'/pac_images/jiayiwuliu.jpg', 			1,	-1, 	2,	'400-631-9999'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('龙邦速递',	'20',	'L', 	 	'LongBang', 			'/pac_images/longbang.jpg', 			1,	-1,		2,	'021-39283333'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('明亮物流',	'21',	'M', 	 	'MingLiang', 			'/pac_images/mingliang.jpg', 			1,	-1,		2,	'400-035-6568'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('圣安物流',	'22',	'S', 	 	'ShengAn', 				'/pac_images/shengan.jpg', 				1,	-1,		2,	'400-661-8169'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('三态速递',	'23',	'S', 	'SanTai', 				'/pac_images/santaisudi.jpg', 			1,	-1, 	2,	'400-881-8106'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('平安达',	 '24',	'P', 	'PingAnDa', 			'/pac_images/pinganda.jpg', 			1,	-1, 	2,	'400-623-0009'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('飞邦物流',	'26',	'F', 	 	'FeiBang', 				'/pac_images/feibang.jpg', 				1,	-1, 	2,	'0769-89066698'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('大田物流',	'27',	'D', 	 	'DaTian', 				'/pac_images/datianwuliu.jpg', 			1,	-1, 	2,	'400-008-6766'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('全晨快递',	'28',	'Q', 	 	'QuanChen', 			'/pac_images/quanchenkuaidi.jpg', 		1,	-1, 	2,	'0769-82026703'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('飞豹快递',	'30',	'F', 	 	'FeiBao', 				'/pac_images/feibao.jpg', 				1,	-1, 	2,	'400-000-5566'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('城市之星',	'31',	'C', 	 	'ChengShiZhiXing', 		'/pac_images/chengshizhixing.jpg',		1, 	-1, 	2,	''				)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('万家物流',	'33',	'W', 	 	'WanJia', 				'/pac_images/wanjiawuliu.jpg', 			1,	-1, 	2,	'021-51937018'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('源安达',	'35',	'Y', 	'YuanAnDa', 			'/pac_images/yuananda.jpg', 			1,	-1, 	2,	'0769-85021875'	)"
			);
			
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('OCS中外运',	'38',	'O', 	'ouxiaisi', 			'/pac_images/ouxiaisi.jpg', 			1,	-1, 	2,	''				)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('闽盛快递',	'40',	'M', 	'MinSheng', 			'/pac_images/minsheng.jpg', 			1,	-1, 	2,	'0592-3725988'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('百福东方',	'41',	'B', 	 	'BaiFuDongFang', 		'/pac_images/baifudongfang.jpg', 		1,	-1, 	2,	'400-706-0609'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('全一快递',	'42',	'Q', 	 	'QuanYi', 				'/pac_images/quanyikuaidi.jpg', 		1,	-1, 	2,	'400-663-1111'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('晋越快递',	'46',	'J', 	 	'JinYue', 				'/pac_images/jinyuekuaidi.jpg', 		1,	-1, 	2,	'0769-85158039'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('乐捷递',		'47',	'L', 	'LeJieDi', 				'/pac_images/lejiedi.jpg', 				1,	-1, 	2,	'400-618-1400'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('远成物流',	'48',	'Y', 	'YuanCheng', 			'/pac_images/yuanchengwuliu.jpg', 		1,	-1, 	2,	'400-820-1646'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('AAE中国',	'49',	'A', 	 	'aae', 					'/pac_images/aae.jpg', 					1,	-1, 	2,	'400-610-0400'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('TNT中国',	'50',	'T', 	 	'tnt', 					'/pac_images/tnt.jpg', 					1,	-1, 	2,	'800-820-9868'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('递四方',		'55',	'D', 	'disifang', 			'/pac_images/disifang.jpg', 			1,	-1, 	2,	'0755-33933895'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('芝麻开门',	'56',	'Z', 	'zhimakaimen', 			'/pac_images/zhimakaimen.jpg', 			1,	-1, 	2,	'400-105-6056'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('运通快递',	'57',	'Y', 	'yuntong', 				'/pac_images/yuntongkuaidi.jpg', 		1,	-1, 	2,	'0769-81156999'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('银捷速递',	'60',	'Y', 	'YinJie', 				'/pac_images/yinjie.jpg', 				1,	-1, 	2,	'0755-88250666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('西安聚信',	'63',	'X', 	'JuXin', 				'/pac_images/juxin.jpg', 				1,	-1, 	2,	'400-811-1115'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('丰达快递',	'64',	'F', 	 	'FengDa', 				'/pac_images/fengda.jpg', 				1,	-1, 	2,	'0769-38946306'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('亚风速递',	'65',	'Y', 	'YaFeng', 				'/pac_images/yafengsudi.jpg', 			1,	-1, 	2,	'400-628-0018'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('海红网送',	'66',	'H', 	 	'HaiHong', 				'/pac_images/haihong.jpg', 				1,	-1, 	2,	'400-632-9988'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('原飞航',	 	'67',	'Y', 	'YuanFeiHang', 			'/pac_images/yuanfeihangwuliu.jpg', 	1,	-1, 	2,	'0755-29778899'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('嘉里大通',	'68',	'J', 	'JiaLiDaTong', 			'/pac_images/jialidatong.jpg', 			1,	-1, 	2,	'400-610-3188'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('盛丰物流',	'70',	'S', 	 	'ShengFeng', 			'/pac_images/shengfengwuliu.jpg', 		1,	-1, 	2,	'0591-83621111'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('新邦物流',	'71',	'X', 	 	'XinBang', 				'/pac_images/xinbang.jpg', 				1,	-1, 	2,	'400-800-0222'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('微特派',	 	'74',	'W', 	'WeiTePai', 			'/pac_images/weitepai.jpg', 			1,	-1, 	2,	'400-6363-000'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('金大物流',	'75',	'J', 	 	'JinDa', 				'/pac_images/jinda.jpg', 				1,	-1, 	2,	'0755-82262209'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('传志快运',	'77',	'C', 	 	'ChuanZhi', 			'/pac_images/chuanzhi.jpg', 			1,	-1,	 	2,	'021-56325555'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('BHT中国',	'78',	'B', 	 	'BHT', 					'/pac_images/bht.jpg', 					1,	-1, 	2,	'010-58633508'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('长通物流',	'79',	'C', 	 	'ChangTong', 			'/pac_images/changtong.jpg', 			1,	-1, 	2,	'0371-66520111'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('伟邦速递',	'80',	'W', 	 	'weibang', 				'/pac_images/weibang.jpg', 				1,	-1, 	2,	''				)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('赛澳递',		'82',	'S', 	'SaiAoDi', 				'/pac_images/saiaodi.jpg', 				1,	-1, 	2,	'400-034-5888'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('京广速递',	'84',	'J', 	 	'JingGuang', 			'/pac_images/jinguangsudikuaijian.jpg',	1,	-1, 	2,	'0769-83660666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('凤凰快递',	'86',	'F', 	 	'FengHuang', 			'/pac_images/fenghuang.jpg', 			1,	-1, 	2,	'010-85826200'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('城联速递',	'87',	'C', 	 	'ChengLian', 			'/pac_images/chenglian.jpg', 			1,	-1, 	2,	'029-89113508'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('信丰物流',	'90',	'X', 	'XinFeng', 				'/pac_images/xinfengwuliu.jpg', 		1,	-1, 	2,	'400-830-6333'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('FedEx',		'91',	'F', 	'lianbang', 			'/pac_images/fedex.jpg', 				1,	-1, 	2,	'400-886-1888'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('一邦速递',	'92',	'Y', 	'YiBang', 				'/pac_images/yibangwuliu.jpg', 			1,	-1, 	2,	'400-800-0666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('快捷速递',	'93',	'K', 	 	'KuaiJie', 				'/pac_images/kjsd.jpg', 				1,	-1,		2,	'400-830-4888'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('立即送',		'94',	'L', 	'LiJiSong', 			'/pac_images/lijisong.jpg', 			1, 	-1, 	2,	'400-028-5666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('国通快递',	'95',	'G', 	'guotong', 				'/pac_images/guotong.jpg', 				1,	-1, 	2,	'400-1111-123'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('安捷快递',	'96',	'A', 	 	'AnJie', 				'/pac_images/anjie.jpg', 				1,	-1, 	2,	''				)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('中铁快运',	'97',	'Z', 	'ZhongTie', 			'/pac_images/zhongtiewuliu.jpg', 		1,	-1, 	2,	'95572'			)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('全日通',		'98',	'Q', 	'QuanRiTong', 			'/pac_images/quanritongkuaidi.jpg', 	1,	-1, 	2,	'020-86298999'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('恒路物流',	'99',	'H', 	 	'HengLu', 				'/pac_images/hengluwuliu.jpg', 			1,	-1, 	2,	'400-182-6666'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('云物通',	 	'106',	'Y', 	'YunWuTong', 			'/pac_images/yunwutong.jpg', 			1,	-1, 	2,	'400-836-1116'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('跨越速运',	'107',	'K', 	'KuaYueSuYun', 			'/pac_images/kuayuesuyun.jpg', 			1,	-1, 	2,	'400-809-8098'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('百世快运',	'108',	'B', 	'quanjitong', 			'/pac_images/quanjitong.jpg', 			1,	-1, 	2,	'400-8856-561'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('DPEX中国',	'111',	'D', 	 	'dpex', 				'/pac_images/dpex.jpg', 				1,	-1, 	2,	'021-64659883'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('广东邮政',	'112',	'G', 	 	'GuangDongYouZheng',	'/pac_images/guangdongyouzhengwuliu.jpg',	1, 	-1, 	2,	'11183'			)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('海盟物流',	'113',	'H', 	 	'HaiMeng', 				'/pac_images/haimeng.jpg', 				1,	-1, 	2,	'400-080-6369'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('海外环球',	'114',	'H', 	'HaiWaiHuanQiu',		'/pac_images/haiwaihuanqiu.jpg',			1, 	-1, 	2,	'010-59790107'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('蓝镖快递',	'115',	'L', 	 	'LanBiao', 				'/pac_images/lanbiaokuaidi.jpg', 		1,	-1, 	2,	'0769-82898999'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('门对门',		'116',	'M', 	'MenDuiMen', 			'/pac_images/menduimen.jpg', 			1,	-1, 	2,	'400-700-7676'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('通成物流',	'117',	'T', 	 	'TongCheng', 			'/pac_images/tongcheng.jpg', 			1,	-1, 	2,	''				)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('通和天下',	'118',	'T', 	 	'TongHeTianXia', 		'/pac_images/tonghetianxia.jpg', 		1,	-1, 	2,	'400-0056-516'	)"
			);

			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('腾讯达',	 	'119',	'T', 	'TengXunDa', 			'/pac_images/tengxunda.jpg', 			1,	-1, 	2,	'010-52429369'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('伍圆速递',	'120',	'W', 	 	'WuYuan', 				'/pac_images/wuyuan.jpg', 				1,	-1, 	2,	'0592-5050535'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('鑫飞鸿',		'121',	'X', 	'XinFeiHong', 			'/pac_images/xinhongyukuaidi.jpg', 		1,	-1, 	2,	'020-61249033'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('源伟丰',	 	'122',	'Y', 	'YuanWeiFeng', 			'/pac_images/yuanweifeng.jpg', 			1,	-1, 	2,	'400-601-2228'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('元智捷诚',	'123',	'Y', 	'YuanZhiJieCheng', 		'/pac_images/yuanzhijiecheng.jpg', 		1,	-1, 	2,	'400-081-2345'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('越丰物流',	'124',	'Y', 	'YueFeng', 				'/pac_images/yuefengwuliu.jpg', 		1,	-1, 	2,	'852-23909969'	)"
			);
			
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('一统飞鸿',	'125',	'Y', 	'YiTongFeiHong', 		'/pac_images/yitongfeihong.jpg', 		1,	-1, 	2,	'010-87308631'	)"
			);
			
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('忠信达',	 	'126',	'Z', 	'ZhongXinDa', 			'/pac_images/zhongxinda.jpg', 			1,	-1, 	2,	'400-646-6665'	)"
			);
			
			// The only _type 3 row, and the only seed row with _valid -1; every other row has
			// _valid 1.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('其他',		'127',	'#', 	'oth', 					'/pac_images/other.jpg', 				-1,	-1, 	3,	''				)"
			);

			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel)" +
					" VALUES ('日昱快递',	'129',	'R', 	'riyu', 				'/pac_images/riyu.jpg', 				1,	-1, 	2,	'400-882-0800'	)"
			);
		} 
		catch (Exception e)
		{
			if (MbConstant.DEBUG) e.printStackTrace();
		}
	}
	
	/**
	 * newcategory holds a three-level category tree in which each row carries all three levels. A
	 * main or sub id can therefore repeat across rows, which is why getNewCategoryName adds limit
	 * 1 for those levels. setCommodityCategorys refills the table.
	 */
	private void createNewCategoryTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS newcategory");
		db.execSQL("CREATE TABLE IF NOT EXISTS newcategory " +
				"(main_id integer, main_name varchar, sub_id integer, sub_name varchar, thirdsub_id integer, thirdsub_name varchar)" 
		);
	}
	
	/**
	 * Drops and reseeds mb_tmp, the key/value table getData reads, with _type as the key and _data
	 * as the value. Ten rows are inserted: the first two hold '0', and the rest hold fixed hex
	 * strings under the single-letter keys 'a' to 'h'.
	 */
	private void createWcctmpTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS mb_tmp");
		db.execSQL("CREATE TABLE IF NOT EXISTS mb_tmp " +
				"( _data varchar, _type varchar)" 
		);
		
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '0', 'Wcc')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '0', 'sina')");	
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '78CCCC9F21A3F14F2C4875A690D0470CACD1150159D0035FCAEF2028DDC2BF82', 'a')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '48CD7DBF21B2494E24015527B051C79182330181A940E5D5CAEF2028DDC2BF82', 'b')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '48CD7DBF21B2414E24015527B051C791AAD3190119D04545CAEF2028DDC2BF82', 'c')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( 'D0FC658EA192F14624015527B051C7910223180138C0C85484E3642A91C0F186', 'd')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '48CD7DB721B2414E24015527B051C791F2CF4D0501905155CAEF2028DDC2BF82', 'e')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '70EC7D1FA0A3C17F34115D2F8460C744BCC10B070D905F11CAEF2028DDC2BF82', 'f')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '78EC7D1FA0A3C17F34105D2F84604644AC931D0959D04341CAEF2028DDC2BF82', 'g')");
		db.execSQL("INSERT INTO mb_tmp" +
				" ( _data, _type) VALUES " +
				"( '70EC7D17A0A3C97F34107D0F844047C4FAC7450D01905B5FCAEF2028DDC2BF82', 'h')");
		
		if (MbConstant.DEBUG) Log.e(TAG, "Database, onCreate mb_tmp table Success");
	}
	
	/**
	 * Drops and reseeds Wcc_mall with fifteen rows. mall_id is declared integer but is given
	 * quoted strings; SQLite's integer affinity stores text such as '36' as the integer 36. Two
	 * names keep a trailing space inside the quotes, so an exact match on them must include that
	 * space.
	 */
	private void createMallTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS Wcc_mall");
		db.execSQL("CREATE TABLE IF NOT EXISTS Wcc_mall " +
				"(mall_name varchar,mall_id integer)" 
		);
		//create all of mall here
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '沃尔玛', '1')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '家乐福', '2')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '卜蜂莲花', '4')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '好又多', '9')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '大润发', '17')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '易买得', '18')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '欧尚', '23')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '世纪联华', '24')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '麦德龙', '30')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '屈臣氏 ', '36')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '人人乐', '101')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '百佳', '269')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '华润万家', '304')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '乐天玛特 ', '306')");
		db.execSQL("INSERT INTO Wcc_mall" +
				" ( mall_name, mall_id) VALUES " +
				"( '万宁', '344')");
	}

	/**
	 * searchkeywords keeps the type number as text in _type, which is why the keyword methods
	 * compare it against quoted values.
	 */
	private void createSearchKeyWordsTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS searchkeywords");
	
		db.execSQL("CREATE TABLE IF NOT EXISTS searchkeywords " +
				"(_keyword varchar, _type varchar, _createtime varchar)" 
		);
	}
	
	/**
	 * brandid is a NOT NULL primary key, so inserting a second row with the same brandid fails.
	 */
	private void createBrandTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS brand");
	
		db.execSQL("CREATE TABLE IF NOT EXISTS brand " +
				"(brandid varchar NOT NULL PRIMARY KEY, brandname varchar, imgurl varchar, pinyin varchar, type integer DEFAULT 0, couponinfo varchar)" 
		);
	}
	
	/**
	 * Rebuilds cardcategory with twelve fixed rows whose text id and integer flag carry the same
	 * number. getCardCategoryName and getCardCategoryType translate between id and name through
	 * this table, and the image URLs point at bundled asset files.
	 */
	private void createCardCategoryTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS cardcategory");
		db.execSQL("CREATE TABLE IF NOT EXISTS cardcategory " +
				"(id varchar, name varchar, imgurl varchar, flag integer)" 
		);
		
		//init insert
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '1', '会员卡', 'file:///assets/huiyuanka_v2.png', 1)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '2', '保修卡', 'file:///assets/baoxiuka_v2.png', 2)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '3', '购物清单', 'file:///assets/gouwuqingdan_v2.png', 3)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '4', '缴费单', 'file:///assets/jiaofeidan_v2.png', 4)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '5', '医疗卡', 'file:///assets/yiliaoka_v2.png', 5)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '6', '食谱单', 'file:///assets/shipudan_v2.png', 6)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '7', '保险单', 'file:///assets/baoxiandan_v2.png', 7)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '8', '优惠券', 'file:///assets/youhuiquan_v2.png', 8)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '9', '发票', 'file:///assets/fapiao_v2.png', 9)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '10', '交通票', 'file:///assets/jiaotongpiao_v2.png', 10)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '11', '门票', 'file:///assets/menpiao_v2.png', 11)");
		db.execSQL("INSERT INTO cardcategory" +
				" (id, name, imgurl, flag) " +
				"VALUES ( '12', '其他', 'file:///assets/qita_v2.png', 12)");
	}
	
	/**
	 * Unlike the other helpers, this one does not drop first, so an existing usercard table keeps
	 * its rows.
	 */
	private void createUserCardTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("CREATE TABLE IF NOT EXISTS usercard " +
				"(_md5 varchar, _urid varchar, _id varchar, _name varchar, _cardnuWccer varchar, _phonenuWccer varchar, _createtime varchar, _cardtype varchar, _remarks varchar, _status integer default -1, _updatetime varchar)" );
	}
	
	/**
	 * tipoff rows are matched by the _urid and _md5 pair, the pair deleteTipOff removes by;
	 * _status defaults to -1.
	 */
	private void createTipoffTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS tipoff");
		db.execSQL("CREATE TABLE IF NOT EXISTS tipoff " +
				"(_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)" );
	}
		
	/**
	 * tmpimage rows are grouped by _urid and the owner key in _md5. Column order is _md5, _urid,
	 * _imgurl, _imgpath, _status, _type, _index, _extra, and getUnUploadedPic and
	 * getUploadedExtras read by these positions, so reordering the columns would break them. Rows
	 * at _status -1 are what getUnUploadedPic returns; updatePic sets 7 when it stores the remote
	 * URL, and getUploadedExtras can move a row on to 11.
	 */
	private void createTmpImageTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS tmpimage");
		db.execSQL("CREATE TABLE IF NOT EXISTS tmpimage " +
				"(_md5 varchar, _urid varchar, _imgurl varchar, _imgpath varchar, _status integer default -1, _type integer, _index integer default -1, _extra varchar)" );
	}
	
	/**
	 * poster rows are removed one at a time by _id through deletePoster.
	 */
	private void createPosterTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS poster");
		db.execSQL("CREATE TABLE IF NOT EXISTS poster " +
				"(_id varchar, _mallname varchar, _cityname varchar, _timespan varchar, _deadline varchar, _imgurl varchar, _createtime varchar)" );
	}
		
	/**
	 * _id autoincrements; _sheetId defaults to -1 and _buyed to 0.
	 */
	private void createArticleTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS article");
		db.execSQL("CREATE TABLE IF NOT EXISTS article " +
				"(_id integer primary key autoincrement, _type integer default 1, _sheetId integer default -1, _name varchar, _barcode varchar, _price double, _count integer, _buyed integer default 0, _pkid varchar)" );
	}

	/**
	 * _sheetId autoincrements. The column set matches what the ALTER branches for versions 35 to
	 * 52 in onUpgrade produce.
	 */
	private void createBillTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS bill");
		db.execSQL("CREATE TABLE IF NOT EXISTS bill " +
				"(_sheetId  integer primary key autoincrement, _name varchar, _amount varchar, _updatetime varchar, _allcount varchar, _donecount integer default 0," +
				" _iscompleted integer default 1, _address varchar, _remindertime varchar, _isreminderon integer default 0)" );
	}
	
	/**
	 * exposurefake has the same column layout as tipoff, which lets deleteTipOff use the same
	 * _urid and _md5 condition on either table.
	 */
	private void createExposureFakeTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS exposurefake");
		db.execSQL("CREATE TABLE IF NOT EXISTS exposurefake " +
				"(_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)" );
	}
	
	/**
	 * commonstores keeps three time stamps per _stid, which the store time stamp methods read and
	 * write. There is no key constraint, so inserting the same _stid twice gives two rows.
	 */
	private void createCommonStoresTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS commonstores");
		db.execSQL("CREATE TABLE IF NOT EXISTS commonstores " +
				"(_stid varchar, _updatetime varchar, _protime varchar, _distime varchar, _inserttime varchar, _cityid varchar)" );
	}
	
	private void createLuxuryCollectionTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS luxuryCollection");
		db.execSQL("CREATE TABLE IF NOT EXISTS luxuryCollection " +
				"(_tpId varchar, _tpName varchar, _version varchar, _desc varchar, _downloadUrl varchar, _styleUrl varchar, _imageUrl varchar, _time varchar)" );
	}
	
	/**
	 * orderfold stores one fold flag per _orderid, written by the update-then-insert in
	 * updateOrderFold; _fold defaults to 0.
	 */
	private void createOrderFoldTable(SQLiteDatabase db)
	{
		if (db == null) return;
		
		db.execSQL("DROP TABLE IF EXISTS orderfold");
		db.execSQL("CREATE TABLE IF NOT EXISTS orderfold " +
				"(_orderid varchar, _fold integer default 0)");
	}
	
	/**
	 * Closes through SQLiteOpenHelper, then closes the kept handle, and clears the singleton so
	 * later getInstance calls build a new helper rather than return a closed one.
	 */
	@Override
	public void close()
	{
		super.close();
		
		if (database != null) database.close();
		
		instance = null;
	}  

	/**
	 * Counts cart rows whose _type is any of the given values. The ints are joined into an IN
	 * list: types 1 and 2 build "1,2", so the query ends with where _type in (1,2). Returns 0 for
	 * no types, no handle, or any exception.
	 */
	public int getShoppingCartNumbytype(int... types)
	{
		int result = 0;
		if (types == null || types.length <= 0) return result;
		StringBuffer args = new StringBuffer();
		for (int type: types)
		{
			args.append(type);
			args.append(",");
		}
		// Removes the trailing comma left by the loop; types is non-empty here, so the buffer
		// always ends with one.
		args.deleteCharAt(args.length() - 1);
		
		String sql = "select count(*) from shoppingcart where _type in (" + args + ")";
		try
		{
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, null);
				
				if (cursor.moveToNext()) { result = cursor.getInt(0); }
				
				cursor.close();
			}
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	/**
	 * With no types, every cart row is deleted; otherwise the same joined IN list as in
	 * getShoppingCartNumbytype limits the delete to those _type values.
	 */
	public void clearShoppingCart(int... types)
	{
		String sql = "delete from shoppingcart";
		
		if (types != null && types.length > 0)
		{
			StringBuffer args = new StringBuffer();
			
			for (int type: types)
			{
				args.append(type);
				args.append(",");
			}
			
			args.deleteCharAt(args.length() - 1);
			
			sql = "delete from shoppingcart where _type in (" + args + ")";
		}
		
		if (database != null)
		{
			try 
			{
				database.execSQL(sql);
			} 
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "clearShoppingCart exception:" + e.toString());
			}
		}
	}
	
	/**
	 * True when at least one cart row has this _key. False for a null key, a null handle, or an
	 * exception.
	 */
	public boolean inShoppingCartByKey(String Key)
	{
		boolean exist = false;
		
		if (database != null && Key != null)
		{
			try
			{
				String sql = "select * from shoppingcart where _key = ?";
			
				Cursor cursor = database.rawQuery(sql, new String[] { Key }); 
				if (cursor.moveToNext()) {
					exist = true;
				}
				cursor.close();
			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "inShoppingCart exception:" + e.toString());
			}
		}
		
		return exist;
	}
	
	/**
	 * Same check as inShoppingCartByKey, but on _barcode.
	 */
	public boolean inShoppingCartByBarcode(String barcode)
	{
		boolean exist = false;
		
		if (database != null && barcode != null)
		{
			try 
			{
				String sql = "select * from shoppingcart where _barcode = ?";
				
				Cursor cursor = database.rawQuery(sql, new String[] { barcode }); 
				
				if (cursor.moveToNext()) {
					exist = true;
				}
				
				cursor.close();				
			} 
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "inShoppingCart exception:" + e.toString());
			}
		}
		
		return exist;
	}	

	/**
	 * Deletes every cart row with this _key; exceptions are logged only in debug builds.
	 */
	public void deleteShoppingCartByKey(String key)
	{
		if (database != null && key != null)
		{
			try 
			{
				database.execSQL("delete from shoppingcart where _key = ?", new Object[] { key });
			} 
			catch (Exception e) 
			{
				if (MbConstant.DEBUG) Log.e(TAG, "deleteShoppingCartByKey exception:" + e.toString());
			}			
		}
	}
	
	/**
	 * Moves a company into the first group. _type becomes 1 and _index becomes the current time in
	 * milliseconds, far above the 20 to 1 range of the seeded rows, so the most recently promoted
	 * name comes first when sorting by _index descending. Every row with this _name changes, and
	 * nothing happens for a name that fails Validator.isEffective.
	 */
	public void add2TopExpressCompany(String name)
	{
		if (database == null || !Validator.isEffective(name)) return;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_index", new Date().getTime());
			values.put("_type", 1); 
			database.update("expresscom", values, "_name = ?", new String[] { name });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets _type back to 2 but leaves _index as it is; a later add2TopExpressCompany overwrites it
	 * anyway.
	 */
	public void deleteTopExpressCompany(String name)
	{
		if (database == null || !Validator.isEffective(name)) return;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_type", 2); 
			database.update("expresscom", values, "_name = ?", new String[] { name });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry is matched against _barcode. All deletes run in one transaction, so an exception
	 * on any of them rolls back the earlier ones too.
	 */
	public void deleteScanHist(ArrayList<String> DeleteIds)
	{
		if (database == null || DeleteIds == null) return;
			
		database.beginTransaction();
	
		try 
		{
			for (String id : DeleteIds)
			{
				database.execSQL("delete from scanhist where _barcode = ?", new Object[] { String.valueOf(id) });
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * _type holds text, so the int is quoted into the SQL: type 3 becomes where _type = '3'.
	 */
	public void deleteSearchHistByType(int searchType)
	{
		if (database != null)
		{
			database.beginTransaction();
			try
			{
				database.execSQL("delete from searchhist where _type = '" + searchType + "'");
				database.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes search history rows by _keyword, one statement per entry, inside one transaction
	 * that rolls back as a whole on an exception.
	 */
	public void deleteSearchHist(ArrayList<String> DeleteIds)
	{
		if (database == null || DeleteIds == null) return;
			
		database.beginTransaction();
	
		try 
		{
			for (String id : DeleteIds)
			{
				database.execSQL("delete from searchhist where _keyword = ?", new Object[] { id });
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Each entry has the form "expressid,companycode". When the code part passes
	 * Validator.isEffective, both columns must match; otherwise only rows whose _excompanycode is
	 * null are removed. String.split drops trailing empty parts, so "123," gives one part and is
	 * skipped like a null entry, while "123,ABC" deletes rows with _expressid 123 and
	 * _excompanycode ABC.
	 */
	public void deleteExpressHist(ArrayList<String> Deletekeys)
	{
		if (database == null || Deletekeys == null) return;
			
		database.beginTransaction();

		try
		{
			//expressid,excompanycode
			for (String key : Deletekeys) 
			{
				if (key == null) continue;
				String[] args = key.split(",");
				if (args.length < 2) continue;
				String selection = "_expressid = ? and _excompanycode is null";
				Object[] bindArgs = new Object[] { args[0] };
				if (Validator.isEffective(args[1]))
				{
					selection = "_expressid = ? and _excompanycode = ?";
					bindArgs = new Object[] { args[0], args[1] };
				}
				
				database.execSQL("delete from expresshist where " + selection, bindArgs);
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			database.endTransaction();
		}
	}

	/**
	 * Returns each store as "store_name@store_id", the format addStoresByCityAndMall splits. The
	 * list is empty when no row matches or the handle is null.
	 */
	public List<String> getStoresByCityAndMall(String CityId, String MallId)
	{
		String sql = "select store_name, store_id from Wcc_store where city_id = ? and mall_id = ?"; 
		List<String> list = new ArrayList<String>();
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(CityId), String.valueOf(MallId) });
			while (cursor.moveToNext()) {
				String mall = cursor.getString(0) + "@" + cursor.getString(1);
				list.add(mall);	
			} 
			cursor.close();
		}
		return list;
	}	
	
	/**
	 * Inserts one Wcc_store row per "name@id" entry inside a single transaction. "A@12" stores
	 * name A and id 12. An entry with no '@' throws on strs[1] before insert, and the inner catch
	 * skips just that entry. Existing rows are not removed first, so calling twice with the same
	 * list duplicates them.
	 */
	public void addStoresByCityAndMall(String CityId, String MallId, List<String> list)
	{
		if (list == null || database == null) return;
		
		database.beginTransaction();
	
		try 
		{
			// One ContentValues is reused; clear() empties it before each row, so no value from
			// the previous entry carries over.
			ContentValues values = new ContentValues();
			for (String s : list)
			{
    			try 
    			{
    				String[] strs = s.split("@");
        			if (Validator.isEffective(strs[0])) 
        			{
        				values.clear();
        				values.put("city_id", CityId);
        				values.put("mall_id", MallId);
        				values.put("store_name", strs[0]);
        				values.put("store_id",strs[1]);
        				database.insert("Wcc_store", null, values);
        			}
    			} 
    			catch (Exception e) {}
			}
			
			database.setTransactionSuccessful();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Updates first and inserts only when no row changed, so each _maincateid keeps a single row
	 * as long as writes go through here.
	 */
	public void putMainCateImageUrl(String mainId, String imgurl)
	{
		try
		{
			if (database == null || mainId == null) return;
			
			ContentValues values = new ContentValues();
			
			values.put("imgurl", imgurl);
			int row = database.update("maincate_imageurl", values, "_maincateid = ?", new String[] { mainId });
			
			if (row <= 0)
			{
				values.put("_maincateid", mainId);
				database.insert("maincate_imageurl", null, values);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored image URL for a main category, or null when none is stored or the handle
	 * is null.
	 */
	private String getMainCateImageUrl(String mainId)
	{
		String sql = "select imgurl from maincate_imageurl where _maincateid = ?";
		
		String imgurl = null;
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(mainId) });
	
			if (cursor.moveToNext()) imgurl = cursor.getString(0);
			
			cursor.close();
		}
		
		return imgurl;
	}
	
	/**
	 * Looks up the name at the most specific level given: a third-level id wins over a sub id,
	 * which wins over a main id. Example: with thirdsub_id empty and sub_id "5", it selects
	 * sub_name where sub_id = 5 limit 1. With no usable id the sql stays empty and null is
	 * returned; on an empty cursor getString throws, and the catch leaves the result null.
	 */
	public String getNewCategoryName(String mainCate_id, String sub_id, String thirdsub_id)
	{
		String sql = "";
		String table = "newcategory";
		
		String arg = null;
		
		if (Validator.isEffective(thirdsub_id)) { sql = "select thirdsub_name from " + table + " where thirdsub_id = ?"; arg = thirdsub_id; }
		else if (Validator.isEffective(sub_id)) { sql = "select sub_name from " + table + " where sub_id = ? limit 1"; arg = sub_id; }
		else if (Validator.isEffective(mainCate_id)) { sql = "select main_name from " + table + " where main_id = ? limit 1"; arg = mainCate_id; }
		
		String result = null;
		
		if (database != null && !"".equals(sql))
		{
			Cursor cursor = database.rawQuery(sql, new String[] { arg });

			try 
			{
				cursor.moveToNext();
				result = cursor.getString(0);
			} 
			catch (Exception e){}
		
			cursor.close();
		}
		
		return result;
	}

	/**
	 * Replaces all of newcategory: it deletes every row, then inserts one row per string. Each
	 * string is pasted between the parentheses of VALUES and must list six SQL literals in column
	 * order, for example 1,'a',2,'b',3,'c'. A bad row is printed and skipped while the others
	 * stay, and the delete and the inserts commit together.
	 */
	public void setCommodityCategorys(List<String> values)
	{
		if (database != null && values != null)
		{
			database.beginTransaction();
			try
			{
				database.execSQL("delete from newcategory");
				
				for (String value: values)
				{
					try
					{
						database.execSQL("insert into newcategory values (" + value + ")");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				database.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				database.endTransaction();
			}
		}
	}

	/**
	 * Upload type 6 deletes from tipoff and type 11 from exposurefake, both by _urid and _md5. For
	 * any other type no statement is chosen, and the catch absorbs the failed call.
	 */
	public void deleteTipOff(String urid, String Md5, int uploadFileType)
	{
		String sql = null;
		
		if (uploadFileType == 6)
		{
			sql = "delete from tipoff where  _urid = ? and _md5 = ?";
		}
		
		if (uploadFileType == 11)
		{
			sql = "delete from exposurefake where  _urid = ? and _md5 = ?";
		}

		try 
		{
			database.execSQL(sql, new Object[] { String.valueOf(urid), String.valueOf(Md5) });
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds every image in the list through the five-argument addPic, with status 1 and index -1.
	 * Returns false only for a null list, not when a single insert fails.
	 */
	private boolean addPics(String urid, String key, List<ImageAble> infos, int type)
	{
		boolean ok = true;
		
		if (infos == null)
		{
			ok = false;
		}
		else
		{
			for (ImageAble info : infos)
			{
				addPic(urid, key, info, type, 1);
			}
		}
		
		return ok;
	}
	
	/**
	 * Local images get status -1, the value getUnUploadedPic looks for; the others get 7, the
	 * value updatePic writes once a remote URL is known. Each row's _index is its position in the
	 * list, which keeps the order. Returns false only for a null list.
	 */
	private boolean addPics(String urid, String key, List<ImageAble> infos, int type, boolean isLocal)
	{
		if (infos == null) return false;
		int imgStatus;
		if (isLocal) imgStatus = -1;
		else imgStatus = 7;
		
		int size = infos.size();
		for (int i = 0; i < size; i++) 
		{
			ImageAble info = infos.get(i);
			addPic(urid, key, info, type, imgStatus, i);
		}
		
		return true;
	}
	
	/**
	 * Overload that stores _index -1.
	 */
	private boolean addPic(String urid, String key, ImageAble info, int type, int status)
	{
		return addPic(urid, key, info, type, status, -1);
	}
	
	/**
	 * Inserts one tmpimage row from an ImageAble. Nothing is stored when info is null or its file
	 * path fails Validator.isEffective. _imgurl is set only when the full URL passes the same
	 * check and otherwise stays NULL. "" + key turns a null key into the text "null", the same
	 * text String.valueOf produces in the lookup and delete methods.
	 */
	private boolean addPic(String urid, String key, ImageAble info, int type, int status, int index)
	{
		boolean ok = false;
		
		if (info == null || !Validator.isEffective(info.getImageFilePath())) return ok;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_imgpath", info.getImageFilePath());
			
			if (Validator.isEffective(info.getFullImageUrl())) 
			{
				values.put("_imgurl", info.getFullImageUrl());
			}
			
			values.put("_md5", "" + key);
			values.put("_urid", urid);
			values.put("_status", status);
			values.put("_type", type);
			values.put("_index", index);
			
			database.insert("tmpimage", null, values);
			
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}	
	
	/**
	 * Inserts a tmpimage row with no _status, so the column default -1 applies and
	 * getUnUploadedPic will return it. For type 102, an index such as 5 or -3 is stored as -1.
	 */
	public boolean addPic(String urid, String key, String filePath, int type, int index)
	{
		boolean ok = false;
		
		try
		{
			// type 102 only keeps index 0 or 1
			if (102 == type && (index < 0 || index >= 2))
			{
				index = -1;
			}
			
			ContentValues values = new ContentValues();
			values.put("_imgpath", filePath);

			values.put("_md5", "" + key);
			values.put("_urid", urid);
			values.put("_type", type);
			values.put("_index", index);
			
			database.insert("tmpimage", null, values);
			
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Same as the five-argument form with index -1.
	 */
	public boolean addPic(String urid, String key, String filePath, int type)
	{
		return this.addPic(urid, key, filePath, type, -1);
	}
	
	/**
	 * type is pasted into the SQL as an int, while urid and the path are bound. Returns true
	 * whenever the statement ran, even if no row matched.
	 */
	public boolean deletePic(String urid, int type, String filePath)
	{
		boolean ok = false;
		
		String sql = "delete from tmpimage where  _urid = ? and _type = " + type + " and _imgpath = ?";
		try 
		{
			database.execSQL(sql, new Object[] { String.valueOf(urid), String.valueOf(filePath) });
			ok = true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Removes the row matching urid, owner key and local path. True means the statement ran, not
	 * that a row was deleted.
	 */
	public boolean deletePic(String urid, String key, String filePath)
	{
		boolean ok = false;
		
		String sql = "delete from tmpimage where  _urid = ? and _md5 = ? and _imgpath = ?";
		try 
		{
			database.execSQL(sql, new Object[] { String.valueOf(urid), String.valueOf(key), String.valueOf(filePath) });
			ok = true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Same as the deletePic that takes a key, but matches the remote _imgurl instead of the local
	 * path.
	 */
	public boolean deletePicByImgurl(String urid, String key, String imgurl)
	{
		boolean ok = false;
		
		String sql = "delete from tmpimage where  _urid = ? and _md5 = ? and _imgurl = ?";
		try 
		{
			database.execSQL(sql, new Object[] { String.valueOf(urid), String.valueOf(key), String.valueOf(imgurl) });
			ok = true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Removes all images of one type for the given urid and key.
	 */
	public boolean deletePics(String urid, String key, int type)
	{
		boolean ok = false;
		
		String sql = "delete from tmpimage where  _urid = ? and _md5 = ? and _type = " + type;
		try 
		{
			database.execSQL(sql, new Object[] { String.valueOf(urid), String.valueOf(key) });
			ok = true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}	
	
	/**
	 * Moves all images of a type from oldkey to newkey by rewriting _md5; their status and index
	 * stay as they are.
	 */
	public boolean updatePics(String urid, String oldkey, String newkey, int type)
	{
		boolean ok = false;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_md5", newkey);
			database.update("tmpimage", values, "_urid = ? and _md5 = ? and _type = " + type, new String[] { String.valueOf(urid), String.valueOf(oldkey) });
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Writes the same _extra text on every image of the type under this urid and key;
	 * getUploadedExtras only returns rows whose _extra is set.
	 */
	public boolean updatePicsExtra(String urid, String key, int type, String extra)
	{
		boolean ok = false;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_extra", extra);
			database.update("tmpimage", values, "_urid = ? and _md5 = ? and _type = " + type, new String[] { String.valueOf(urid), String.valueOf(key) });
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Records the remote URL for the local file and sets status 7, which takes the row out of
	 * getUnUploadedPic's -1 filter.
	 */
	public boolean updatePic(String urid, String key, String filePath, String newFileUrl)
	{
		boolean ok = false;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_imgurl", newFileUrl);
			values.put("_status", 7);
			database.update("tmpimage", values, "_urid = ? and _md5 = ? and _imgpath = ?", new String[] { String.valueOf(urid), String.valueOf(key), String.valueOf(filePath) });
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Sets a status on the rows matched by remote URL; getUploadedExtras uses it to write 11.
	 */
	public boolean updatePic(String urid, String key, String fileUrl, int status)
	{
		boolean ok = false;
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("_status", status);
			database.update("tmpimage", values, "_urid = ? and _md5 = ? and _imgurl = ?", new String[] { String.valueOf(urid), String.valueOf(key), String.valueOf(fileUrl) });
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * True when at least one image of the type exists for urid and key, whatever its status.
	 */
	public boolean hasPics(String urid, String key, int type)
	{
		String sql = "select * from tmpimage where  _urid = ? and _md5 = ? and _type = " + type + " limit 1";
		
		boolean result = false;
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(urid), String.valueOf(key) });
			
			if (cursor.moveToNext()) result = true;
			
			cursor.close();
		}
	
		return result;
	}
	
	/**
	 * Picks one row still at status -1 for this urid and type; column 3 is _imgpath and column 0
	 * the owner key. If that file no longer exists on disk, the row is deleted by path so the next
	 * call moves on, but this call still returns the UploadInfo for the missing file. Returns null
	 * when nothing is pending or the query fails.
	 */
	public UploadInfo getUnUploadedPic(String urid, int type)
	{
		UploadInfo upload = null;
		String sql = "select * from tmpimage where  _urid = ? and _status = -1 and _type = " + type + " limit 1";
		try 
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(urid) });
			
			if (cursor.moveToNext())
			{
				String filePath = cursor.getString(3);
				upload = new UploadInfo(urid, cursor.getString(0), filePath, type);
			}
			
			cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (upload != null && !FileManager.isFileExist(upload.getFilePath())) this.deletePic(urid, type, upload.getFilePath());
		
		return upload;	
	}
	
	/**
	 * Same as the two-argument form, but limited to one owner key, which it passes to UploadInfo
	 * unchanged.
	 */
	public UploadInfo getUnUploadedPic(String urid, String key, int type) 
	{
		UploadInfo upload = null;
		String sql = "select * from tmpimage where  _urid = ? and _md5 = ? and _status = -1 and _type = " + type + " limit 1";
		try 
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(urid), String.valueOf(key) });
			
			if (cursor.moveToNext())
			{
				String filePath = cursor.getString(3);
				upload = new UploadInfo(urid, key, filePath, type);
			}
			
			cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (upload != null && !FileManager.isFileExist(upload.getFilePath())) this.deletePic(urid, type, upload.getFilePath());
		
		return upload;		
	}
	
	/**
	 * Finds one uploaded row (status 7) that has _extra text for this urid and type. It returns
	 * that row with the remote URL from column 2, the extras from column 7 and status 11. When
	 * using is true and the URL is usable, updatePic also sets the row itself to 11, so the next
	 * call no longer matches it; with using false, the same row keeps being returned.
	 */
	public UploadInfo getUploadedExtras(String urid, int type, boolean using)
	{
		UploadInfo upload = null;
		String sql = "select * from tmpimage where  _urid = ? and _status = 7 and _extra is not null and _type = " + type + " limit 1";
		try 
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(urid) });
			
			if (cursor.moveToNext())
			{
				String filePath = cursor.getString(3);
				String key = cursor.getString(0);
				String Extra = cursor.getString(7);
				if (Validator.isEffective(Extra))
				{
					upload = new UploadInfo(urid, key, filePath, type);
					upload.setResourceUrl(cursor.getString(2));
					upload.setExtrasParams(cursor.getString(7));
					upload.setStatus(11);
				}
			}
			
			cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (upload != null && using && Validator.isEffective(upload.getResourceUrl()))
		{
			this.updatePic(urid, upload.getHolderKey(), upload.getResourceUrl(), 11);
		}
		
		return upload;
	}
	
	/**
	 * Deletes addresses by their _md5 key; a null key does nothing.
	 */
	public void deleteAddressByKey(String addrKey)
	{
		if (addrKey != null)
		{
			try 
			{ 
				database.execSQL("delete from useraddress where  _md5 = ?", new Object[] { addrKey });
			} 
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "deleteAddress   exception:" + e.toString());
			}
		}
	}
	
	/**
	 * Same as deleteAddressByKey, but on _secondkey.
	 */
	public void deleteAddressBySecondKey(String secondAddrKey)
	{
		if (secondAddrKey != null)
		{
			try 
			{ 
				database.execSQL("delete from useraddress where  _secondkey = ?", new Object[] { secondAddrKey });
			} 
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "deleteAddress   exception:" + e.toString());
			}
		}
	}
	
	/**
	 * Deletes every address saved under urid.
	 */
	public void deleteAddress(String urid)
	{
		try 
		{ 
			database.execSQL("delete from useraddress where  _urid = ?", new Object[] { String.valueOf(urid) });
		} 
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "deleteAddress _urid, exception:" + e.toString());
		} 
	}
	
	/**
	 * Builds the query from type and a status bit mask. Type 0 means any type; bit 0x1 selects
	 * status 1 and bit 0x2 status 2. Type 0 with status 0 lists every job not at status 4; type 0
	 * with status 3 gives where status = 1 or status = 2; type 5 with status 2 gives where type =
	 * 5 and (status = 2). Rows come newest first by time and are read by column position, from url
	 * at 1 to filemd5 at 10.
	 */
	public List<DownloadJobInfo> getJobs(int type, int status)
	{
		if (MbConstant.DEBUG) 
		{
			Log.i(TAG, "getJobs :: type = " + type + ", state = " + status);
		}
		
		List<DownloadJobInfo> list = new ArrayList<DownloadJobInfo>();
		
		try
		{
			String sql = null;
			
			if (type == 0 && status == 0)
				sql = "select * from downloadjob where status != 4 order by time desc ";
			else if (type != 0 && status == 0)
				sql = "select * from downloadjob where type = " + type + " order by time desc ";
			else if (type == 0 && status != 0)
			{ 
				sql = "select * from downloadjob where ";
				
				boolean isHead = true;
				if ((status & 0x0001) != 0)
				{
					sql += "status = 1";
					isHead = false;
				}
				
				if ((status & 0x0002) != 0)
				{
					if (!isHead) sql += " or ";
					
					sql += "status = 2";
				}
				
				sql += " order by time desc ";				
			}
			else
			{ 
				sql = "select * from downloadjob where type = " + type;
				boolean isHead = true;
				
				if ((status & 0x0001) !=0)
				{
					sql += " and (status = 1";
					isHead = false;
				}
				
				if ((status & 0x0002) != 0) 
				{
					if (!isHead) sql += " or ";
					else sql += " and (";
					
					sql += "status = 2";
				}
				
				sql += ") order by time desc ";
			}
			
			if (MbConstant.DEBUG) 
			{
				Log.i(TAG, "getJobs :: sql = " + sql);
			}
			
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, null);
				
				while (cursor.moveToNext())
				{
					DownloadJobInfo info = new DownloadJobInfo();
					list.add(info);
					info.setOriUrl(cursor.getString(1));
					info.setJobName(cursor.getString(2));
					info.setFileRootDir(cursor.getString(3));
					info.setFileName(cursor.getString(4));
					info.setCurSize(cursor.getLong(5));
					info.setTotalSize(cursor.getLong(6));
					info.checkCurSize();
					info.setStatus(1);
					info.setLastUpdateTime(cursor.getLong(9));
					info.setMD5(cursor.getString(10));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Saves each job through updateJob, with no type recalculation and no deleted flag, all in one
	 * transaction.
	 */
	public void updateJobs(List<DownloadJobInfo> jobs)
	{
		if (database == null || jobs == null) return;
		
		database.beginTransaction();
	
		try 
		{
			for (DownloadJobInfo job : jobs)
			{
				updateJob(job, false, false);
			}
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Updates the row whose md5 column equals DataConverter.getMD5 of the URL's bytes, the same
	 * key putJob writes and deleteJob matches. With checkType, a type of -1 is replaced by 2 for
	 * isMedia, 4 for isDocument, isTxt, isImage or isZip, 1 for isSetupAble and 16 otherwise.
	 * Status becomes 4 when deleted, else 2 when finished and 1 otherwise. A job that has no row
	 * is not inserted here.
	 */
	public void updateJob(DownloadJobInfo info, boolean checkType, boolean deleted)
	{
		try
		{
			if (database != null && info != null)
			{
				ContentValues values = new ContentValues();
	
				values.put("time", info.getLastUpdateTime());
				values.put("jobname", info.getJobName());
				values.put("filename", info.getFileName());
				values.put("dir", info.getFileRootDir());
				values.put("cursize", info.getCurSize());
				values.put("totalsize", info.getTotalSize());
				
				if (MbConstant.DEBUG) 
				{
					Log.d(TAG, "updateJob :: info.getType() = " + info.getType() + ", info.getFileName = " + info.getFileName());
				}
				
				if (checkType)
				{
					if (info.getType() != -1)
					{
						values.put("type", info.getType());
					}
					else
					{
						if (info.isMedia())
							values.put("type", 2);
						else if (info.isDocument() || info.isTxt() || info.isImage() || info.isZip())
							values.put("type", 4);
						else if (info.isSetupAble())
							values.put("type", 1);
						else
							values.put("type", 16);
					}
				}
				
				if (deleted) 
					values.put("status", 4);
				else  
				{
					if (info.isFinished()) 
						values.put("status", 2);
					else 
						values.put("status", 1);
				}
				
				// getBytes uses the platform default charset, so the key depends on it in the same
				// way in every method here.
				database.update("downloadjob", values, "md5 = '" + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'", null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds or refreshes a job. It updates by the URL digest first and inserts only when no row
	 * changed, adding the md5 column on that path. time is now, status is 1, and the type follows
	 * the same -1 rules as updateJob. cursize and totalsize are not written, so a new row leaves
	 * them NULL and an existing row keeps them.
	 */
	public void putJob(DownloadJobInfo info)
	{
		try
		{
			if (database != null && info != null)
			{
				ContentValues values = new ContentValues();
	
				values.put("time", new Date().getTime());
				values.put("jobname", info.getJobName());
				values.put("filename", info.getFileName());
				values.put("dir", info.getFileRootDir());
				values.put("url", info.getOriUrl());
				values.put("filemd5", info.getMD5());
				
				if (MbConstant.DEBUG) 
				{
					Log.i(TAG, "putJob :: info.getType() = " + info.getType() + ", info.getFileName = " + info.getFileName());
				}
				
				if (info.getType() != -1)
				{
					values.put("type", info.getType());
				}
				else
				{
					if (info.isMedia())
						values.put("type", 2);
					else if (info.isDocument() || info.isTxt() || info.isImage() || info.isZip())
						values.put("type", 4);
					else if (info.isSetupAble())
						values.put("type", 1);
					else
						values.put("type", 16);
				}
				values.put("status", 1);
				int row = database.update("downloadjob", values, "md5 = '" + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'", null);
				if (row <= 0)
				{
					values.put("md5", DataConverter.getMD5(info.getOriUrl().getBytes()));
					database.insert("downloadjob", null, values);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * True when any downloadjob row for this URL has status 4, the value updateJob writes when
	 * deleted is true. It matches on the url column itself, not on the digest.
	 */
	public boolean isLuxuryDownloaded(String url)
	{
		boolean result = false;
		String sql = "select * from downloadjob where url = ?";
		
		if (MbConstant.DEBUG) 
		{
			Log.i(TAG, "isDownloaded :: sql = " + sql);
		}
		
		try
		{
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
				
				while (cursor.moveToNext())
				{
					if (cursor.getInt(7) == 4)
					{
						result = true;
					}
				}
				
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Deletes by the same URL digest that putJob and updateJob use.
	 */
	public void deleteJob(String url)
	{
		if (database == null || url == null) return;
		
		database.execSQL("delete from downloadjob where md5 = '" + DataConverter.getMD5(url.getBytes()) + "'");
	}
	
	/**
	 * With a null fileName, every job in dir is deleted; otherwise only that one file's job.
	 */
	public void deleteJobByFilePath(String dir, String fileName)
	{
		if (database == null || dir == null) return;
		
		if (fileName == null)
			database.execSQL("delete from downloadjob where dir = ?", new Object[] { dir });
		else
			database.execSQL("delete from downloadjob where dir = ? and filename = ?", new Object[] { dir, fileName });
	}
	
	/**
	 * Inserts one report row from the record's fields. _id is the integer primary key, so a record
	 * whose id is already present is not added.
	 */
	public void addReport(MbClientReport record)
	{
		try 
		{
			ContentValues values = new ContentValues();
			
			values.put("_id", record.id);
			values.put("_act", record.action);
			values.put("_dobj", record.dobj);
			values.put("_iobj", record.iobj);
			values.put("_start", record.stime);
			values.put("_end", record.etime);
			values.put("_urid", record.urid);
			values.put("_dist", record.dist);
			values.put("_repv", record.repv);
			values.put("_cityid", record.city);
			database.insert("report", null, values);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the given reports by id in one transaction; an exception rolls back every delete in
	 * the batch.
	 */
	public void deleteReport(List<MbClientReport> list)
	{
		if (list == null) return;
		
		database.beginTransaction();
		
		try
		{
			for (MbClientReport r:list)
			{
				database.execSQL("delete from report where _id = " + r.id);
			}
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Reads every report row into a new MbClientReport built with the given Context, mapping
	 * columns 0 to 8 in table order.
	 */
	public List<MbClientReport> getReportList(Context app)
	{
		List<MbClientReport> ret = new ArrayList<MbClientReport>();
		
		try 
		{
			if (database != null)
			{
				String sql = "select * from report";
				Cursor cursor = database.rawQuery(sql, null);
				
				while (cursor.moveToNext()) 
				{
					MbClientReport info = new MbClientReport(app);
					info.id = cursor.getLong(0);
					info.action = cursor.getString(1);
					info.dobj = cursor.getString(2);
					info.iobj = cursor.getString(3);
					info.stime = cursor.getString(4);
					info.etime = cursor.getString(5);
					info.urid = cursor.getString(6);
					info.dist = cursor.getString(7);
					info.repv = cursor.getString(8);
					ret.add(info);
				}
				cursor.close();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		
		return ret;
	}
	
	/**
	 * Row count of report; 0 on a null handle or an exception.
	 */
	public int getReportCount()
	{
		int count = 0;
		
		try
		{
			if (database != null)
			{
				String sql = "select Count(*) from report";
				Cursor cursor = database.rawQuery(sql, null);
				if (cursor.moveToNext()) count = cursor.getInt(0);
				cursor.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * True when a stored keyword matches exactly for this type; the type is compared as quoted
	 * text.
	 */
	public boolean hasKeyword(String keyword, int type)
	{
		if (keyword == null) return false;
		
		boolean ok = false;
		
		try
		{
			String sql = "select * from searchkeywords where _keyword = ? and _type = '" + type + "'";

			
			Cursor cursor = database.rawQuery(sql, new String[] { keyword });
			
			if (cursor.moveToNext()) ok = true;
			
			cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Refreshes _createtime when the keyword and type already exist, and otherwise inserts a new
	 * row with the type stored as text, so each pair keeps a single row as long as writes go
	 * through here.
	 */
	public void addKeywords(String keyword, int type)
	{
		if (keyword == null) return;
		
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_createtime", VeDate.getCurDayTime());
			if (database != null)
			{
				int row = database.update("searchkeywords", values, "_keyword = ? and _type = '" + type + "'", new String[] { keyword });
				if (row <= 0)
				{
					values.put("_keyword", keyword);
					values.put("_type", "" + type);
					database.insert("searchkeywords", null, values);
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns up to 20 keywords for the type, newest _createtime first; column 0 of select * is
	 * _keyword. distinct applies to whole rows, time included.
	 */
	public List<String> getKeywordsData(int type)
	{
		List<String> result = new ArrayList<String>();
		
		try 
		{
			String sql = "select distinct * from searchkeywords where _type = '" + type + "' order by _createtime desc limit 20";
			Cursor cursor = database.rawQuery(sql, null);
			
			while (cursor.moveToNext()) 
			{
				String keywords = cursor.getString(0);
				result.add(keywords);
			}
			cursor.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Deletes one keyword of one type.
	 */
	public void deleteKeywords(String keywords, int type)
	{
		try 
		{ 
			database.execSQL("delete from searchkeywords where  _type = '" + type + "' and _keyword = ?", new Object[] { keywords });
		} 
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "deleteKeywords  exception:" + e.toString());
		}
	}
	
	/**
	 * Deletes every keyword of one type.
	 */
	public void clearKeywords(int type)
	{
		try 
		{ 
			database.execSQL("delete from searchkeywords where  _type = '" + type + "'");
		} 
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "deleteKeywords  exception:" + e.toString());
		}
	}
	
	/**
	 * True only when all four values pass Validator.isEffective and at least one customstores row
	 * matches all of them.
	 */
	public boolean isCustomStoresByIdNames(String brId, String brName, String stName, String cityId)
	{
		boolean ok = false;
		
		if (Validator.isEffective(brId) && Validator.isEffective(brName) && Validator.isEffective(stName) && Validator.isEffective(cityId))
		{
			String sql = "select Count(*) from customstores where _brid = ? and _brname = ? and _stname = ? and _cityid = ?";
			
			int count = 0;

			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, new String[] { brId, brName, stName, cityId });
				
				while (cursor.moveToNext()) count = cursor.getInt(0);
			
				cursor.close();
				
				if (count > 0) ok = true;
			}
		}
		
		return ok;
	}

	/**
	 * Maps a card type id such as "3" to its seeded name; returns null when no row matches.
	 */
	public String getCardCategoryName(String cardType)
	{
		String sql = "select name from cardcategory where id = ?";
		
		String name = null;
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cardType) });
			
			if (cursor.moveToNext()) name = cursor.getString(0);
		
			cursor.close();
		}
		
		return name;
	}
	
	/**
	 * Reverse of getCardCategoryName: maps a name to its id, or returns null.
	 */
	public String getCardCategoryType(String cardName)
	{
		String sql = "select id from cardcategory where name = ?";
		
		String cardType = null;
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cardName) });
			
			if (cursor.moveToNext()) cardType = cursor.getString(0);
		
			cursor.close();
		}
		
		return cardType;
	}
	
	public void deletePoster(String posterId)
	{
		try 
		{
			database.execSQL("delete from poster where  _id = ?", new Object[] { String.valueOf(posterId) });
		} 
		catch (Exception e) 
		{
			if (MbConstant.DEBUG) Log.e(TAG, "deletePoster  exception:" + e.toString());
		}
	}
	
	public void updateFruitOrderStatus(String orderCode, String statusCN, int status)
	{
		if (database == null) return;
		
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_statustype", status);
			values.put("_statuscn", statusCN);
			values.put("_statuschanged", 1);
			database.update("fruitorder", values, "_ordercode = ?", new String[] { String.valueOf(orderCode) });
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the newest _time for the order type, or "" when there is no row or the query fails.
	 */
	public String getLastShoppingOrderTimeStamp(int orderType)
	{
		String timeStamp = "";
		
		try 
		{
			String sql = "select _time from fruitorder where _ordertype = " + orderType + " order by _time desc limit 1";
			
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, null);
				
				if (cursor.moveToNext()) timeStamp = cursor.getString(0);
			
				cursor.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return timeStamp;
	}
	
	/**
	 * Updates first and inserts only when no row changed, so a message that was never stored is
	 * still recorded as read for that city.
	 */
	public void setUserMessageRead(String messageId, String cityId)
	{
		if (database != null && messageId != null)
		{
			try 
			{
				ContentValues values = new ContentValues();
				
				values.put("_read", 1);
				int row = database.update("usermessage", values, "_id = ? and city_id = ?", new String[] { messageId, String.valueOf(cityId) });
				
				if (row <= 0)
				{
					values.put("_id", messageId);
					values.put("city_id", cityId);
					database.insert("usermessage", null, values);
				}
			} 
			catch (Exception e) 
			{
				if (MbConstant.DEBUG) Log.e(TAG, "setUserMessageRead, exception:" + e.toString());
			}
		}
	}
	
	/**
	 * False when no row exists for the city and message; true only when _read is exactly 1.
	 */
	public boolean isUserMessageRead(String messageId, String cityId)
	{	
		boolean hasRead = false;
		
		try 
		{
			String sql = "select _read from usermessage where city_id = ? and _id = ?";
			
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityId), String.valueOf(messageId) });
				
				if (cursor.moveToNext()) 
				{
					if (1 == cursor.getInt(0)) hasRead = true;
					else hasRead = false;
				}
			
				cursor.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return hasRead;
	}
	
	/**
	 * Sets the status of the chat message with exactly this creation time for the account. The
	 * time and status are numbers pasted into the SQL, and only the account id is bound.
	 */
	public void updateChatMessage(String accountId, long messageTime, int _status)
	{
		if (database != null)
		{ 
		  try 
		  {
			  String sql = "update chat set _status = " + _status + " where _accountid = ? and _createtime = " + messageTime;
			  database.execSQL(sql, new Object[] { String.valueOf(accountId) });
		  } catch (Exception e)
		  {
			  if (MbConstant.DEBUG) e.printStackTrace();
		  }
		}
	}
	
	/**
	 * Matches the message by its temporary id, and only among rows whose _createtime is at or
	 * after the value VeDate.getExpectTimefromNow(-600L) returns, so an older message with the
	 * same _tmpid is left untouched.
	 */
	public void updateChatMessage(String accountId, String messageId, int _status)
	{
		if (database != null)
		{ 
		  try 
		  {
			  String sql = "update chat set _status = " + _status + " where _accountid = ? and _tmpid = ? and _createtime >= " + VeDate.getExpectTimefromNow(-600L);
			  database.execSQL(sql, new Object[] { String.valueOf(accountId), String.valueOf(messageId) });
		  }
		  catch (Exception e)
		  {
			  if (MbConstant.DEBUG) e.printStackTrace();
		  }
		}
	}
	
	/**
	 * Replaces the content of the message with exactly this creation time; the content and account
	 * id are bound.
	 */
	public void updateChatMessage(String accountId, long messageTime, String content)
	{
		if (database != null)
		{ 
		  try 
		  {
			  String sql = "update chat set _content = ? where _accountid = ? and _createtime = " + messageTime;
			  database.execSQL(sql, new Object[] { content, String.valueOf(accountId) });
		  } catch (Exception e)
		  {
			  if (MbConstant.DEBUG) e.printStackTrace();
		  }
		}
	}
	
	
	/**
	 * Sets _status 1 and refreshes _createtime on the account's friend rows, which
	 * getVisitedExpertIds then lists newest first. No row is inserted when none exists.
	 */
	public void setExpertStatus(String accountid)
	{
		if (database == null)
			return;
		try {
			ContentValues values = new ContentValues();
			values.put("_status", 1);
			values.put("_createtime", VeDate.getCurDayTime());
			database.update("friend", values, "_accountid = ?", new String[] { String.valueOf(accountid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the _id column, not _accountid, of every friend row at _status 1, newest _createtime
	 * first.
	 */
	public List<String>  getVisitedExpertIds(){
		List<String>  accountids=new ArrayList<String>();
		try 
		{
			String sql = "select _id from friend where _status = 1 order by _createtime desc";
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) 
				{
					accountids.add(cursor.getString(0));
				}
				cursor.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return accountids;
	}
	
/**
 * Writes the new-message count for the account; the number is pasted into the SQL.
 */
public void updateNewMessageNum(String accountid, int num)
	{	
		try 
		{
			database.execSQL("update friend set _messagenum = "+num+" where _accountid = ?", new Object[] { String.valueOf(accountid) });
		} 
		catch (Exception e) 
		{
			if (MbConstant.DEBUG) Log.e(TAG, "updateMessageNum, exception:" + e.toString());
		} 
	}
/**
 * Returns _messagenum for the account. If several rows match, the loop keeps the last one's value;
 * with no match the result is 0.
 */
public int getNewMessageNumbyId(String accountid){
	int count  = 0;
	try{
		String sql = "select _messagenum from friend where _accountid = ?";
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(accountid) });
			while (cursor.moveToNext()) 
			{
				count = cursor.getInt(0);
				
			}
			cursor.close();
		}
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return count ;
	
}

/**
 * Writes the total message count for the account.
 */
public void updateTotalMessageNum(String accountid, int num)
{	
	try {
		database.execSQL("update friend set _totalmessagenum = "+num+" where _accountid = ?", new Object[] { String.valueOf(accountid) });
	} 
	catch (Exception e) {
		if (MbConstant.DEBUG) Log.e(TAG, "updateMessageNum, exception:" + e.toString());
	} 
}
	 /**
	  * Same as getNewMessageNumbyId, but reads _totalmessagenum.
	  */
	 public int getTotalMessageNumbyId(String accountid){
		int count  = 0;
		try{
			String sql = "select _totalmessagenum from friend where _accountid = ?";
			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(accountid) });
				while (cursor.moveToNext()) 
				{
					count = cursor.getInt(0);
					
				}
				cursor.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return count ;
		
	}
	
/**
 * Update then insert: a new account gets a row holding only _accountid and _checktime, and the
 * other columns take their defaults. Both steps share one transaction.
 */
public void updateCheckTime(String accountid, String time){
	if (database != null)
	{
		database.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("_accountid", accountid);
			values.put("_checktime", time);
			int row = database.update("friend", values, "_accountid = ?", new String[] { String.valueOf(accountid) });
			if (row <= 0)
			{
				database.insert("friend", null, values);
				  
			}
			database.setTransactionSuccessful();
		} 
		catch (Exception e)
		{
			if (MbConstant.DEBUG)  Log.e(TAG, "updateCheckTime exception:" + e.toString());
		}
		finally 
		{
			database.endTransaction();
		}

		
	  }
	
}
/**
 * Returns the stored _checktime, or "" when the account has no row; if several rows match, the
 * last one read wins.
 */
public String getCheckTime(String accountid){
	String count  = "";
	try{
		String sql = "select _checktime from friend where _accountid = ?";
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(accountid) });
			while (cursor.moveToNext()) 
			{
				count = cursor.getString(0);
				
			}
			cursor.close();
		}
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return count ;
	
}

/**
 * Account ids whose _messagenum is above 0.
 */
public List<String>  getHasOfflineMsgExpertIds(){
	List<String>  accountids=new ArrayList<String>();
			try 
			{
				String sql = "select _accountid from friend where _messagenum > 0 ";
				if (database != null)
				{
					Cursor cursor = database.rawQuery(sql, null);
					while (cursor.moveToNext()) 
					{
						accountids.add(cursor.getString(0));
					}
					cursor.close();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return accountids;
		}

	/**
	 * Copies the database file byte for byte to FileManager.getCacheRootEx() followed by DB_NAME,
	 * using an 8 KB buffer. It is static and works on the file, not on the open handle. Returns
	 * false when the file does not exist or an IOException occurs, and true once the whole file
	 * has been written.
	 */
	public static boolean moveDbToSdCard(Context con)
	{
		boolean ok = false;
		
		File fileDb = con.getDatabasePath(DB_NAME);
		
		if (fileDb.exists())
		{
			String outFilePath = FileManager.getCacheRootEx() + DB_NAME;
			
			try 
			{
				FileInputStream fis = new FileInputStream(fileDb);
				FileOutputStream fos = new FileOutputStream(outFilePath);
				
				byte[] buffer = new byte[8 * 1024]; 
		    	int count = 0;
				
				while (true) 
		        {
		            count = fis.read(buffer);
		            
		            // read returns -1 at end of file, so count <= 0 ends the loop.
		            if (count <= 0) break;
		            
		            fos.write(buffer, 0, count);
		        }
		        
				fos.close();
				fis.close();
				
				ok = true;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return ok;
	}

	/**
	 * Deletes all commonstores rows for stid in a transaction.
	 */
	public void deleteCommonStoreByStid(String stid)
	{
		if (database != null && stid != null)
		{
			database.beginTransaction();
			try
			{
				database.execSQL("delete from commonstores where _stid = ?", new Object[] { stid });
				database.setTransactionSuccessful();
			} 
			catch (Exception e)
			{
				if (MbConstant.DEBUG) Log.e(TAG, "deleteCommonStore by stid exception:" + e.toString());
			}
			finally 
			{
				database.endTransaction();
			}	
		}
	}

	/**
	 * Sets _updatetime on existing rows only. With no row for stid nothing is stored, and
	 * getStoreTimeStampByStid keeps returning "".
	 */
	public void updateStoreTimeStamp(String stid, String storeUpdateTime)
	{
		if (database == null || !Validator.isEffective(stid) || !Validator.isEffective(storeUpdateTime)) return;
		
		database.beginTransaction();
	
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_updatetime", storeUpdateTime);
			database.update("commonstores", values, "_stid = ?", new String[] { stid });
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "updateStoreTimeStamp:" + e.toString());
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Sets _protime and _distime together. Nothing is written if any of the three values fails
	 * Validator.isEffective, or if no row exists for stid.
	 */
	public void updateProDisTimeStamp(String stid, String protime, String distime)
	{
		if (database == null || !Validator.isEffective(stid) || !Validator.isEffective(protime) || !Validator.isEffective(distime)) return;
		
		database.beginTransaction();
	
		try 
		{
			ContentValues values = new ContentValues();
			
			values.put("_protime", protime);
			values.put("_distime", distime);
			
			database.update("commonstores", values, "_stid = ?", new String[] { stid });
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "updateProDisTimeStamp:" + e.toString());
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * Number of commonstores rows; 0 on a null handle or an exception.
	 */
	public int getCommonStoresNum()
	{
		int num = 0;
		
		try
		{
			if (database != null) 
			{
				Cursor cursor = database.rawQuery("select count(*) from commonstores", null);
				if (cursor.moveToNext()) num = cursor.getInt(0);
				cursor.close();
			}
		}
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "getCommonStoresNum:" + e.toString());
		}
		
		return num; 
	}
	
	/**
	 * Returns "" when no row exists for stid; a row whose _updatetime is NULL returns null.
	 */
	public String getStoreTimeStampByStid(String stid)
	{
		String storeTimeStamp = "";
		String sql = "select _updatetime from commonstores where _stid = ?";
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(stid) });
			if (cursor.moveToNext()) storeTimeStamp = cursor.getString(0);
			cursor.close();
		}
		
		return storeTimeStamp;
	}
	
	/**
	 * Same lookup as getStoreTimeStampByStid, for _protime.
	 */
	public String getProTimeStampByStid(String stid)
	{
		String storeTimeStamp = "";
		String sql = "select _protime from commonstores where _stid = ?";
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(stid) });
			if (cursor.moveToNext()) storeTimeStamp = cursor.getString(0);
			cursor.close();
		}
		
		return storeTimeStamp;
	}
	
	/**
	 * Same lookup as getStoreTimeStampByStid, for _distime.
	 */
	public String getDisTimeStampByStid(String stid)
	{
		String storeTimeStamp = "";
		String sql = "select _distime from commonstores where _stid = ?";
		
		if (database != null)
		{
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(stid) });
			if (cursor.moveToNext()) storeTimeStamp = cursor.getString(0);
			cursor.close();
		}
		
		return storeTimeStamp;
	}

	/**
	 * Update then insert inside a transaction, so each order keeps one fold row; true stores 1 and
	 * false stores 0.
	 */
	public void updateOrderFold(String orderid, boolean fold)
	{
		if (!Validator.isEffective(orderid) || database == null) return;
		
		database.beginTransaction();
	
		try 
		{
			ContentValues values = new ContentValues();
			values.put("_orderid", orderid);
			values.put("_fold", fold ? 1 : 0);
			
			int row = database.update("orderfold", values, "_orderid = ?", new String[] { orderid });
			
			if (row <= 0) database.insert("orderfold", null, values);
			
			database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			if (MbConstant.DEBUG) Log.e(TAG, "updateOrderFold exception:" + e.toString());
		} 
		finally
		{
			database.endTransaction();
		}
	}
	
	/**
	 * True only when a row exists with a non-zero _fold; an unknown order reads as unfolded.
	 */
	public boolean getOrderFoldById(String orderid)
	{
		int fold = 0;
		
		try
		{
			String sql = "select _fold from orderfold where _orderid = ?";

			if (database != null)
			{
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(orderid) });

				if (cursor.moveToNext()) fold = cursor.getInt(0);

				cursor.close();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return fold != 0 ? true : false;
	}
}
