/*
 * Holds one winning record and fills it from a JSON object string through the static parser. The
 * parser copies each key that is present into its field, builds a nested UserInfo through
 * UserInfo.parser, and wraps each image URL string in its own ImageAble. An absent key leaves its
 * field as it was, so a reused instance keeps older values.
 */
package com.zalviza.indiana.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录
 */
public class AwardRecordInfo extends ImageAble {
	private String code;// 中奖码
	private String count;// 参与次数
	private String time;// : 1447747474,用户中奖时间
	private UserInfo user;// ：赢取用户基本信息
	private String intro;// 晒图介绍
	private List<ImageAble> imgurls;// : [], 晒图列表
	private String awardnum;// 中奖号段

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<ImageAble> getImgurls() {
		return imgurls;
	}

	public void setImgurls(List<ImageAble> imgurls) {
		this.imgurls = imgurls;
	}

	public String getAwardnum() {
		return awardnum;
	}

	public void setAwardnum(String awardnum) {
		this.awardnum = awardnum;
	}

	/**
	 * Returns false without touching info when json fails Validator.isEffective or info is null.
	 * Returns true only when every step runs without an exception; a failure partway leaves the
	 * fields set before it in place.
	 */
	public static boolean parser(String json, AwardRecordInfo info) {
		boolean flag = false;
		if (!Validator.isEffective(json) || info == null) {
			return flag;
		}

		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("code")) {
				info.setCode(obj.optString("code"));
			}

			if (obj.has("time")) {
				info.setTime(obj.optString("time"));
			}

			if (obj.has("count")) {
				info.setCount(obj.optString("count"));
			}

			if (obj.has("awardnum")) {
				info.setAwardnum(obj.optString("awardnum"));
			}

			// The result of UserInfo.parser is ignored, so a user value that fails to parse still
			// leaves a new, possibly empty, UserInfo on the record.
			if (obj.has("user")) {
				UserInfo userinfo = new UserInfo();
				UserInfo.parser(obj.optString("user"), userinfo);
				info.setUser(userinfo);
			}

			if (obj.has("intro")) {
				info.setIntro(obj.optString("intro"));
			}

			// Each array entry is read as a URL string and kept in array order, e.g. two entries
			// give two ImageAble objects; an empty array stores an empty list, not null.
			if (obj.has("imgurls")) {
				JSONArray list = obj.getJSONArray("imgurls");
				List<ImageAble> imgs = new ArrayList<ImageAble>();
				for (int i = 0; i < list.size(); i++) {
					ImageAble img = new ImageAble();
					img.setImageUrl(list.getString(i), 1, true);
					imgs.add(img);
				}

				info.setImgurls(imgs);
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
