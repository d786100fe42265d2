/*
 * Keeps chat messages in one local SQLite table, using a singleton helper whose schema and
 * upgrades come from SQL scripts in the assets db folder. Every query, insert and delete uses the
 * single connection opened in the constructor. Each row holds the sender, recipient, date, message
 * JSON and an optional room key.
 */
package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ChatDataHelper extends SQLiteOpenHelper{

	private static final String TAG = "ChatDataHelper";
	public static final String DB_NAME="mb_chat.db";
	public static final String TABLE_NAME="mb_chat";
	public static final String SQL_NAME="mb_chat.sql";
	public static final String SQL_PATH="db";
	public static final int DB_VERSION = 1;
	public static int oldVersion = -1;
	private Context mContext;
	private SQLiteDatabase database;
	private volatile static ChatDataHelper instance = null;	
	
   	public static ChatDataHelper getInstance(Context context){
		// Double-checked locking on a volatile field: the second null test inside the lock stops
		// two threads from both building a helper.
		if(instance == null){
			synchronized(DataCacheSqliteHelper.class){
				if(instance == null) instance = new ChatDataHelper(context);
			}
		}
		return instance;
	}
   	
	public ChatDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		// In debug builds the file is opened directly in the FileManager.getDiarydirex() folder,
		// and the creation script runs if its version is below DB_VERSION. Any failure falls back
		// to the helper's own database.
		if(MbConstant.DEBUG) {
			try {
				database = SQLiteDatabase.openOrCreateDatabase(FileManager.getDiarydirex() + DB_NAME,null);
				if(database.getVersion() < DB_VERSION) {
					executeAssetsSQL(database, SQL_NAME); //执行.sql文件创建数据库
				}
			}catch(Exception e){
				e.printStackTrace();
				database = getWritableDatabase();
			}
		}else {
			database = getWritableDatabase();
		}		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(MbConstant.DEBUG) Log.d(TAG, "onCreate");
        executeAssetsSQL(db,SQL_NAME);
		if(MbConstant.DEBUG) Log.d(TAG, "onCreate end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion , int newVersion) {
		if (newVersion > oldVersion){
			 //进入升级数据库												
			ChatDataHelper.oldVersion = oldVersion; //修改static变量oldversion
			int changeCnt = newVersion - oldVersion;
			String schemaName;
			// Runs one script per version step, in order: going from 1 to 3 executes
			// update1_2.sql, then update2_3.sql.
			for(int i = 0; i < changeCnt; i++){
				schemaName = "update" + (oldVersion+i) + "_" + (oldVersion+i+1) + ".sql";
				executeAssetsSQL(db, schemaName);	
			}
		}
	}
	
    // 執行assets資料夾中的sql腳本
    private void executeAssetsSQL(SQLiteDatabase db, String schemaName){
        BufferedReader in = null;
        try {
            if(MbConstant.DEBUG) Log.d(TAG, "路径:"+SQL_PATH+"/"+schemaName);
            in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_PATH+"/"+schemaName)));

            String line;
            String buffer = "";
            // Lines are joined with no separator until a trimmed line ends in ';'. Then every ';'
            // in the buffer is removed and the statement is executed, so text after the last ';'
            // never runs.
            while((line = in.readLine()) != null){
            	buffer += line;
                if(line.trim().endsWith(";")){
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e){
        	if(MbConstant.DEBUG) Log.e(TAG+"-error", e.toString());
        } finally{
            if(null != in){
                try{
                    in.close();
                } catch (IOException e){
                	if(MbConstant.DEBUG) Log.e(TAG+"-error", e.toString());
                }
            }
        }
    }
    
    public boolean getChatMessageList(String account,String target,String room,List<ChatMessageInfo> ChatMessageList,int count) {
		boolean ret = false;
		try {
			// Returns false on a null list or database, or on any exception; after an exception
			// the cleared list may be partly filled.
			if(ChatMessageList == null || database == null) {
				return false;
			}
			ChatMessageList.clear();
			// Without a room, rows between the two users in either direction are read. With a
			// room, all rows of that group are read in ascending date order.
			String sql = "select * from " + TABLE_NAME 
				+  " where (fromwho = ? and towho = ?) or " + "(fromwho = ? and towho = ?)";
			String[] args = new String[]{String.valueOf(account), String.valueOf(target),
					String.valueOf(target), String.valueOf(account)};
            if(Validator.isEffective(room)){
            	sql = "select * from " + TABLE_NAME + " where `group` = ?" + " order by `date` asc";
            	args = new String[]{room};
            }
            if(MbConstant.DEBUG) Log.d(TAG, "getChatMessageList sql : " + sql);
			Cursor cursor = database.rawQuery(sql, args);
			int counter = 0;
			// The fourth column holds the message JSON and the fifth its date. A count of zero or
			// less reads every row, while a count of 20 stops after twenty.
			while(cursor.moveToNext()){
				ChatMessageInfo chatMsg = new ChatMessageInfo();
				if(MbConstant.DEBUG) Log.d(TAG, "getChatMessageList : " + cursor.getString(3));
				ChatMessageInfo.parser(cursor.getString(3), chatMsg);
				chatMsg.setDate(cursor.getString(4));
				ChatMessageList.add(chatMsg);
				counter++;
				if(count > 0 && counter >= count)
					break;
			}
			cursor.close();
			
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
    }
    
    public boolean insertChatMessage(String from,String to,ChatMessageInfo msg){
    	boolean ret = false;
    	try{
        	// A null message inserts nothing and returns false.
        	if(msg != null)
        	{
        		if(MbConstant.DEBUG) Log.d(TAG, "insertChatMessage fromwho : " + from + " towho : " + to + " message : " + ChatMessageInfo.toJsonString(msg));
				ContentValues values = new ContentValues();
				values.put("fromwho", from);
				values.put("towho", to);
				values.put("date", msg.getDate());
				RoomInfo roomObj = msg.getRoom();
				// The room key is stored as name@suffix, so the room query and the group delete
				// only match if callers pass that same form. Without a room, the group column is
				// left unset.
				if(roomObj != null) values.put("`group`", roomObj.getName() + "@" + roomObj.getSuffix());
				values.put("message", ChatMessageInfo.toJsonString(msg));
				database.insert(TABLE_NAME, null, values);
				ret = true;
        	}    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    public boolean deleteGroupChatHistory(String room)
    {
    	boolean ret = false;
		if(!Validator.isEffective(room) ||
				database == null) { //room is empty or no database
			return ret;
		}
		
		if(database != null)
		{
			// A failing delete is printed and the transaction ends uncommitted, but true is still
			// returned once the checks above pass.
			database.beginTransaction();
			try {
				database.execSQL("delete from " + TABLE_NAME + " where `group` = ?", new Object[]{room});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				database.endTransaction();
			}
		}
		ret = true;
    	return ret;
    }
    
	public void clearChatCache(){
		if(database != null) {
			try {
				// Deletes every row, whatever the users or room, and errors are only printed.
				database.execSQL("delete from " + TABLE_NAME);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
