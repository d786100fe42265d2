/*
 * Holds one comment parsed from server JSON: its author, text or voice payload, time, score, tag
 * text and service-staff record. The static parser fills an existing instance key by key. Keys
 * missing from the JSON leave fields as they were, and a later key overwrites an earlier one that
 * maps to the same field. The author's avatar URL is copied into the inherited image slot. A
 * nested "comment" object is merged into the same instance by recursion.
 */
package com.zalviza.show.model;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.WaiterInfo;
import com.zalviza.util.MbConstant;

public class CommentInfo extends ImageAble{
	String		id;
	private UserInfo	who;
	String		content;
	String		time;
	int			type;
	boolean		go;
	private String second;
	private WaiterInfo service;// 小二信息
	/**
	 * Starts at -100000 (-1 × 100000) and keeps that value until parser sees a "score" key.
	 */
	double score = -1 * 100000;
	String spec;			// 评价标签
	AudioInfo 	audio;
	String url;
	
	boolean isPower;
	String emid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public AudioInfo getAudio() {
		return audio;
	}

	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}

	public boolean isPower() {
		return isPower;
	}
	
	public String getEmid() {
		return emid;
	}
	
	public void setEmid(String emid) {
		this.emid = emid;
	}

	public void setPower(boolean isPower) {
		this.isPower = isPower;
	}

	String name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfo getWho() {
		return who;
	}

	public void setWho(UserInfo who) {
		this.who = who;
	}

	public boolean getGo() {
		return go;
	}
	
	public void setGo(boolean go) {
		this.go = go;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public WaiterInfo getService() {
		return service;
	}

	public void setService(WaiterInfo service) {
		this.service = service;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * Values meant for type; parser copies the integer from the "type" key without checking it
	 * against these.
	 */
	public interface CommentType {
		int Text = 1;
		int Voice = 2;
	}

	/**
	 * Returns true when every key was read without an exception. On an exception it prints the
	 * stack trace and returns false, and fields set before the failure stay set. A null string or
	 * null info returns false and changes nothing.
	 */
	public static boolean parser(String jsonStr, CommentInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				
				if (object.has("type")) {
					info.setType(object.optInt("type"));
				}
				
				if (object.has("content")) {
					info.setContent(object.optString("content"));
				}
				
				if (object.has("time")) {
					info.setTime(object.optString("time"));
				}
				
				if (object.has("emid")) {
					info.setEmid(object.optString("emid"));
				}
				
				if (object.has("who")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(object.getString("who"), user);
					info.setWho(user);
					info.setImageUrl(user.getImageUrl(), 1, true);
				}
				
				// Runs after "who", so when both keys are present the "user" object decides the
				// author and the avatar.
				if(object.has("user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(object.getString("user"), user);
					info.setWho(user);
					info.setImageUrl(user.getImageUrl(), 1, true);
				}
				
				if(object.has("go")) {
					// Only the string "1" sets the flag to true.
					info.setGo(object.optString("go").equals("1"));
				}
				
				if(object.has("url")) {
					info.setUrl(object.optString("url"));
				}
				
				// Merges the nested comment into this same instance. The id keys below run
				// afterwards, so an outer "id", "scid" or "dcid" still overrides one taken from
				// the nested object.
				if (object.has("comment")) {
					parser(object.getString("comment"), info);
				}
				
				if (object.has("id")) {
					info.setId(object.optString("id"));
				}
				
				// This order gives "dcid" precedence over "scid", and "scid" over "id", when
				// several are present.
				if (object.has("scid")) {
					info.setId(object.optString("scid"));
				}
				
				if (object.has("dcid")) {
					info.setId(object.optString("dcid"));
				}

				if (object.has("score")) {
					info.setScore(object.optDouble("score"));
				}

				if (object.has("spec")) {
					info.setSpec(object.optString("spec"));
				}
				
				if (object.has("power")) {
					info.setPower(object.optString("power").equals("1"));
				}
				
				// Must stay after the id keys, because the AudioInfo is built with the id already
				// parsed. If its constructor throws, url has already been replaced but second and
				// audio keep their old values.
				if(object.has("media")) {
					info.setUrl(object.optString("media"));
					try {
						AudioInfo audio = new AudioInfo(info.getId(),object.optString("media"));
						if(object.has("second"))
							info.setSecond(object.optString("second"));
						info.setAudio(audio);
					}catch (Exception e) {
						if(MbConstant.DEBUG)
							Log.d("zalviza_sd", e.toString());
					}
				}
				
				// Handled after "media", so when both are present "audiourl" supplies the final
				// url and audio.
				if(object.has("audiourl")) {
					info.setUrl(object.optString("audiourl"));
					try {
						AudioInfo audio = new AudioInfo(info.getId(),object.optString("audiourl"));
						if(object.has("second"))
							info.setSecond(object.optString("second"));
						info.setAudio(audio);
					}catch (Exception e) {
						if(MbConstant.DEBUG)
							Log.d("zalviza_sd", e.toString());
					}
				}

				if(object.has("service")) {
					WaiterInfo service = new WaiterInfo();
					WaiterInfo.parser(object.getString("service"), service);
					info.setService(service);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
