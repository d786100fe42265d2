/*
 * Keeps a local SQLite copy of a three-level region hierarchy: provinces, the cities under them,
 * and the divisions under each city. The schema and seed rows come from SQL script assets, which
 * run when the database is first created or its version rises. Callers upsert server lists through
 * the update methods and read back RegionInfo objects or names. Reads rely on fixed column
 * positions from select *: province is prid, name, pinyin, type; city is ctid, prid, name, pinyin,
 * lat, lng; division is diid, ctid, name, pinyin. All methods share one writable database handle
 * that is opened once in the constructor.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.city.RegionInfo;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityDataHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1; // 版本号
    /**
     * Set only by onUpgrade to the version the database had before the upgrade. It stays -1 when
     * no upgrade ran in this process.
     */
    public static int oldVersion = -1;// 旧数据库版本
    public static final String DB_NAME = "mb_city.db";    //sqlite数据库名称
    /**
     * Asset folder that holds both the creation script and the per-version update scripts.
     */
    public static final String SQL_PATH = "db";
    public static final String SQL_NAME = "mb_city.sql";

    public static final String TABLE_NAME_PROV = "mb_province";  // 省級别
    public static final String TABLE_NAME_CITY = "mb_city";  // 市、县级别、直辖市区级别
    public static final String TABLE_NAME_DIVI = "mb_division"; //区（镇）级别
    
    private static final String TAG = "CityDataHelper";
    private Context mContext = null;
    /**
     * Opened eagerly in the constructor and shared by every read and write below until close().
     */
    private SQLiteDatabase CityDatabase = null;	
	
    // 单例
    private static volatile CityDataHelper instance = null;
    /**
     * The volatile field plus the second null check inside the synchronized block mean two racing
     * threads cannot both construct a helper.
     */
    public static CityDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new CityDataHelper(context);
				}
			}
		}
		return instance;
	}
    
    public CityDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		// Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade immediately,
		// so the first getInstance call can block on the whole asset script.
		CityDatabase = getWritableDatabase();
	}
    
    @Override
	public void onCreate(SQLiteDatabase db) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onCreate");
		}
		executeAssetsSQL(db, SQL_NAME);
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onCreate end");
		}
	}
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			CityDataHelper.oldVersion = oldVersion;
			int changeCnt = newVersion - oldVersion;
			for (int i = 0; i < changeCnt; i++) {
				String updateSQL = "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql";
				executeAssetsSQL(db, updateSQL);
			}
		}
	}

    /**
     * Splits the asset into statements by line: lines are gathered until one ends with ';', and
     * the gathered text then runs as one statement.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String fileName) {
		BufferedReader br = null;
		try {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "路径:" + SQL_PATH + "/" + fileName);
			}
			// Opens the file from the asset folder with the platform default charset.
			br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_PATH + "/" + fileName)));
			String readLine = null;
			String sql = "";
			while ((readLine = br.readLine()) != null) {
				// Lines are joined with no separator, so a statement spread over several lines
				// needs spaces inside the lines to keep tokens apart.
				sql += readLine;
				if (readLine.trim().endsWith(";")) {
					// Every ';' is stripped, including any inside string literals, because execSQL
					// takes one statement. Trailing text with no closing ';' is never executed.
					db.execSQL(sql.replace(";", ""));
					sql = "";
				}
			}
		} catch (IOException e) {
			if (MbConstant.DEBUG) {
				Log.e(TAG + "-error", e.toString());
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					if (MbConstant.DEBUG) {
						Log.e(TAG + "-error", e.toString());
					}
				}
			}
		}
	}
        
    /**
     * Upserts each province by prid inside one transaction. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls back the whole batch. An empty or null
     * list does nothing.
     */
    public void updateProvinces(List<RegionInfo> provinceList) {
    	if(provinceList == null || provinceList.size() == 0){
    		return;
    	}
    	if(CityDatabase == null)
    	{
    		return;
    	}
    	CityDatabase.beginTransaction();
		try {
			// One ContentValues is reused across rows, so clear() is needed to keep fields from
			// the previous row out of the next write.
			ContentValues values = new ContentValues();
			for (RegionInfo province : provinceList) {
				values.clear();
				String prid = province.getId();
				values.put("prid", prid);
				values.put("name", province.getName());
				values.put("pinyin", province.getPinyin());
				int type = 0;
				if (province.isMunicipality()) {
					// Municipality provinces are stored with type 1, and all others with 0. The
					// readers below map column 3 back the same way.
					type = 1;
				} else {
					type = 0;
				}
				values.put("type", type);
				// update
				int cnt = CityDatabase.update(TABLE_NAME_PROV, values, "prid = ?", new String[] { String.valueOf(prid) });
				if (cnt <= 0) { // 没更新到就插入
					CityDatabase.insert(TABLE_NAME_PROV, null, values);
				}
			}
			CityDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CityDatabase.endTransaction();
		}
    }
    
    /**
     * Upserts cities by ctid in one all-or-nothing transaction. Each city's parent id is stored as
     * prid, which links it to its province.
     */
    public void updateCitys(List<RegionInfo> cityList) {
    	if(cityList == null || cityList.size() == 0){
    		return;
    	}
    	if(CityDatabase == null)
    	{
    		return;
    	}
    	
    	CityDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (RegionInfo city : cityList) {
				values.clear();
				String ctid = city.getId();
				values.put("ctid", ctid);
				values.put("prid", city.getParentId());
				values.put("name", city.getName());
				values.put("pinyin", city.getPinyin());
				values.put("lat", city.getLat());
				values.put("lng", city.getLng());
				// update
				int cnt = CityDatabase.update(TABLE_NAME_CITY, values, "ctid = ?", new String[] { String.valueOf(ctid) });
				if (cnt <= 0) { // 没更新到就插入
					CityDatabase.insert(TABLE_NAME_CITY, null, values);
				}
			}
			CityDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CityDatabase.endTransaction();
		}   	
    }
    
    /**
     * Upserts divisions by diid in one all-or-nothing transaction. The parent id is stored as
     * ctid, which links the division to its city.
     */
    public void updateDivisions(List<RegionInfo> divisionList) {
    	if(divisionList == null || divisionList.size() == 0){
    		return;
    	}
    	if(CityDatabase == null)
    	{
    		return;
    	}
    	
    	CityDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (RegionInfo division : divisionList) {
				values.clear();
				String diid = division.getId();
				values.put("diid", diid);
				values.put("ctid", division.getParentId());
				values.put("name", division.getName());
				values.put("pinyin", division.getPinyin());
				// update
				int cnt = CityDatabase.update(TABLE_NAME_DIVI, values, "diid = ?", new String[] { String.valueOf(diid) });
				if (cnt <= 0) { // 没更新到就插入
					CityDatabase.insert(TABLE_NAME_DIVI, null, values);
				}
			}
			CityDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CityDatabase.endTransaction();
		}  
    }

    /**
     * Resolves city to province through the city's prid and returns the province name from column
     * 1. It returns null when the city or its province is absent or the query fails.
     */
    public String getProvinceNameByCityId(String cityId) {
    	if(CityDatabase == null)
    	{
    		return null;
    	}
    	String name = null;
    	try {
    		
			String sql = "select * from "+ TABLE_NAME_PROV + "  where prid in (select prid  from mb_city where ctid = ?)";
			// String.valueOf turns a null id into the text "null", so a null argument simply
			// matches nothing instead of throwing.
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
			if (cur.moveToNext()) {
				name = cur.getString(1);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
    	return name;
    }
    
    /**
	 * 
	 * 方法描述：根据城市  查看是否是直辖市
	 */
    public boolean getIsZxcByCityId(String cityId){
    	// Uses the same city-to-province join and reports true only when the province's type
    	// column (index 3) equals 1. A missing city yields false.
    	boolean isZxc = false;
    	if(CityDatabase != null)
    	{
    		try {
    			
    			String sql = "select * from "+ TABLE_NAME_PROV + "  where prid in (select prid  from mb_city where ctid = ?)";
    			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
    			if (cur.moveToNext()) {
    				if(cur.getInt(3) == 1){
    					isZxc = true;
    				}else{
    					isZxc = false;
    				}
    			}
    			cur.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    			isZxc = false;
    		}
    	}
    	return isZxc;
    }
    
    /**
     * Same join as above, but returns column 0, the province id.
     */
    public String getProvinceIdByCityId(String cityId) {  
    	if(CityDatabase == null)
    	{
    		return null;
    	}
    	String provId = null;
    	try {
    		
    		String sql = "select * from "+ TABLE_NAME_PROV + "  where prid in (select prid  from mb_city where ctid = ?)";
    		Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
    		if (cur.moveToNext()) {
    			provId = cur.getString(0);
    		}
    		cur.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    		provId = null;
    	}
    	return provId;
    }
    
    /**
     * Returns null when no province has this exact id, which getNameById relies on to fall through
     * to the city lookup.
     */
    public RegionInfo getProvinceInfoByProvId(String provId) {
		if (CityDatabase == null) {
			return null;
		}
		RegionInfo info = null;
		try {
			String sql = "select * from " + TABLE_NAME_PROV + " where prid = ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(provId) });
			if (cur.moveToNext()) {
				info = new RegionInfo();
				info.setId(cur.getString(0));
				info.setName(cur.getString(1));
				info.setPinyin(cur.getString(2));
				if (cur.getInt(3) == 1) {
					info.setMunicipality(true);
				} else {
					info.setMunicipality(false);
				}
				// Type 0 marks the province level, while cities use 1 and divisions use 2.
				info.setType(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
    
    /**
     * Substring match: for example, the input "江" becomes the pattern "%江%", and only the first
     * matching row is returned. A null name becomes "%null%".
     */
    public RegionInfo getProvinceInfoByProvName(String provName) {
    	if (CityDatabase == null) {
			return null;
		}
		RegionInfo info = null;
		try {
			String sql = "select * from " + TABLE_NAME_PROV + " where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + provName + "%" });
			if (cur.moveToNext()) {
				info = new RegionInfo();
				info.setId(cur.getString(0));
				info.setName(cur.getString(1));
				info.setPinyin(cur.getString(2));
				if (cur.getInt(3) == 1) {
					info.setMunicipality(true);
				} else {
					info.setMunicipality(false);
				}
				info.setType(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
    
    /**
     * Returns every substring match. The result is an empty list when nothing matches, and null
     * only when the query throws.
     */
    public List<RegionInfo> getProvinceListByProvName(String provName) {
    	if (CityDatabase == null) {
			return null;
		}
		List<RegionInfo> list = null;
		try {
			list = new ArrayList<RegionInfo>();
			String sql = "select * from " + TABLE_NAME_PROV + " where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + provName + "%" });
			while (cur.moveToNext()) {
				RegionInfo info = new RegionInfo();
				info.setId(cur.getString(0));
				info.setName(cur.getString(1));
				info.setPinyin(cur.getString(2));
				if (cur.getInt(3) == 1) {
					info.setMunicipality(true);
				} else {
					info.setMunicipality(false);
				}
				info.setType(0);
				
				list.add(info);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

    /**
     * Fills the caller's list in place with all provinces. The list is cleared first, so on
     * failure it may hold a partial result while false is returned.
     */
    public boolean GetProvincesInfo(List<RegionInfo> provincelist){
    	boolean bRet = true;
    	
    	if(provincelist == null)
    		return false;
    	if(CityDatabase == null)
    		return false;
    	
    	provincelist.clear();
		try {
			String sql = "select * from " + TABLE_NAME_PROV;
			Cursor cur = CityDatabase.rawQuery(sql, null);
			
			while (cur.moveToNext()) {
				RegionInfo cr = new RegionInfo();
				cr.setId(cur.getString(0));
				cr.setName(cur.getString(1));
				cr.setPinyin(cur.getString(2));
				if (cur.getInt(3) == 1) {
					cr.setMunicipality(true);
				} else {
					cr.setMunicipality(false);
				}
				cr.setType(0);
				provincelist.add(cr);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
    }
    
    /**
     * Looks an id up level by level: as a province id first, then as a city id, and as a division
     * id only when Validator.isEffective rejects the city result.
     */
    public String getNameById(String id) {
		if (CityDatabase == null) {
			return null;
		}
		String name = null;
		try {
			RegionInfo info = getProvinceInfoByProvId(id);
			if (info != null) {
				name = info.getName();
				if (MbConstant.DEBUG) {
					Log.d(TAG, "province name : " + name);
				}
			} else {
				name = getCityNameById(id);
				if (MbConstant.DEBUG) {
					Log.d(TAG, "city name : " + name);
				}		
				if(!Validator.isEffective(name)){
					name = getDivisionNameById(id);
					if (MbConstant.DEBUG) {
						Log.d(TAG, "division name : " + name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}
    
    /**
     * Column 2 is the name in the city table, because column 1 there holds the parent prid.
     */
    public String getCityNameById(String cityId) {
    	if(CityDatabase == null)
    	{
    		return null;
    	}
    	String name = null;
		try {
			String sql = "select * from " + TABLE_NAME_CITY +" where ctid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
			if (cur.moveToNext()) {
				name = cur.getString(2);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
    }
    
    /**
     * Unlike GetCityInfoByName, a missing id returns an empty RegionInfo rather than null. Null is
     * returned only on a closed database or an exception.
     */
    public RegionInfo GetCityInfoById(String cityId) {
    	if(CityDatabase == null)
    		return null;
    	
    	RegionInfo cityinfo = new RegionInfo();
		try {
			String sql = "select * from " + TABLE_NAME_CITY +" where ctid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
			if (cur.moveToNext()) {
				cityinfo.setId(cur.getString(0));
				cityinfo.setParentId(cur.getString(1));
				cityinfo.setName(cur.getString(2));
				cityinfo.setPinyin(cur.getString(3));
				// Columns 4 and 5 hold latitude and longitude as written by updateCitys.
				cityinfo.setLat(cur.getDouble(4));
				cityinfo.setLng(cur.getDouble(5));
				cityinfo.setType(1);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			cityinfo = null;
		}
		return cityinfo;
    }
    
    /**
     * Returns the first city whose name contains the argument, or null when none does.
     */
    public RegionInfo GetCityInfoByName(String CityName) {
    	if(CityDatabase == null)
    		return null;
    	
    	RegionInfo cityinfo = null;
		try {
			String sql = "select * from " + TABLE_NAME_CITY +" where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + CityName + "%" });
			if (cur.moveToNext()) {
				cityinfo = new RegionInfo();
				cityinfo.setId(cur.getString(0));
				cityinfo.setParentId(cur.getString(1));
				cityinfo.setName(cur.getString(2));
				cityinfo.setPinyin(cur.getString(3));
				cityinfo.setLat(cur.getDouble(4));
				cityinfo.setLng(cur.getDouble(5));
				cityinfo.setType(1);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			cityinfo = null;
		}
		return cityinfo;
    }
    
    /**
     * Returns all cities whose names contain the argument. The list is empty when none match.
     */
    public List<RegionInfo> GetCityListByName(String CityName) {
    	if(CityDatabase == null)
    		return null;
    	
    	List<RegionInfo> list = null;
		try {
			list = new ArrayList<RegionInfo>();
			String sql = "select * from " + TABLE_NAME_CITY +" where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + CityName + "%" });
			while (cur.moveToNext()) {
				RegionInfo info = new RegionInfo();
				info.setId(cur.getString(0));
				info.setParentId(cur.getString(1));
				info.setName(cur.getString(2));
				info.setPinyin(cur.getString(3));
				info.setLat(cur.getDouble(4));
				info.setLng(cur.getDouble(5));
				info.setType(1);
				
				list.add(info);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
    }
    
    /**
     * Clears and refills the caller's list with the cities whose prid equals provinceId. It
     * returns false if either reference is null or the query fails.
     */
    public boolean getCitysInfo(String provinceId, List<RegionInfo> citylist){
    	boolean bret = true;
    	
    	if(citylist == null)
    		return false;
    	
    	if(CityDatabase  == null)
    		return false;
    	
    	citylist.clear();
		try {
			String sql = "select * from " + TABLE_NAME_CITY + " where prid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(provinceId) });
			
			while (cur.moveToNext()) {
				RegionInfo cr = new RegionInfo();
				cr.setId(cur.getString(0));
				cr.setParentId(cur.getString(1));
				cr.setName(cur.getString(2));
				cr.setPinyin(cur.getString(3));
				cr.setLat(cur.getDouble(4));
				cr.setLng(cur.getDouble(5));
				cr.setType(1);
				citylist.add(cr);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			bret = false;
		}
		return bret;
    }
    
    /**
     * Division names are also in column 2, after diid and the parent ctid.
     */
    public String getDivisionNameById(String division) {
    	if(CityDatabase == null)
    	{
    		return null;
    	}
    	String name = null;
		try {
			String sql = "select * from " + TABLE_NAME_DIVI +" where diid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(division) });
			if (cur.moveToNext()) {
				name = cur.getString(2);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
    }
    
    /**
     * As with the city version, a missing id yields an empty RegionInfo rather than null. Division
     * rows carry no coordinates, so lat and lng are not set.
     */
    public RegionInfo GetDivisionInfoById(String divisionId) {
    	if(CityDatabase == null)
    		return null;
    	
    	RegionInfo divisioninfo = new RegionInfo();
		try {
			String sql = "select * from " + TABLE_NAME_DIVI +" where diid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(divisionId) });
			if (cur.moveToNext()) {
				divisioninfo.setId(cur.getString(0));
				divisioninfo.setParentId(cur.getString(1));
				divisioninfo.setName(cur.getString(2));
				divisioninfo.setPinyin(cur.getString(3));
				divisioninfo.setType(2);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			divisioninfo = null;
		}
		return divisioninfo;
    }
    
    /**
     * Returns the first division whose name contains the argument, or null.
     */
    public RegionInfo GetDivisionInfoByName(String divisionName) {
    	if(CityDatabase == null)
    		return null;
    	
    	RegionInfo divisioninfo = null;
		try {
			String sql = "select * from " + TABLE_NAME_DIVI +" where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + divisionName + "%" });
			if (cur.moveToNext()) {
				divisioninfo = new RegionInfo();
				divisioninfo.setId(cur.getString(0));
				divisioninfo.setParentId(cur.getString(1));
				divisioninfo.setName(cur.getString(2));
				divisioninfo.setPinyin(cur.getString(3));
				divisioninfo.setType(2);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			divisioninfo = null;
		}
		return divisioninfo;
    }
    
    /**
     * Collects every division whose name contains the argument. The list is empty when none match.
     */
    public List<RegionInfo> GetDivisionListByName(String divisionName) {
    	if(CityDatabase == null)
    		return null;
    	
    	List<RegionInfo> list = null;
		try {
			list = new ArrayList<RegionInfo>();
			
			String sql = "select * from " + TABLE_NAME_DIVI +" where name like ?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { "%" + divisionName + "%" });
			while (cur.moveToNext()) {
				RegionInfo info = new RegionInfo();
				info.setId(cur.getString(0));
				info.setParentId(cur.getString(1));
				info.setName(cur.getString(2));
				info.setPinyin(cur.getString(3));
				info.setType(2);
				list.add(info);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
    }
    
    /**
     * Clears and refills the caller's list with the divisions of one city, keyed by ctid.
     */
    public boolean getDividionsInfo(String cityId, List<RegionInfo> divisionlist){
    	boolean bret = true;
    	
    	if(divisionlist == null)
    		return false;
    	if(CityDatabase == null)
    		return false;
    	
    	divisionlist.clear();
    	try {
			String sql = "select * from " + TABLE_NAME_DIVI + " where ctid=?";
			Cursor cur = CityDatabase.rawQuery(sql, new String[] { String.valueOf(cityId) });
			while (cur.moveToNext()) {
				RegionInfo ri = new RegionInfo();
				ri.setId(cur.getString(0));
				ri.setParentId(cur.getString(1));
				ri.setName(cur.getString(2));
				ri.setPinyin(cur.getString(3));
				ri.setType(2);
				divisionlist.add(ri);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			bret = false;
		}
		return bret;
    }
    
    @Override
    public void close() {
		// Closing the helper, then the cached handle, and then clearing the singleton means the
		// next getInstance call builds a new helper and reopens the database.
		super.close();
		if (CityDatabase != null) {
			CityDatabase.close();
		}
		instance = null;
	}
}
