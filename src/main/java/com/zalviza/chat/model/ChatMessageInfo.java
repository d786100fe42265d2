/*
 * Holds one chat message and converts it to and from the JSON text kept for it. toJsonObject
 * builds the object that toJsonString serialises and that ChatMessageSheetInfo nests in its list.
 * parser reads the same keys back into an existing instance, so a key renamed in one must be
 * renamed in the other. Release frees the inherited avatar image and the attached picture.
 */
package com.zalviza.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

/**
 * One chat message: sender, receiver, time, kind (mType "1" text, "2" image, "3" audio) with its
 * text, picture or recording, and the group room for group chats. The ImageAble part holds the
 * sender's avatar. toJsonString/parser give the form stored in the chat database.
 */
public class ChatMessageInfo extends ImageAble {

	private UserInfo From;
	private UserInfo To;
	private String Date;
	private String mType;
	private String Content;
	private ImageAble Picture;
	private AudioInfo Audio;
	private RoomInfo Room;
	/** 7 sent, 8 sending failed. */
	private int Status;
	private boolean HasRedDot;
	/** false when the message follows the previous one within a minute. */
	private boolean DisplayDate = true;

	public UserInfo getFrom() {
		return From;
	}

	public void setFrom(UserInfo from) {
		From = from;
	}

	public UserInfo getTo() {
		return To;
	}

	public void setTo(UserInfo to) {
		To = to;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public ImageAble getImg() {
		return Picture;
	}

	public void setImg(ImageAble img) {
		Picture = img;
	}

	public AudioInfo getAudio() {
		return Audio;
	}

	public void setAudio(AudioInfo audio) {
		Audio = audio;
	}

	public RoomInfo getRoom() {
		return Room;
	}

	public void setRoom(RoomInfo room) {
		Room = room;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public boolean isHasRedDot() {
		return HasRedDot;
	}

	public void setHasRedDot(boolean hasRedDot) {
		HasRedDot = hasRedDot;
	}

	public boolean isDisplayDate() {
		return DisplayDate;
	}

	public void setDisplayDate(boolean displayDate) {
		DisplayDate = displayDate;
	}

	@Override
	public void Release() {
		// Releases the inherited image first, then the picture, which is a separate ImageAble;
		// audio and room are left alone.
		super.Release();
		if (Picture != null) {
			Picture.Release();
		}
	}

	/**
	 * The message as a JSON object text: from/to as UserInfo.toJsonStr objects, date, mtype,
	 * content, img (remote URL) or imgpath (local file), audio {name, dir, url}, room {name,
	 * suffix, showname}, status, hasreddot and displaydate. "" for null.
	 */
	public static String toJsonString(ChatMessageInfo msg) {
		// A null message gives an empty string, not the JSON literal null, so readers of the
		// stored text get nothing to parse.
		if (msg == null) {
			return "";
		}
		return toJsonObject(msg).toJSONString();
	}

	/**
	 * Package-private; ChatMessageSheetInfo calls it so each list entry is a nested object rather
	 * than a quoted string. from and to are left out when null, while the scalar keys are always
	 * put.
	 */
	static JSONObject toJsonObject(ChatMessageInfo msg) {
		JSONObject obj = new JSONObject();
		if (msg.getFrom() != null) {
			// UserInfo.toJsonStr yields text, so it is parsed into an object to nest it; parser
			// later reads it back with getString.
			obj.put("from", JSONObject.parseObject(UserInfo.toJsonStr(msg.getFrom())));
		}
		if (msg.getTo() != null) {
			obj.put("to", JSONObject.parseObject(UserInfo.toJsonStr(msg.getTo())));
		}
		obj.put("date", msg.getDate());
		obj.put("mtype", msg.getmType());
		obj.put("content", msg.getContent());
		ImageAble img = msg.getImg();
		if (img != null) {
			// Exactly one of img and imgpath is written: a usable remote URL wins, otherwise the
			// local file path is kept, e.g. a picture with no URL stores only imgpath.
			if (Validator.isEffective(img.getImageUrl())) {
				obj.put("img", img.getImageUrl());
			} else {
				obj.put("imgpath", img.getImageFilePath());
			}
		}
		AudioInfo audio = msg.getAudio();
		if (audio != null) {
			JSONObject a = new JSONObject();
			a.put("name", audio.getFileName());
			a.put("dir", audio.getFileRootDir());
			a.put("url", audio.getOriUrl());
			obj.put("audio", a);
		}
		RoomInfo room = msg.getRoom();
		if (room != null) {
			JSONObject r = new JSONObject();
			r.put("name", room.getName());
			r.put("suffix", room.getSuffix());
			r.put("showname", room.getShowName());
			obj.put("room", r);
		}
		obj.put("status", msg.getStatus());
		// Booleans are stored as 1 or 0; parser turns any non-zero number back into true.
		obj.put("hasreddot", msg.isHasRedDot() ? 1 : 0);
		obj.put("displaydate", msg.isDisplayDate() ? 1 : 0);
		return obj;
	}

	/** Reads what toJsonString writes; absent keys keep their values. */
	public static boolean parser(String json, ChatMessageInfo msg) {
		boolean result = false;
		if (json != null && msg != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// from and to each get a fresh UserInfo that replaces the old one rather than
				// merging into it.
				if (obj.has("from")) {
					UserInfo from = new UserInfo();
					UserInfo.parser(obj.getString("from"), from);
					msg.setFrom(from);
				}
				if (obj.has("to")) {
					UserInfo to = new UserInfo();
					UserInfo.parser(obj.getString("to"), to);
					msg.setTo(to);
				}
				if (obj.has("date")) {
					msg.setDate(obj.optString("date"));
				}
				if (obj.has("mtype")) {
					msg.setmType(obj.optString("mtype"));
				}
				if (obj.has("content")) {
					msg.setContent(obj.optString("content"));
				}
				// img is checked before imgpath, matching toJsonObject, which writes only one of
				// them; the rebuilt ImageAble replaces any earlier picture.
				if (obj.has("img")) {
					ImageAble img = new ImageAble();
					img.setImageUrl(obj.optString("img"), 1, true);
					msg.setImg(img);
				} else if (obj.has("imgpath")) {
					ImageAble img = new ImageAble();
					img.setLocalImagePath(obj.optString("imgpath"), 1, true);
					msg.setImg(img);
				}
				if (obj.has("audio")) {
					JSONObject a = obj.getJSONObject("audio");
					// name, dir and url go to the AudioInfo constructor in the order toJsonObject
					// took them from getFileName, getFileRootDir and getOriUrl.
					msg.setAudio(new AudioInfo(a.getString("name"), a.getString("dir"), a.getString("url")));
				}
				if (obj.has("room")) {
					JSONObject r = obj.getJSONObject("room");
					RoomInfo room = new RoomInfo();
					room.setName(r.getString("name"));
					room.setSuffix(r.getString("suffix"));
					room.setShowName(r.getString("showname"));
					msg.setRoom(room);
				}
				if (obj.has("status")) {
					msg.setStatus(obj.optInt("status"));
				}
				if (obj.has("hasreddot")) {
					msg.setHasRedDot(obj.optInt("hasreddot") != 0);
				}
				if (obj.has("displaydate")) {
					// When displaydate is absent a new message keeps its default of true.
					msg.setDisplayDate(obj.optInt("displaydate") != 0);
				}
				// Reached only when every step succeeded; an exception skips it, leaving false
				// while fields set earlier stay in msg.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
