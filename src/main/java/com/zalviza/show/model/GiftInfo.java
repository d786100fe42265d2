/*
 * Describes one gift or face item filled from server JSON. parser reads the count from the outer
 * object. When a "gift" object is present, it reads the remaining keys from inside it, so both
 * wrapped and flat records are accepted. The thumbnail becomes this item's own image, and the
 * larger picture is kept in a separate ImageAble.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

public class GiftInfo extends ImageAble {
	
	public interface GiftType {
		int Gift = 1;
		int Face = 2;
	}
	private String id;
	private String name;
	private ImageAble bigImg;
	private String price;
	private int    type;
	int count;
	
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

	public ImageAble getBigImg() {
		return bigImg;
	}
	
	public void setBigImg(ImageAble bigImg) {
		this.bigImg = bigImg;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	@Override
	public String getMsg() {
		// Shows the count as a multiplier: count 3 gives "x3".
		return "x" + count;
	}

	public static boolean parser(String jsonStr, GiftInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				
				if (object.has("count")) {
					info.setCount(object.optInt("count"));
				}
				
				if (object.has("gift")) {
					// From here on, object points at the nested gift, so the keys below are no
					// longer read from the outer record.
					object = object.getJSONObject("gift");
				}
				
				if (object.has("gfid")) {
					info.setId(object.optString("gfid"));
				}
				
				if (object.has("name")) {
					info.setName(object.optString("name"));
				}
				
				if (object.has("thumbnail")) {
					info.setImageUrl(object.optString("thumbnail"), 1, false);
				}
				
				if (object.has("img")) {
					ImageAble img = new ImageAble();
					img.setImageUrl(object.optString("img"), 0, false);
					info.setBigImg(img);
				}
				
				if(object.has("price")) {
					info.setPrice(object.optString("price"));
				}
				
				// Read after "price", so "point" wins when both appear; both are stored in the
				// price field.
				if(object.has("point")) {
					info.setPrice(object.optString("point"));
				}
				
				if(object.has("type")) {
					info.setType(object.optInt("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
