/*
 * Models one purchasable item with an id, name, url and point value, plus an OwnInfo saying
 * whether the user has it and has used it. The static parser reads the nested "glorify" object for
 * the item fields and the sibling "own" object for ownership. GlorifySheetInfo calls it once per
 * list element.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

public class GlorifyInfo extends ImageAble {
	String id, name, url;
	String point;
	private OwnInfo ownInfo;

	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	public OwnInfo getOwnInfo() {
		return ownInfo;
	}

	public void setOwnInfo(OwnInfo ownInfo) {
		this.ownInfo = ownInfo;
	}

	/**
	 * Returns true if no exception was thrown, even when neither "glorify" nor "own" is present.
	 * In that case the object is left unchanged.
	 */
	public static boolean parser(String resp, GlorifyInfo glorify) {
		boolean flag = false;
		if ((resp != null) && (glorify != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				if (datas.has("glorify")) {
					// Item fields live one level down under "glorify"; the id comes from "dgid".
					JSONObject item = datas.getJSONObject("glorify");
					if (item.has("dgid")) {
						glorify.setId(item.optString("dgid"));
					}
					if (item.has("name")) {
						glorify.setName(item.optString("name"));
					}
					if (item.has("url")) {
						glorify.setUrl(item.optString("url"));
					}
					if (item.has("point")) {
						glorify.setPoint(item.optString("point"));
					}
				}
				if (datas.has("own")) {
					OwnInfo ownInfo = new OwnInfo();
					OwnInfo.parser(datas.getString("own"), ownInfo);
					glorify.setOwnInfo(ownInfo);
				}

				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * The values that GlorifySheetInfo.parser compares against its numeric type argument.
	 */
	public interface GlorifyType {
		public int Template=1;
		public int Music=2;
	}
}
