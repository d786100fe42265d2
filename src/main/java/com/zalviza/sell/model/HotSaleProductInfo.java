/*
 * Describes one hot-sale product: its id, name, reason and rank, plus a list of image holders
 * built from an array of URL strings. The two-argument parser applies scale type 1; the other
 * overload lets the caller choose the scale type for every image. Release frees the inherited
 * image and each listed image.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class HotSaleProductInfo extends ImageAble {
	private String hpid;
	private String name;
	private String reason;
	private String rank;
	private List<ImageAble> imgurls;

	public String getHpid() {
		return hpid;
	}

	public void setHpid(String hpid) {
		this.hpid = hpid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<ImageAble> getImgurls() {
		return imgurls;
	}

	public void setImgurls(List<ImageAble> imgurls) {
		this.imgurls = imgurls;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}	

	@Override
	public void Release() {
		super.Release();
		if (imgurls != null) {
			for (ImageAble info : imgurls) {
				info.Release();
			}
			imgurls.clear();
			imgurls = null;
		}
	}

	public static boolean parser(String json, HotSaleProductInfo info) {
		return parser(json, info, 1);
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception.
	 * This parser does not call BaseInfo.parser. Keys absent from the JSON leave their fields
	 * unchanged.
	 */
	public static boolean parser(String json, HotSaleProductInfo info,
			int scaleType) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("hpid")) {
				info.setHpid(jobject.optString("hpid"));
			}
			if (jobject.has("name")) {
				info.setName(jobject.optString("name"));
			}
			if (jobject.has("reason")) {
				info.setReason(jobject.optString("reason"));
			}
			if (jobject.has("imgurls")) {
				JSONArray jarray = jobject.getJSONArray("imgurls");
				List<ImageAble> imgurls = new ArrayList<ImageAble>();
				for (int i = 0; i < jarray.size(); i++) {
					// Each URL string becomes a fresh ImageAble with the same scaleType. For
					// example, two URLs give a two-element list in array order.
					ImageAble pinfo = new ImageAble();
					pinfo.setImageUrl(jarray.getString(i), scaleType, true);
					imgurls.add(pinfo);
				}
				info.setImgurls(imgurls);
			}
			if (jobject.has("rank")) {
				info.setRank(jobject.optString("rank"));
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
