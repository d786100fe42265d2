package com.zalviza.datacenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.RedPointInfo;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * Chat history of the 4.0 chat: one row per message with its owner (urid), both IM accounts, the
 * room of a group chat ("name@suffix"), the message as JSON, its date and whether it was read.
 * A message to me stays unread until its conversation is opened; the unread count is the
 * "message" red point. Kept apart from the older ChatDataHelper store, whose callers clear both.
 */
public class ChatDataHelperV4_0 extends SQLiteOpenHelper {

	private static final String TAG = "ChatDataHelperV4_0";
	public static final String DB_NAME = "mb_chat_v4.db";
	public static final String TABLE_NAME = "mb_chat";
	public static final int DB_VERSION = 1;
	private Context mContext;
	private SQLiteDatabase database;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private volatile static ChatDataHelperV4_0 instance = null;

	public static ChatDataHelperV4_0 getInstance(Context context) {
		if (instance == null) {
			synchronized (ChatDataHelperV4_0.class) {
				// Keeps the application context, so the singleton does not hold on to the activity
				// that asked first.
				if (instance == null) instance = new ChatDataHelperV4_0(context.getApplicationContext());
			}
		}
		return instance;
	}

	private ChatDataHelperV4_0(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
		// Opened once and kept for the life of the process. onCreate runs during this first open.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// `group` is quoted because group is an SQL keyword. It stays null for one-to-one
		// messages, and every query relies on that. readed defaults to 0, so each new row starts
		// unread.
		db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement, urid text,"
				+ " fromwho text, towho text, `group` text, message text, date text, readed integer default 0)");
	}

	/**
	 * Does nothing, so a raised DB_VERSION keeps the old table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertChatMessage(String urid, String from, String to, ChatMessageInfo msg) {
		boolean ret = false;
		try {
			if (msg != null) {
				if (MbConstant.DEBUG) Log.d(TAG, "insertChatMessage fromwho : " + from + " towho : " + to);
				ContentValues values = new ContentValues();
				values.put("urid", urid);
				values.put("fromwho", from);
				values.put("towho", to);
				values.put("date", msg.getDate());
				RoomInfo roomObj = msg.getRoom();
				// Without a room the column stays null, which marks a one-to-one message. A room
				// "r1" with suffix "s" is stored as "r1@s".
				if (roomObj != null) values.put("`group`", roomObj.getName() + "@" + roomObj.getSuffix());
				values.put("message", ChatMessageInfo.toJsonString(msg));
				database.insert(TABLE_NAME, null, values);
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * One-to-one messages between account and target, or with an effective room the messages of
	 * that room; oldest first. A count of zero or less reads every row.
	 */
	public boolean getChatMessageList(String account, String target, String room, List<ChatMessageInfo> ChatMessageList, int count) {
		// A room that Validator does not accept falls through to the one-to-one query, which skips
		// group rows.
		if (Validator.isEffective(room)) {
			return query("select message, date from " + TABLE_NAME + " where `group` = ? order by id asc",
					new String[] { room }, ChatMessageList, count);
		}
		// Both directions match, so messages to target and messages from target come back
		// interleaved by id.
		return query("select message, date from " + TABLE_NAME + " where `group` is null and"
				+ " ((fromwho = ? and towho = ?) or (fromwho = ? and towho = ?)) order by id asc",
				new String[] { account, target, target, account }, ChatMessageList, count);
	}

	public boolean getSingleChatMessageList(String account, String target, List<ChatMessageInfo> ChatMessageList) {
		return getChatMessageList(account, target, "", ChatMessageList, 0);
	}

	public boolean getGroupChatMessageList(String room, List<ChatMessageInfo> ChatMessageList) {
		return getChatMessageList("", "", room, ChatMessageList, 0);
	}

	public boolean getAllChatMessageList(List<ChatMessageInfo> ChatMessageList) {
		return query("select message, date from " + TABLE_NAME + " order by id asc", null, ChatMessageList, 0);
	}

	/**
	 * The last message of each one-to-one conversation of account, newest conversation first,
	 * with the red dot on when that conversation has unread messages.
	 */
	public boolean getMyMessageList(String account, List<ChatMessageInfo> ChatMessageList) {
		boolean ret = false;
		try {
			if (ChatMessageList == null || database == null) {
				return false;
			}
			// The list is cleared before reading, so a read that fails part way leaves it partly
			// filled.
			ChatMessageList.clear();
			// The other party of a row, whichever side account is on. For example, with account A,
			// both B→A and A→B give B.
			String peer = "(case when m.fromwho = ? then m.towho else m.fromwho end)";
			// For each peer, max(id) picks the latest row, and the subquery counts that peer's
			// unread messages to account. All five placeholders bind account.
			String sql = "select m.message, m.date, (select count(*) from " + TABLE_NAME + " u where u.towho = ?"
					+ " and u.readed = 0 and u.fromwho = " + peer + ") from " + TABLE_NAME + " m where m.id in"
					+ " (select max(id) from " + TABLE_NAME + " m where `group` is null and (fromwho = ? or towho = ?)"
					+ " group by " + peer + ") order by m.id desc";
			Cursor cursor = database.rawQuery(sql, new String[] { account, account, account, account, account });
			while (cursor.moveToNext()) {
				ChatMessageInfo chatMsg = new ChatMessageInfo();
				ChatMessageInfo.parser(cursor.getString(0), chatMsg);
				chatMsg.setDate(cursor.getString(1));
				chatMsg.setHasRedDot(cursor.getInt(2) > 0);
				ChatMessageList.add(chatMsg);
			}
			cursor.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** Marks every message from this IM account as read. */
	public void setMessageHasReaded(String userId) {
		try {
			// Matches every row from userId, whoever it was sent to.
			database.execSQL("update " + TABLE_NAME + " set readed = 1 where fromwho = ?", new Object[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stores the number of unread messages to the current IM account as the "message" red point. */
	public void updateChatUnReadedNum() {
		try {
			// Reads the account on each call, so a switched IM account is counted on its own.
			Cursor cursor = database.rawQuery("select count(*) from " + TABLE_NAME + " where towho = ? and readed = 0",
					new String[] { MbConfigure.getImAccount(mContext) });
			int num = cursor.moveToNext() ? cursor.getInt(0) : 0;
			cursor.close();
			RedPointInfo info = new RedPointInfo();
			// Stored as text. For example, 3 unread rows give "3".
			info.getRedpoint().put("message", String.valueOf(num));
			RedPointDataHelper.getInstance(mContext).saveRedPoint(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean deleteGroupChatHistory(String room) {
		// Returns false only for a rejected room. It returns true even when the delete throws.
		if (!Validator.isEffective(room)) {
			return false;
		}
		try {
			database.execSQL("delete from " + TABLE_NAME + " where `group` = ?", new Object[] { room });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void clearChatCache() {
		try {
			// Removes the rows of every owner, not only the current account's.
			database.execSQL("delete from " + TABLE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean query(String sql, String[] args, List<ChatMessageInfo> ChatMessageList, int count) {
		boolean ret = false;
		try {
			if (ChatMessageList == null || database == null) {
				return false;
			}
			ChatMessageList.clear();
			Cursor cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				ChatMessageInfo chatMsg = new ChatMessageInfo();
				ChatMessageInfo.parser(cursor.getString(0), chatMsg);
				chatMsg.setDate(cursor.getString(1));
				ChatMessageList.add(chatMsg);
				// The query runs oldest first, so this keeps the oldest count rows. For example,
				// count 20 on 50 rows returns rows 1 to 20.
				if (count > 0 && ChatMessageList.size() >= count)
					break;
			}
			cursor.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
