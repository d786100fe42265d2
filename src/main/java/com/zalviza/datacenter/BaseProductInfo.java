/*
 * Parses a product from a JSON object into ids, a name, an intro, an original and a current price,
 * and an image list, after BaseInfo.parser fills the common fields. The first entry of imgurls
 * also becomes the product's own image, and an imgurl key, read later, overrides that image.
 * Release frees the inherited image state first, then each listed image, and then drops the list.
 */
package com.zalviza.datacenter;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;

public class BaseProductInfo extends ImageAble {

	private String id;
	private String spid;
	private String name;
	private String intro; // 产品描述
	private List<ImageAble> imgurls; // 图片列表

	private PriceInfo oprice; // 原价
	private PriceInfo cprice; // 现价

	/**
	 * 是否到达列表尾部
	 */
	private boolean isAtEnd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Joins the original price's title and price with no separator. If no original price was
	 * parsed, it returns an empty string.
	 */
	public String getOldPriceStr() {
		String oldPrice = "";
		if (oprice != null) {
			oldPrice = new StringBuilder().append(oprice.getTitle())
					.append(oprice.getPrice()).toString();
		}
		return oldPrice;
	}

	public PriceInfo getOprice() {
		return oprice;
	}

	public void setOprice(PriceInfo oprice) {
		this.oprice = oprice;
	}

	public PriceInfo getCprice() {
		return cprice;
	}

	public void setCprice(PriceInfo cprice) {
		this.cprice = cprice;
	}

	public boolean isAtEnd() {
		return isAtEnd;
	}

	public void setAtEnd(boolean isAtEnd) {
		this.isAtEnd = isAtEnd;
	}

	/**
	 * Returns true as soon as both arguments are non-null, even if parsing throws later, because
	 * the exception is only logged. It returns false only for a null argument. Keys absent from
	 * the JSON leave the earlier field values unchanged.
	 */
	public static boolean parser(String json, BaseProductInfo objectInfo) {
		boolean res = false;
		if (json != null && objectInfo != null) {
			try {
				res = true;
				BaseInfo.parser(json, objectInfo);
				JSONObject jo = JSONObject.parseObject(json);
				if (jo.has("id")) {
					objectInfo.setId(jo.optString("id"));
				}

				// tpid is read after id, so when both keys are present the id holds the tpid
				// value.
				if (jo.has("tpid")) {
					objectInfo.setId(jo.optString("tpid"));
				}

				if (jo.has("spid")) {
					objectInfo.setSpid(jo.optString("spid"));
				}

				if (jo.has("name")) {
					objectInfo.setName(jo.optString("name"));
				}

				if (jo.has("intro")) {
					objectInfo.setIntro(jo.optString("intro"));
				}

				// Each price key holds its own JSON text, which is parsed into a fresh PriceInfo,
				// so the two price objects share nothing.
				if (jo.has("oprice")) {
					PriceInfo pirce = new PriceInfo();
					PriceInfo.parser(jo.optString("oprice"),
							pirce);
					objectInfo.setOprice(pirce);
				}

				if (jo.has("cprice")) {
					PriceInfo cpirce = new PriceInfo();
					PriceInfo.parser(jo.optString("cprice"),
							cpirce);
					objectInfo.setCprice(cpirce);
				}

				if (jo.has("imgurls")) {
					JSONArray ja = jo.getJSONArray("imgurls");
					List<ImageAble> det = new ArrayList<ImageAble>();
					int size = ja.size();
					for (int j = 0; j < size; j++) {
						ImageAble imgInfo = new ImageAble();
						imgInfo.setImageUrl(ja.getString(j), 1, true);
						det.add(imgInfo);

						// For example, imgurls [u1, u2] gives two ImageAble entries and sets the
						// product image to u1.
						if (j == 0) {
							objectInfo.setImageUrl(ja.getString(0), 1, true);
						}
					}

					objectInfo.setImgurls(det);
				}

				// Runs after imgurls, so imgurl replaces the image taken from the first list
				// entry.
				if (jo.has("imgurl")) {
					objectInfo
							.setImageUrl(jo.optString("imgurl"), 1,
									true);
				}
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					Log.d("BaseInfo", "baseinfo parser exception : "
							+ e.toString());
				}
			}
		}
		return res;
	}

	@Override
	public void Release() {
		super.Release();

		// Clearing the list and setting it to null makes a repeated Release skip this loop.
		if (null != imgurls) {
			for (ImageAble tmp : imgurls) {
				tmp.Release();
			}
			imgurls.clear();
			imgurls = null;
		}
	}

}
