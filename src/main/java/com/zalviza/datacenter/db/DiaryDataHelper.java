/*
 * Keeps diary entries, their pictures and media, baby profiles, reminders and key/value file
 * records in SQLite, and maps rows to and from the app's model objects. getInstance hands out one
 * shared helper. Its constructor opens a database file under FileManager.getDiarydirex() and runs
 * the asset table script when the stored version is below DB_VERSION; on failure it falls back to
 * the helper-managed database. The data methods work through the shared database field. Writers
 * select, then update or insert, and write new row ids back into the model. Readers fill
 * caller-supplied objects or lists by column position and return success. Most deletes go through
 * deleteByKey or deleteByKeys.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so onCreate and onUpgrade run the asset scripts when the helper's own
 * file is opened. The constructor, however, normally works on a file it opens directly, and only
 * its fallback path uses the helper's database.
 */
public class DiaryDataHelper extends SQLiteOpenHelper
{

	private static final String TAG = "DiaryDataHelper";
	/**
	 * Volatile, so a thread that sees a non-null value at the unlocked first check also sees a
	 * fully constructed helper.
	 */
	private static volatile DiaryDataHelper instance;
	// database name
	public static final String DB_NAME = "mb_diary.db";
	/**
	 * The constructor compares this with the opened file's stored version, and it is also passed
	 * to the helper, where raising it makes onUpgrade look for update scripts.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Static. It is -1 until onUpgrade runs and then holds the version the upgrade started from.
	 * It is written through this.oldVersion because the onUpgrade parameter has the same name.
	 */
	public static int oldVersion = -1;

	// sql file name
	public static final String SQL_NAME = "mb_diary.sql";
	// 建表 SQL 文件所在目录
	public static final String SQL_PATH = "db";

	/**
	 * Shared handle used by every query and write below. It holds either the file opened in the
	 * constructor or the helper's writable database. Readers and deleteByKey check it for null;
	 * the upsert methods do not, and rely on their catch blocks.
	 */
	private SQLiteDatabase database;
	/**
	 * Kept to open the SQL scripts from the app's assets.
	 */
	private Context mContext;

	/**
	 * Double-checked creation. The first check skips locking once an instance exists; the second
	 * stops two threads that both saw null from building two helpers. The context passed on the
	 * first call is the one kept.
	 */
	public static DiaryDataHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (DataCacheSqliteHelper.class)
			{
				if (instance == null)
				{
					instance = new DiaryDataHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context
	 */
	public DiaryDataHelper(Context context)
	{
		// The helper is given DB_NAME and DB_VERSION, but its own database is only opened, and
		// onCreate or onUpgrade only fire, if the fallback below calls getWritableDatabase.
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;

		try
		{
			// Opens or creates the file at FileManager.getDiarydirex() plus DB_NAME directly,
			// bypassing the helper, so onCreate and onUpgrade do not run for this file.
			database = SQLiteDatabase.openOrCreateDatabase(FileManager.getDiarydirex() + DB_NAME, null);
			// A newly created file reports version 0, which is below DB_VERSION 1, so the table
			// script runs. This code never writes the version, so skipping the script on later
			// opens depends on the stored version having reached DB_VERSION.
			if (database.getVersion() < DB_VERSION)
			{
				// 建表
				executeAssetsSQL(database, SQL_NAME);
			}
		}
		catch (Exception e)
		{
			// Any failure lands here, including an SQL error thrown while running the script. The
			// fallback opens the helper's own DB_NAME database, whose first creation runs onCreate
			// with the same script.
			e.printStackTrace();
			database = getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, "onCreate");
		// 建表 SQL 文件名称
		executeAssetsSQL(db, SQL_NAME);
		if (MbConstant.DEBUG)
			Log.d(TAG, "onCreate end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Example: oldVersion 2 and newVersion 4 give changeCnt 2, which runs update2_3.sql and
		// then update3_4.sql in that order, so each script can rely on the previous one having
		// run. When newVersion is not greater, nothing runs.
		if (newVersion > oldVersion)
		{
			// Stores the starting version in the static field, where it stays readable after the
			// upgrade ends.
			this.oldVersion = oldVersion;

			// SQL 文件命名规范 update[old_version]_[new_version].sql 如：update2_3.sql
			int changeCnt = newVersion - oldVersion;
			for (int i = 0; i < changeCnt; i++)
			{
				// 升级数据库
				String schemaName = "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql";
				executeAssetsSQL(db, schemaName);
			}
		}

	}

	/**
	 * Reads assets/db/<schemaName> line by line and runs a statement each time a line ends in ';'.
	 * Lines are joined with no separator, so a statement split across lines must keep whitespace
	 * at the break. Every ';' in the buffer is removed before execSQL, so statements must not
	 * contain ';' inside literals. Text after the last ';' never runs. An IOException, such as a
	 * missing script, is only logged; an SQL error from execSQL is not caught here and reaches the
	 * caller.
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName)
	{
		BufferedReader reader = null;
		try
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, "路径:" + SQL_PATH + "/" + schemaName);

			reader = new BufferedReader(
					new InputStreamReader(mContext.getAssets().open(SQL_PATH + "/" + schemaName)));

			String line;
			String buffer = "";
			while ((line = reader.readLine()) != null)
			{
				buffer += line;
				// Trimming lets trailing spaces after the ';' still end the statement. For
				// example, lines "create table t (" and " a int);" build "create table t ( a
				// int);", which is executed as "create table t ( a int)".
				if (line.trim().endsWith(";"))
				{
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		}
		catch (IOException e)
		{
			if (MbConstant.DEBUG)
				Log.e("DiaryDataHelper-error", e.toString());
		}
		finally
		{
			// Runs on both success and failure; an error while closing the reader is only logged.
			if (null != reader)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					if (MbConstant.DEBUG)
						Log.e("DiaryDataHelper-error", e.toString());
				}
			}
		}
	}

	/**
	 * Clears the list, then reads every mb_diary row and keeps those whose id (column 1, written
	 * from getId as daid) fails Validator.isEffective. Returns false if the list or the database
	 * is null, or if any read fails; after a failure the list may still hold the rows added before
	 * the error.
	 */
	public boolean getUnUploadDiarys(List<DiaryInfo> diaryList)
	{
		boolean result = true;
		if (diaryList != null && database != null)
		{
			diaryList.clear();
			try
			{
				String sql = "select * from mb_diary";
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext())
				{
					DiaryInfo info = new DiaryInfo();

					// Columns are read by position and assume mb_diary's order: ldaid, daid,
					// lubid, ubid, content, visible, comments, acclaim, type, time, ismodify.
					// Adding or reordering columns in the script shifts every index. visible and
					// ismodify are stored as 1 or 0.
					info.setLdaid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setLubid(cursor.getString(2));
					info.setUbid(cursor.getString(3));
					info.setContent(cursor.getString(4));
					info.setVisible(cursor.getInt(5) == 1);
					info.setComments(cursor.getInt(6));
					
					// The acclaim column holds only a count, so a fresh AcclaimInfo is built
					// around it.
					AcclaimInfo acclaim = new AcclaimInfo();
					acclaim.setCount(cursor.getInt(7));
					info.setAcclaim(acclaim);
					info.setType(cursor.getInt(8));
					info.setTime(cursor.getString(9));
					info.setModify(cursor.getInt(10) == 1);

					if (!Validator.isEffective(info.getId()))
					{
						diaryList.add(info);
					}

				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	// updata
	public boolean updatePic(MbMediaInfo pic)
	{
		// Upserts a picture by its key. A lookup on mb_diary_picture.key chooses between update
		// and insert, and an insert writes the new row id back through setlMediaId. Returns false
		// for a null picture or when the write throws. If the lookup itself fails, exict stays
		// false and an insert is attempted.
		boolean result = false;
		if (pic != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_picture where key = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(pic.getKey()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				ContentValues values = new ContentValues();
				values.put("key", pic.getKey());
				values.put("dpid", pic.getMediaId());
				values.put("ldaid", pic.getlParentId());
				values.put("daid", pic.getParentId());
				values.put("thumbnail", pic.getThumbnail());
				values.put("imgurl", pic.getImageUrl());
				// ismodify is stored as 1 or 0; the readers turn it back with getInt(...) == 1.
				values.put("ismodify", pic.isModify() ? 1 : 0);

				if (exict)
				{
					database.update("mb_diary_picture", values, "key = ?", new String[] { String.valueOf(pic.getKey()) });
				}
				else
				{
					// SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
					// In that case "-1" becomes the local id and the method still returns true.
					long index = database.insert("mb_diary_picture", null, values);
					pic.setlMediaId(index + "");
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	// inseart
	public boolean inseartPicture(MbMediaInfo pic)
	{
		// Insert-only variant keyed on dpid (from getMediaId). If any row already has that dpid,
		// nothing is written, the picture's local id is left as it was, and false is returned.
		// Otherwise the row is inserted and its row id is stored via setlMediaId.
		boolean result = false;
		if (pic != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_picture where dpid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(pic.getMediaId()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (MbConstant.DEBUG)
				Log.d(TAG, "exict : " + exict);
			if (exict == false)
			{
				try
				{

					ContentValues values = new ContentValues();
					values.put("key", pic.getKey());
					values.put("dpid", pic.getMediaId());
					values.put("ldaid", pic.getlParentId());
					values.put("daid", pic.getParentId());
					values.put("thumbnail", pic.getThumbnail());
					values.put("imgurl", pic.getImageUrl());
					values.put("ismodify", pic.isModify() ? 1 : 0);

					long index = database.insert("mb_diary_picture", null, values);
					pic.setlMediaId(index + "");

					result = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Upserts each picture through updatePic in list order. Per-item results are discarded and
	 * updatePic catches its own errors, so any non-null list, including an empty one, normally
	 * yields true even if some rows were not written.
	 */
	public boolean addPics(List<MbMediaInfo> pics)
	{
		if (pics == null)
		{
			return false;
		}
		else
		{
			try
			{
				for (int i = 0; i < pics.size(); i++)
				{
					updatePic(pics.get(i));
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Deletes the rows of table where column key equals value. Table and column names are
	 * concatenated into the SQL, so they must be literal table and column names; only value is
	 * bound. Returns true whenever the statement runs, even if no row matched. Returns false for a
	 * null database, an argument that fails Validator.isEffective, or an SQL error.
	 */
	public boolean deleteByKey(String table, String key, String value)
	{
		boolean result = false;
		if (database != null && Validator.isEffective(table) && Validator.isEffective(key)
				&& Validator.isEffective(value))
		{
			try
			{
				database.execSQL("delete from " + table + " where " + key + " = ?", new Object[] { value });
				if (MbConstant.DEBUG)
					Log.e(TAG, "delete from table " + table + " by key : " + key + " = " + value);

				result = true;
			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "delete exception:" + e.toString());
			}
		}

		return result;
	}

	/**
	 * Deletes every row whose key column equals any of the values, with one bound placeholder per
	 * value. Example: key ldaid and values ["3", "7"] give "delete from mb_diary_picture where
	 * ldaid = ? or ldaid = ?" with args 3 and 7. An empty list leaves the where clause empty, so
	 * the statement fails to parse and false is returned.
	 */
	public boolean deleteByKeys(String table, String key, List<String> values)
	{
		boolean result = false;
		if (database != null && Validator.isEffective(table) && Validator.isEffective(key) && values != null)
		{
			try
			{
				String maps = "";
				for (int i = 0; i < values.size(); i++)
				{
					if (i == 0)
					{
						maps += key + " = ?";
					}
					else
					{
						maps += " or " + key + " = ?";
					}
				}

				String sql = "delete from " + table + " where " +maps;
				database.execSQL(sql, values.toArray());
				if (MbConstant.DEBUG)
					Log.e(TAG, sql);
				
				result = true;
			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "delete exception:" + e.toString());
			}
		}

		return result;
	}

	/**
	 * This wrapper and the ones like it check their argument with Validator.isEffective before
	 * delegating; deleteByKey repeats the same check.
	 */
	public boolean deletePictureBykey(String key)
	{
		return !Validator.isEffective(key) ? false : deleteByKey("mb_diary_picture", "key", key);
	}

	public boolean deletePictureByLdaid(String ldaid)
	{
		return !Validator.isEffective(ldaid) ? false : deleteByKey("mb_diary_picture", "ldaid", ldaid);
	}

	/**
	 * Copies the matching mb_diary_picture row into info. With several matches the last row wins;
	 * with none, info is left untouched and true is still returned. The column name key is
	 * concatenated into the SQL. A null info fails, returning false, only when a row is found.
	 */
	public boolean getPictureByKey(String key, String value, MbMediaInfo info)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value))
		{
			try
			{
				String sql = "select * from mb_diary_picture where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext())
				{
					// Picture columns by position: local id, key, dpid, ldaid, daid, thumbnail,
					// imgurl, ismodify.
					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));
					info.setThumbnail(cursor.getString(5));

					info.setImageUrl(cursor.getString(6));
					info.setModify(cursor.getInt(7) == 1);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Appends every picture whose ldaid matches, without clearing the list, in the order SQLite
	 * returns them. The list is not null-checked up front, so a null list fails only when a row is
	 * found; with no rows the method returns true.
	 */
	public boolean getPicsByLparentId(String ldaid, List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(ldaid))
		{
			try
			{
				String sql = "select * from mb_diary_picture where ldaid = ?";
				if (MbConstant.DEBUG)
					Log.d(TAG, "getPicsByLparentId : " + sql);
				Cursor cursor = database.rawQuery(sql, new String[] { ldaid });

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));
					info.setThumbnail(cursor.getString(5));
					info.setImageUrl(cursor.getString(6));
					info.setModify(cursor.getInt(7) == 1);

					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Two filters select pictures. The SQL keeps rows whose dpid is NULL, and the Java check also
	 * requires the media id to fail Validator.isEffective. Each result's local image path comes
	 * from imgurl when that is effective, otherwise from thumbnail. Unlike the other picture
	 * readers, this one never calls setImageUrl. Results are appended without clearing the list.
	 */
	public boolean getUnuploadPics(List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && list != null)
		{
			try
			{
				String sql = "select * from mb_diary_picture where  dpid is null";
				Cursor cursor = database.rawQuery(sql, null);

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));
					info.setThumbnail(cursor.getString(5));

					// The second argument 0 differs from the 1 that getUnuploadMedia passes for
					// media rows.
					if (Validator.isEffective(cursor.getString(6)))
					{
						info.setLocalImagePath(cursor.getString(6), 0, false);
					}
					else
					{
						info.setLocalImagePath(cursor.getString(5), 0, false);
					}
					info.setModify(cursor.getInt(7) == 1);

					if (!Validator.isEffective(info.getMediaId()))
					{
						list.add(info);
					}

				}
				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Unlike getUnuploadPics, this method filters only in Java. It reads all rows for ldaid and
	 * skips those whose media id passes Validator.isEffective, so it also includes any dpid that
	 * the validator rejects, not just NULL. The image url is set directly rather than as a local
	 * path.
	 */
	public boolean getUnuploadPicsByLparentId(String ldaid, List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(ldaid))
		{
			try
			{
				String sql = "select * from mb_diary_picture where ldaid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { ldaid });

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));
					info.setThumbnail(cursor.getString(5));
					info.setImageUrl(cursor.getString(6));
					info.setModify(cursor.getInt(7) == 1);

					if (!Validator.isEffective(info.getMediaId()))
					{
						list.add(info);
					}

				}
				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	// updata
	public boolean updateMedia(MbMediaInfo media)
	{
		// Same upsert-by-key flow as updatePic, but against mb_diary_media. That table has no
		// thumbnail column and adds mediaurl, mediasec and type.
		boolean result = false;
		if (media != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_media where key = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(media.getKey()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				ContentValues values = new ContentValues();
				values.put("key", media.getKey());
				values.put("dmid", media.getMediaId());
				values.put("ldaid", media.getlParentId());
				values.put("daid", media.getParentId());

				values.put("imgurl", media.getImageUrl());
				values.put("mediaurl", media.getMediaUrl());
				// mediasec comes from getSecond; the readers restore it with setSecond from a
				// string read of column 7.
				values.put("mediasec", media.getSecond());
				values.put("type", media.getType());
				values.put("ismodify", media.isModify() ? 1 : 0);

				if (exict)
				{
					database.update("mb_diary_media", values, "key = ?", new String[] { String.valueOf(media.getKey()) });
				}
				else
				{
					long index = database.insert("mb_diary_media", null, values);
					media.setlMediaId(index + "");
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	// inseart
	public boolean inseartMedia(MbMediaInfo media)
	{
		// Insert-only counterpart of updateMedia, deduplicated on dmid (from getMediaId). An
		// existing match returns false and leaves the local id unchanged.
		boolean result = false;
		if (media != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_media where dmid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(media.getMediaId()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (MbConstant.DEBUG)
				Log.d(TAG, "exict : " + exict);
			if (exict == false)
			{
				try
				{
					ContentValues values = new ContentValues();
					values.put("key", media.getKey());
					values.put("dmid", media.getMediaId());
					values.put("ldaid", media.getlParentId());
					values.put("daid", media.getParentId());

					values.put("imgurl", media.getImageUrl());
					values.put("mediaurl", media.getMediaUrl());
					values.put("mediasec", media.getSecond());
					values.put("type", media.getType());
					values.put("ismodify", media.isModify() ? 1 : 0);

					long index = database.insert("mb_diary_media", null, values);
					media.setlMediaId(index + "");

					result = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Upserts each media item via updateMedia. As in addPics, per-item results are dropped, so a
	 * non-null list normally returns true.
	 */
	public boolean addMedias(List<MbMediaInfo> medias)
	{
		if (medias == null)
		{
			return false;
		}
		else
		{
			try
			{
				for (int i = 0; i < medias.size(); i++)
				{
					updateMedia(medias.get(i));
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
	}

	public boolean deleteMediaBykey(String key)
	{
		return !Validator.isEffective(key) ? false : deleteByKey("mb_diary_media", "key", key);
	}

	public boolean deleteMediaByLdaid(String ldaid)
	{
		return !Validator.isEffective(ldaid) ? false : deleteByKey("mb_diary_media", "ldaid", ldaid);
	}

	/**
	 * Fills info from the last mb_diary_media row whose given column equals value. Media columns
	 * by position: local id, key, dmid, ldaid, daid, imgurl, mediaurl, mediasec, type, ismodify.
	 * Index 5 here is therefore the image url, not the thumbnail it is in the picture table.
	 */
	public boolean getMediaByKey(String key, String value, MbMediaInfo info)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value))
		{
			try
			{
				String sql = "select * from mb_diary_media where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext())
				{
					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));

					info.setImageUrl(cursor.getString(5));
					info.setMediaUrl(cursor.getString(6));
					info.setSecond(cursor.getString(7));
					info.setType(cursor.getInt(8));
					info.setModify(cursor.getInt(9) == 1);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Appends every media row for ldaid without clearing the list. A null list, or an ldaid that
	 * fails Validator.isEffective, returns false before any query runs.
	 */
	public boolean getMediasByLparentId(String ldaid, List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(ldaid) && list != null)
		{
			try
			{
				String sql = "select * from mb_diary_media where ldaid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { ldaid });

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));
					info.setImageUrl(cursor.getString(5));
					info.setMediaUrl(cursor.getString(6));
					info.setSecond(cursor.getString(7));
					info.setType(cursor.getInt(8));
					info.setModify(cursor.getInt(9) == 1);
					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{

				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * The SQL keeps media rows with a NULL dmid, and the Java check also requires the media id to
	 * fail Validator.isEffective. An effective imgurl becomes the local image path, with 1 as the
	 * second argument. A row without one gets no path, because there is no thumbnail fallback
	 * here.
	 */
	public boolean getUnuploadMedia(List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && list != null)
		{
			try
			{
				String sql = "select * from mb_diary_media where dmid is null";
				Cursor cursor = database.rawQuery(sql, null);

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));

					if (Validator.isEffective(cursor.getString(5)))
					{
						info.setLocalImagePath(cursor.getString(5), 1, false);
					}

					info.setMediaUrl(cursor.getString(6));
					info.setSecond(cursor.getString(7));
					info.setType(cursor.getInt(8));
					info.setModify(cursor.getInt(9) == 1);

					if (!Validator.isEffective(info.getMediaId()))
					{
						list.add(info);
					}
				}
				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Reads all media for ldaid and keeps, in Java, only those whose media id fails
	 * Validator.isEffective. The list is neither null-checked nor cleared, so a null list fails
	 * only when a row passes the filter.
	 */
	public boolean getUnuploadMediaByLparentId(String ldaid, List<MbMediaInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(ldaid))
		{
			try
			{
				String sql = "select * from mb_diary_media where ldaid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { ldaid });

				while (cursor.moveToNext())
				{
					MbMediaInfo info = new MbMediaInfo();

					info.setlMediaId(cursor.getString(0));
					info.setKey(cursor.getString(1));
					info.setMediaId(cursor.getString(2));
					info.setlParentId(cursor.getString(3));
					info.setParentId(cursor.getString(4));

					info.setImageUrl(cursor.getString(5));
					info.setMediaUrl(cursor.getString(6));
					info.setSecond(cursor.getString(7));
					info.setType(cursor.getInt(8));
					info.setModify(cursor.getInt(9) == 1);

					if (!Validator.isEffective(info.getMediaId()))
					{
						list.add(info);
					}
				}
				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	// /////////////////////////diary///////////////////////////////

	// updata
	public boolean updataDiary(DiaryInfo diary)
	{
		// Upserts a diary keyed on its local id, ldaid. The row values never include ldaid itself.
		// After an insert, the returned row id is stored back with setLdaid; an update matches the
		// existing row by ldaid. Returns false for a null diary or a failed write.
		boolean result = false;
		if (diary != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary where ldaid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(diary.getLdaid()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				ContentValues values = new ContentValues();
				values.put("daid", diary.getId());
				values.put("lubid", diary.getLubid());
				values.put("ubid", diary.getUbid());

				values.put("content", diary.getContent());
				values.put("visible", diary.isVisible() ? 1 : 0);
				values.put("comments", diary.getComments());
				AcclaimInfo acclaim = diary.getAcclaim();
				// The acclaim column is written only when the diary has an AcclaimInfo, and its
				// value comes from diary.getCount(). Without one, an update keeps the stored count
				// and an insert leaves the column at its default.
				if (acclaim != null)
				{
					values.put("acclaim", diary.getCount());
				}
				values.put("type", diary.getType());
				values.put("time", diary.getTime());
				values.put("ismodify", diary.isModify() ? 1 : 0);

				if (exict)
				{
					// The ldaid string goes through DataConverter.parseInt and is inlined into the
					// where clause instead of being bound.
					database.update("mb_diary", values, "ldaid = " + DataConverter.parseInt(diary.getLdaid()), null);
				}
				else
				{
					long index = database.insert("mb_diary", null, values);
					diary.setLdaid(index + "");
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	// inseart
	public boolean inseartDiary(DiaryInfo diary)
	{
		// Insert-only, deduplicated on daid (from getId). If a row already exists, its local id
		// (column 0) is copied into diary via setLdaid and false is returned, so the caller still
		// gets the local id. Otherwise the row is inserted and the new row id becomes ldaid.
		boolean result = false;
		if (diary != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary where daid = ?";

				if (MbConstant.DEBUG)
					Log.d(TAG, "lubid : " + diary.getLubid() + " ubid : " + diary.getUbid() + " drid : "
							+ diary.getId() + " content : " + diary.getContent() + "\n" + sql);

				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(diary.getId()) });
				exict = cursor.moveToNext();
				if (exict)
				{
					diary.setLdaid(cursor.getString(0));
				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (MbConstant.DEBUG)
				Log.d(TAG, "exict : " + exict);

			if (exict == false)
			{
				try
				{
					ContentValues values = new ContentValues();
					values.put("daid", diary.getId());
					values.put("lubid", diary.getLubid());
					values.put("ubid", diary.getUbid());

					values.put("content", diary.getContent());
					values.put("visible", diary.isVisible() ? 1 : 0);
					values.put("comments", diary.getComments());
					AcclaimInfo acclaim = diary.getAcclaim();
					if (acclaim != null)
					{
						values.put("acclaim", diary.getCount());
					}
					values.put("type", diary.getType());
					values.put("time", diary.getTime());
					values.put("ismodify", diary.isModify() ? 1 : 0);

					long index = database.insert("mb_diary", null, values);
					diary.setLdaid(index + "");

					result = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Upserts each diary via updataDiary. Per-item results are ignored, so a non-null list
	 * normally returns true, and each inserted diary has its new ldaid set.
	 */
	public boolean addDiarys(List<DiaryInfo> diarys)
	{
		if (diarys == null)
		{
			return false;
		}
		else
		{
			try
			{
				for (int i = 0; i < diarys.size(); i++)
				{
					updataDiary(diarys.get(i));
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
	}

	public boolean deleteDiaryById(String ldaid)
	{
		return !Validator.isEffective(ldaid) ? false : deleteByKey("mb_diary", "ldaid", ldaid);
	}

	public boolean deleteDiaryByLubid(String lubid)
	{
		return !Validator.isEffective(lubid) ? false : deleteByKey("mb_diary", "lubid", lubid);
	}

	/**
	 * Copies the last mb_diary row whose given column equals value into info, using the same
	 * column positions as getUnUploadDiarys. No match leaves info unchanged and still returns
	 * true.
	 */
	public boolean getDiaryByKey(String key, String value, DiaryInfo info)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value) && info != null)
		{
			try
			{
				String sql = "select * from mb_diary where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext())
				{
					info.setLdaid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setLubid(cursor.getString(2));
					info.setUbid(cursor.getString(3));

					info.setContent(cursor.getString(4));
					info.setVisible(cursor.getInt(5) == 1);
					info.setComments(cursor.getInt(6));
					
					AcclaimInfo acclaim = new AcclaimInfo();
					acclaim.setCount(cursor.getInt(7));
					info.setAcclaim(acclaim);
					info.setType(cursor.getInt(8));
					info.setTime(cursor.getString(9));
					info.setModify(cursor.getInt(10) == 1);

				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Appends every diary with the given lubid, ordered by the time column descending as SQLite
	 * compares the stored values. The list is not cleared.
	 */
	public boolean getDiarysByLparentId(String lubid, List<DiaryInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(lubid) && list != null)
		{
			try
			{
				String sql = "select * from mb_diary where lubid = ? order by time desc";
				if (MbConstant.DEBUG)
					Log.d(TAG, "getDiarysByLparentId : " + sql);

				Cursor cursor = database.rawQuery(sql, new String[] { lubid });

				while (cursor.moveToNext())
				{
					DiaryInfo info = new DiaryInfo();

					info.setLdaid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setLubid(cursor.getString(2));
					info.setUbid(cursor.getString(3));

					info.setContent(cursor.getString(4));
					info.setVisible(cursor.getInt(5) == 1);
					info.setComments(cursor.getInt(6));
					AcclaimInfo acclaim = new AcclaimInfo();
					acclaim.setCount(cursor.getInt(7));
					info.setAcclaim(acclaim);
					info.setType(cursor.getInt(8));
					info.setTime(cursor.getString(9));
					info.setModify(cursor.getInt(10) == 1);

					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	// /////////////////////////////user or baby //////////////////////////////////

	// updata
	public boolean updateBaby(UserInfo baby)
	{
		// Upserts a baby profile keyed on ubid (from getUserId). If a row exists, its local id is
		// copied into baby via setLubid; otherwise the insert's row id is stored instead. ubid is
		// written only on insert. The update matches by ubid after DataConverter.parseInt, inlined
		// into the where clause.
		boolean result = false;
		if (baby == null)
		{
			return false;
		}
		else
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, "updateBaby : " + baby.toStringLog());

			boolean exict = false;
			try
			{
				String sql = "select * from mb_user_baby where ubid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(baby.getUserId()) });
				exict = cursor.moveToNext();
				if (exict)
				{
					baby.setLubid(cursor.getString(0));
				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				ContentValues values = new ContentValues();
				if (!exict)
				{
					values.put("ubid", baby.getUserId());
				}

				values.put("urid", baby.getParentId());
				values.put("name", baby.getName());

				// Avatar and cover store the image url when it is effective, otherwise the local
				// file path. A null ImageAble leaves the column out, so an update keeps the old
				// value.
				ImageAble avatar = baby.getAvatar();
				if (avatar != null)
				{
					if (Validator.isEffective(avatar.getImageUrl()))
					{
						values.put("avatar", avatar.getImageUrl());
					}
					else
					{
						values.put("avatar", avatar.getImageFilePath());
					}
				}

				values.put("sign", baby.getSigh());
				// Birthday is stored as VeDate.getDay of the birthday string; readers pass column
				// 6 back to setBirthday unchanged.
				values.put("birthday", VeDate.getDay(baby.getBirthdayStr()));
				values.put("type", baby.getType());
				values.put("sex", baby.getGender());

				ImageAble cover = baby.getCover();
				if (cover != null)
				{
					if (Validator.isEffective(cover.getImageUrl()))
					{
						values.put("cover", cover.getImageUrl());
					}
					else
					{
						values.put("cover", cover.getImageFilePath());
					}
				}

				values.put("ismodify", baby.isModify() ? 1 : 0);

				if (exict)
				{
					database.update("mb_user_baby", values, "ubid = " + DataConverter.parseInt(baby.getUserId()), null);
				}
				else
				{
					long index = database.insert("mb_user_baby", null, values);
					baby.setLubid(index + "");
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean deleteServerUnExictBabys(String urid, List<UserInfo> severBabys)
	{
		// Deletes local babies under urid whose ubid is not in the given list. Example: urid "5"
		// with babies 11 and 12 gives "delete from mb_user_baby where urid = ? and  ubid != ? and
		// ubid != ? " with args 5, 11, 12. With an empty list the condition becomes ubid != ''.
		// That deletes every row for urid except those whose ubid is empty or NULL, since NULL !=
		// '' is not true in SQL.
		boolean result = false;

		if (database != null && Validator.isEffective(urid) && severBabys != null)
		{
			try
			{
				List<Object> args = new ArrayList<Object>();
				args.add(urid);
				String ubids = "";
				if (severBabys.size() > 0)
				{
					for (int i = 0; i < severBabys.size(); i++)
					{
						if (i == 0)
						{
							ubids += " ubid != ? ";
						}
						else
						{
							ubids += "and ubid != ? ";
						}
						args.add(String.valueOf(severBabys.get(i).getUserId()));
					}
				}
				else
				{
					ubids = " ubid != ''";
				}

				String sql = "delete from mb_user_baby where urid = ? and " + ubids;
				database.execSQL(sql, args.toArray());
				if (MbConstant.DEBUG)
					Log.e(TAG, sql);
				result = true;
			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "delete exception:" + e.toString());
			}
		}

		return result;
	}

	public boolean deleteBabyByUrid(String urid)
	{
		return !Validator.isEffective(urid) ? false : deleteByKey("mb_user_baby", "urid", urid);
	}

	public boolean deleteBabyByLubid(String lubid)
	{
		return !Validator.isEffective(lubid) ? false : deleteByKey("mb_user_baby", "lubid", lubid);
	}

	public boolean deleteBabyByUbid(String ubid)
	{
		return !Validator.isEffective(ubid) ? false : deleteByKey("mb_user_baby", "ubid", ubid);
	}

	/**
	 * Both list variants pass the whole list to deleteByKeys, so an empty list returns false
	 * there.
	 */
	public boolean deletePicsByLdaids(List<String> ldaids)
	{
		return ldaids == null ? false : deleteByKeys("mb_diary_picture", "ldaid", ldaids);
	}

	public boolean deleteMediasByLdaids(List<String> ldaids)
	{
		return ldaids == null ? false : deleteByKeys("mb_diary_media", "ldaid", ldaids);
	}

	/**
	 * Fills info from the last mb_user_baby row matching column key. Baby columns by position:
	 * lubid, ubid, urid, name, avatar, sign, birthday, type, sex, cover, ismodify. An empty avatar
	 * or cover falls back to a bundled drawable, so each row read sets both ImageAble objects.
	 */
	public boolean getBabyByKey(String key, String value, UserInfo info)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value) && info != null)
		{
			try
			{
				String sql = "select * from mb_user_baby where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext())
				{
					info.setLubid(cursor.getString(0));
					info.setUserId(cursor.getString(1));
					info.setParentId(cursor.getString(2));
					info.setName(cursor.getString(3));

					ImageAble avatar = new ImageAble();
					// The avatar url is set with 1 as the second argument and the cover with 0;
					// ImageAble.setImageUrl decides what those values mean.
					if (Validator.isEffective(cursor.getString(4)))
					{
						avatar.setImageUrl(cursor.getString(4), 1, false);
					}
					else
					{
						avatar.setDrawableResid(R.drawable.img_morentouxiang);
					}
					info.setAvatar(avatar);

					info.setSigh(cursor.getString(5));
					info.setBirthday(cursor.getString(6));
					info.setType(cursor.getInt(7));
					info.setGender(cursor.getInt(8));

					ImageAble cover = new ImageAble();
					if (Validator.isEffective(cursor.getString(9)))
					{
						cover.setImageUrl(cursor.getString(9), 0, false);
					}
					else
					{
						cover.setDrawableResid(R.drawable.bg_rijitu);
					}
					info.setCover(cover);
					info.setModify(cursor.getInt(10) == 1);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Uses the same column mapping as getBabyByKey, but builds one new UserInfo per row under urid
	 * and appends it without clearing the list.
	 */
	public boolean getBabysByUrid(String urid, List<UserInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(urid) && list != null)
		{
			try
			{
				String sql = "select * from mb_user_baby where urid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { urid });

				while (cursor.moveToNext())
				{
					UserInfo info = new UserInfo();

					info.setLubid(cursor.getString(0));
					info.setUserId(cursor.getString(1));
					info.setParentId(cursor.getString(2));
					info.setName(cursor.getString(3));

					ImageAble avatar = new ImageAble();
					if (Validator.isEffective(cursor.getString(4)))
					{
						avatar.setImageUrl(cursor.getString(4), 1, false);
					}
					else
					{
						avatar.setDrawableResid(R.drawable.img_morentouxiang);
					}
					info.setAvatar(avatar);

					info.setSigh(cursor.getString(5));
					info.setBirthday(cursor.getString(6));
					info.setType(cursor.getInt(7));
					info.setGender(cursor.getInt(8));

					ImageAble cover = new ImageAble();
					if (Validator.isEffective(cursor.getString(9)))
					{
						cover.setImageUrl(cursor.getString(9), 0, false);
					}
					else
					{
						cover.setDrawableResid(R.drawable.bg_rijitu);
					}
					info.setCover(cover);
					info.setModify(cursor.getInt(10) == 1);

					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	// /////////////////////remind ///////////////////////////////////

	public boolean updateRemind(RemindInfo remind)
	{
		// Upserts a reminder keyed on its local id, ldrid. It updates the row that has that ldrid;
		// otherwise it inserts and stores the row id via setLdrid. Returns false for a null
		// reminder or a failed write.
		boolean result = false;
		if (remind != null)
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_remind where ldrid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(remind.getLdrid()) });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				ContentValues values = new ContentValues();
				values.put("drid", remind.getId());
				values.put("lubid", remind.getlParentId());
				values.put("ubid", remind.getParentId());

				values.put("content", remind.getContent());
				values.put("time", remind.getTime());
				values.put("repeat", remind.getRepeat());
				values.put("end", remind.getEnd());
				values.put("repeat", remind.getRepeat());
				// done is put as a Boolean, which Android's SQLite binding stores as 1 or 0;
				// readers compare getInt(8) with 1.
				values.put("done", remind.isDone());
				values.put("donetime", remind.getDoneTime());

				values.put("ismodify", remind.isModify() ? 1 : 0);

				if (exict)
				{
					// As with diaries, the ldrid string is parsed with DataConverter.parseInt and
					// inlined rather than bound.
					database.update("mb_diary_remind", values, "ldrid = " + DataConverter.parseInt(remind.getLdrid()),
							null);
				}
				else
				{
					long index = database.insert("mb_diary_remind", null, values);
					if (MbConstant.DEBUG)
						Log.d(TAG, "set ldrid : " + index);
					remind.setLdrid(index + "");
				}
				if (MbConstant.DEBUG)
					Log.d(TAG, "exict : " + exict + " ldrid : " + remind.getLdrid());

				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean deleteRemindByLdrid(String ldrid)
	{
		return !Validator.isEffective(ldrid) ? false : deleteByKey("mb_diary_remind", "ldrid", ldrid);
	}

	public boolean deleteRemindByLubid(String lubid)
	{
		return !Validator.isEffective(lubid) ? false : deleteByKey("mb_diary_remind", "lubid", lubid);
	}

	/**
	 * Copies the last mb_diary_remind row matching column key into info. Reminder columns by
	 * position: ldrid, drid, lubid, ubid, content, time, repeat, end, done, donetime, ismodify.
	 * info is not null-checked, so a null info fails only when a row matches.
	 */
	public boolean getReminsByKey(String key, String value, RemindInfo info)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value))
		{
			try
			{
				String sql = "select * from mb_diary_remind where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext())
				{
					info.setLdrid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setlParentId(cursor.getString(2));
					info.setParentId(cursor.getString(3));
					info.setContent(cursor.getString(4));
					info.setTime(cursor.getString(5));
					info.setRepeat(cursor.getInt(6));
					info.setEnd(cursor.getString(7));
					info.setDone(cursor.getInt(8) == 1);
					info.setDoneTime(cursor.getString(9));

					info.setModify(cursor.getInt(10) == 1);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Appends every reminder for lubid, sorted by time descending, without clearing the list. The
	 * list is not null-checked up front.
	 */
	public boolean getRemindsByLparentId(String lubid, List<RemindInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(lubid))
		{
			try
			{
				String sql = "select * from mb_diary_remind where lubid = ? order by time desc";
				Cursor cursor = database.rawQuery(sql, new String[] { lubid });

				while (cursor.moveToNext())
				{
					RemindInfo info = new RemindInfo();

					info.setLdrid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setlParentId(cursor.getString(2));
					info.setParentId(cursor.getString(3));
					info.setContent(cursor.getString(4));
					info.setTime(cursor.getString(5));
					info.setRepeat(cursor.getInt(6));
					info.setEnd(cursor.getString(7));
					info.setDone(cursor.getInt(8) == 1);
					info.setDoneTime(cursor.getString(9));

					info.setModify(cursor.getInt(10) == 1);
					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{

				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Same mapping, restricted to rows whose done column equals '1'. No order by is given, so rows
	 * come back in whatever order SQLite returns them.
	 */
	public boolean getDoneRemindsByLparentId(String lubid, List<RemindInfo> list)
	{
		boolean result = true;
		if (database != null && Validator.isEffective(lubid))
		{
			try
			{
				String sql = "select * from mb_diary_remind where lubid = ? and done = '1'";
				Cursor cursor = database.rawQuery(sql, new String[] { lubid });

				while (cursor.moveToNext())
				{
					RemindInfo info = new RemindInfo();

					info.setLdrid(cursor.getString(0));
					info.setId(cursor.getString(1));
					info.setlParentId(cursor.getString(2));
					info.setParentId(cursor.getString(3));
					info.setContent(cursor.getString(4));
					info.setTime(cursor.getString(5));
					info.setRepeat(cursor.getInt(6));
					info.setEnd(cursor.getString(7));
					info.setDone(cursor.getInt(8) == 1);
					info.setDoneTime(cursor.getString(9));

					info.setModify(cursor.getInt(10) == 1);
					list.add(info);
				}

				cursor.close();

			}
			catch (Exception e)
			{

				if (MbConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Upserts a key/value pair in mb_diary_file; value may be null and is stored as is. There is
	 * no row id to hand back. The database field is not null-checked, so without a database both
	 * steps throw and the method returns false.
	 */
	public boolean updateFile(String key, String value)
	{
		boolean result = false;
		if (Validator.isEffective(key))
		{
			boolean exict = false;
			try
			{
				String sql = "select * from mb_diary_file where key = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { key });
				exict = cursor.moveToNext();
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				ContentValues values = new ContentValues();
				values.put("key", key);
				values.put("value", value);

				if (exict)
				{
					database.update("mb_diary_file", values, "key = ?", new String[] { key });
				}
				else
				{
					database.insert("mb_diary_file", null, values);
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean deleteFileBykey(String key)
	{
		return !Validator.isEffective(key) ? false : deleteByKey("mb_diary_file", "key", key);
	}

	/**
	 * Returns the value in column 2 of the matching mb_diary_file row. It returns an empty string
	 * when the key fails Validator.isEffective, no row matches, the database is null, or the read
	 * fails. A stored NULL comes back as null.
	 */
	public String getFileByKey(String key)
	{
		String value = "";
		if (database != null && Validator.isEffective(key))
		{
			try
			{
				String sql = "select * from mb_diary_file where key = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { key });

				while (cursor.moveToNext())
				{
					// Each matching row overwrites value, so duplicate rows for one key resolve to
					// the last row read.
					value = cursor.getString(2);
				}

				cursor.close();

			}
			catch (Exception e)
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
			}
		}
		return value;
	}
}
