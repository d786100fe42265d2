/*
 * Holds one diary entry and fills it from a JSON string sent by the server. The static parser
 * first lets BaseInfo.parser fill the inherited fields, then copies each known key onto the entry.
 * Media is parsed by MbMediaInfo.parserMeida, one object each for audio and video and a list for
 * the images. The fields ldaid, lubid, acclaim and isModify are not read from the JSON here, so
 * they are set by callers. DiarySheetInfo calls this parser once per entry of a page.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

//日志知识库
public class DiaryInfo extends ImageAble {
	/**
	 * Filled from the JSON key "daid", not "id".
	 */
	private String id;
	private String ubid;// 宝宝id
	/**
	 * Never read from the JSON; DiarySheetInfo.parser copies it from the baby's getLubid() after
	 * parsing.
	 */
	private String lubid;
	private String content;
	/**
	 * Kept as text; it can come from either the "acclaim" or the "count" key (see parser).
	 */
	private String count;
	private MbMediaInfo audio, video;
	private List<MbMediaInfo> imgs;
	private String time;
	private boolean isVisible;
	private String diaryAge;
	private boolean firthDay;// 是否是第一天
	private int type;
	private AcclaimInfo acclaim;
	private int comments;
	
	private String ldaid;
	/**
	 * Starts as true for a new entry and is only changed through setModify.
	 */
	private boolean isModify=true;
	
	
	
	public String getDiaryAge() {
		return diaryAge;
	}

	public void setDiaryAge(String diaryAge) {
		this.diaryAge = diaryAge;
	}

	public boolean isFirthDay() {
		return firthDay;
	}

	public void setFirthDay(boolean firthDay) {
		this.firthDay = firthDay;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public AcclaimInfo getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}

	public String getUbid() {
		return ubid;
	}

	public void setUbid(String ubid) {
		this.ubid = ubid;
	}

	public String getLdaid() {
		return ldaid;
	}

	public void setLdaid(String ldaid) {
		this.ldaid = ldaid;
	}

	public String getLubid() {
		return lubid;
	}

	public void setLubid(String lubid) {
		this.lubid = lubid;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MbMediaInfo getAudio() {
		return audio;
	}

	public void setAudio(MbMediaInfo audio) {
		this.audio = audio;
	}

	public MbMediaInfo getVideo() {
		return video;
	}

	public void setVideo(MbMediaInfo video) {
		this.video = video;
	}

	public List<MbMediaInfo> getImgs() {
		return imgs;
	}

	public void setImgs(List<MbMediaInfo> imgs) {
		this.imgs = imgs;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns true only when resp passes Validator.isEffective, diary is non-null and no step
	 * throws. On an exception the stack trace is printed, false is returned, and the fields set
	 * before the failure stay on the object. Each key is written only when present, so a key
	 * missing from resp leaves the value the object already had.
	 */
	public static boolean parser(String resp, DiaryInfo diary) {
		boolean flag = false;
		if (Validator.isEffective(resp) && (null != diary)) {
			try {
				// Runs before the key checks, so any inherited field it sets cannot be overwritten
				// by the diary keys below.
				BaseInfo.parser(resp, diary);
				JSONObject datas = JSONObject.parseObject(resp);
				if (datas.has("daid")) {
					diary.setId(datas.optString("daid"));
				}
				if (datas.has("ubid")) {
					diary.setUbid(datas.optString("ubid"));
				}
				if (datas.has("content")) {
					diary.setContent(datas.optString("content"));
				}
				if (datas.has("audio")) {
					MbMediaInfo meida = new MbMediaInfo();
					MbMediaInfo.parserMeida(datas.getJSONObject("audio"), meida);
					// Audio is tagged 3 and video 2 after parsing, which replaces any type
					// parserMeida set; the image entries are not retagged.
					meida.setType(3);
					diary.setAudio(meida);
				}
				if (datas.has("video")) {
					MbMediaInfo meida = new MbMediaInfo();
					MbMediaInfo.parserMeida(datas.getJSONObject("video"), meida);
					meida.setType(2);
					diary.setVideo(meida);
				}
				if (datas.has("imgs")) {
					JSONArray arr = datas.getJSONArray("imgs");
					List<MbMediaInfo> tmpList = new ArrayList<MbMediaInfo>();
					// An image whose parse fails inside parserMeida is still added, so the list
					// length always matches the JSON array.
					for (int i = 0; i < arr.size(); i++) {
						MbMediaInfo meida = new MbMediaInfo();
						MbMediaInfo.parserMeida(arr.getJSONObject(i), meida);
						tmpList.add(meida);
					}
					diary.setImgs(tmpList);
				}
				if (datas.has("visible")) {
					// Only the value 2 counts as visible, as commitDiarys2Server sends it; any other
					// number, or a value optInt cannot read, gives false.
					diary.setVisible(datas.optInt("visible") == 2);
				}
				if (datas.has("type")) {
					diary.setType(datas.optInt("type"));
				}
				if (datas.has("comments")) {
					diary.setComments(datas.optInt("comments"));
				}
				// The value of "acclaim" goes into count, not into the acclaim field. If "count"
				// is also present, the next block runs later and its value wins, e.g. acclaim "5"
				// and count "7" leave count "7".
				if (datas.has("acclaim")) {
					diary.setCount(datas.optString("acclaim"));
				}
				if (datas.has("count")) {
					diary.setCount(datas.optString("count"));
				}
				if (datas.has("time")) {
					diary.setTime(datas.optString("time"));
				}
				// Reached only when every step above succeeded; an exception jumps past it and
				// leaves the result false.
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
