/*
 * Serves chat message pages from the local chat database instead of a list request. DataRequest
 * queries messages into a list, post-processes them and wraps them in a ChatMessageSheetInfo
 * encoded as a JSON string. For DataType 1446 it also asks the server for the senders' user
 * records and swaps them in; for the other types it marks which messages show their date. Parser
 * fills the sheet from JSON. When a Friend argument is set and the error code is "0", it also
 * attaches that friend as the other party of each message.
 */
package com.zalviza.datacenter;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.zalviza.chat.model.ChatMessageInfo;
import com.zalviza.chat.model.ChatMessageSheetInfo;
import com.zalviza.chat.model.RoomInfo;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageSheetAgent extends MbPageableAgent {

	@Override
	ChatMessageSheetInfo CreateTmpData() {
		return new ChatMessageSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		boolean parsed = ChatMessageSheetInfo.parser(Json,
				(ChatMessageSheetInfo) info);
		// 处理接收消息
		UserInfo friend = (UserInfo) Args.get("Friend");
		if (MbConstant.DEBUG) {
			Log.d("MbAgent", "friend : " + friend);
		}
		// Messages sent from the local IM account get the friend as their recipient. All other
		// messages get the friend as their sender and take the friend's image as their own.
		if (null != friend) {
			if ("0".equals(info.getErrcode())) {
				for (int i = 0; i < info.size(); i++) {
					ChatMessageInfo msginfo = (ChatMessageInfo) info.getItem(i);
					String macc = MbConfigure.getImAccount(context);
					if (macc.equals(msginfo.getFrom().getAccountId())) {
						msginfo.setTo(friend);
					} else {
						msginfo.setFrom(friend);
						// update userphoto
						msginfo.setImageUrl(friend.getImageUrl(), 1, true);
					}
				}
			}
		}
		return parsed;
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (Integer) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		int dataType = (Integer) Args.get("DataType");
		String stime = (String) Args.get("PageNum");
		int chatType = 0;
		// ChatType is optional. When it is absent, unboxing the null throws and the catch leaves
		// chatType at 0, so no group target is built.
		try {
			chatType = (Integer) Args.get("ChatType");
		} catch (Exception e) {
			if (MbConstant.DEBUG) {
				Log.e("MbAgent", "Exception : " + e.toString());
			}
		}
		String chatTarget = (String) Args.get("Target");
		RoomInfo info = (RoomInfo) Args.get("RoomInfo");
		String chatTarGroup = "";
		// The group target is name@suffix, so room1 with suffix conf gives room1@conf. It stays
		// empty unless ChatType is 2 and a RoomInfo is given.
		if (2 == chatType && null != info) {
			StringBuilder sb = new StringBuilder();
			sb.append(info.getName());
			sb.append("@");
			sb.append(info.getSuffix());
			chatTarGroup = sb.toString();
		}

		ChatMessageSheetInfo datainfo = new ChatMessageSheetInfo();
		List<ChatMessageInfo> msglist = new ArrayList<ChatMessageInfo>();
		boolean bresult = false;
		// 1446 reads the user's own messages, and 1275 picks a query by ChatListType. Every other
		// type queries by account, target and group, with a final argument of 0.
		if (1446 == dataType) {
			bresult = ChatDataHelperV4_0.getInstance(context)
					.getMyMessageList(MbConfigure.getImAccount(context),
							msglist);
		} else if (1275 == dataType) {
			// ChatListType must be set as an Integer whenever DataType is 1275, or unboxing
			// throws. Values other than 0 through 3 fall back to the single-chat query.
			int chatListType = (Integer) Args.get("ChatListType");
			switch (chatListType) {
			case 0:
				bresult = ChatDataHelperV4_0.getInstance(context)
						.getAllChatMessageList(msglist);
				break;
			case 1:
				bresult = ChatDataHelperV4_0.getInstance(context)
						.getSingleChatMessageList(MbConfigure.getImAccount(context), chatTarget, msglist);
				break;
			case 2:
				bresult = ChatDataHelperV4_0.getInstance(context)
						.getGroupChatMessageList(chatTarGroup, msglist);
				break;
			case 3:
				bresult = ChatDataHelperV4_0.getInstance(context)
						.getMyMessageList(MbConfigure.getImAccount(context), msglist);
				break;
			default:
				bresult = ChatDataHelperV4_0.getInstance(context)
						.getSingleChatMessageList(MbConfigure.getImAccount(context), chatTarget, msglist);
				break;
			}
		} else {
			bresult = ChatDataHelperV4_0.getInstance(context)
					.getChatMessageList(MbConfigure.getImAccount(context),
							chatTarget, chatTarGroup, msglist, 0);
		}

		if (bresult) {
			if (1446 == dataType) {
				// 服务器获取用户头像
				JSONArray ja = new JSONArray();
				// Collects the account id of each message that has a sender into one JSON array,
				// so all users are fetched in a single server call.
				for (int i = 0; i < msglist.size(); i++) {
					ChatMessageInfo msg = msglist.get(i);
					UserInfo user = msg.getFrom();
					if (null != user) {
						ja.add(user.getAccountId());
					}
				}
				String jsondata = RemoteServer.getChatUserList(context,
						ja.toJSONString());
				UserSheetInfo userdata = new UserSheetInfo();
				UserSheetInfo.parser(jsondata, userdata);
				// Assigns users by account id; messages whose sender is not returned keep their sender.
				for (int i = 0; i < msglist.size(); i++) {
					ChatMessageInfo msg = msglist.get(i);
					UserInfo from = msg.getFrom();
					if (null == from || null == from.getAccountId()) {
						continue;
					}
					// Each message scans the whole returned list, so the cost grows with messages
					// times users.
					for (int j = 0; j < userdata.size(); j++) {
						UserInfo user = userdata.getItem(j);
						if (null != user && from.getAccountId().equals(user.getAccountId())) {
							msg.setFrom(user);
							break;
						}
					}
				}
			} else {
				// The first message's flag is left unchanged. Each later message whose type is not
				// "-1" shows its date only when VeDate.TimesBetween(now, last) against the
				// previous message is at least 60000. A result of 45000 hides the date, and 90000
				// shows it.
				for (int i = 0; i < msglist.size(); i++) {
					if (i != 0) {
						ChatMessageInfo mmsg = msglist.get(i);
						if (!"-1".equals(mmsg.getmType())) {
							ChatMessageInfo lastmsg = msglist.get(i - 1);
							String last = lastmsg.getDate();
							String now = mmsg.getDate();
							long between = VeDate.TimesBetween(now, last);
							if (between < 60000) {
								mmsg.setDisplayDate(false);
							} else {
								mmsg.setDisplayDate(true);
							}
						}
					}
				}
			}
			// The JSON reports "0" with the message list when the query succeeded, and "255" with
			// no list attached when it failed.
			datainfo.setErrorType("0");
			datainfo.setObjects(msglist);
		} else {
			datainfo.setErrorType("255");
		}
		return ChatMessageSheetInfo.toJsonString(datainfo);
	}
}
