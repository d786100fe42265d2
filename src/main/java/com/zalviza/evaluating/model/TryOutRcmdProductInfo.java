/*
 * Holds one recommended tryout product: id, flag, discount text, name, thumbnail image, original
 * and current prices, a link and a further numeric id, filled from a JSON object by parser.
 * BaseInfo.parser reads the base fields from the same string first, then each own field is set
 * only when its key is present. getOldPriceStr turns the parsed original price into display text.
 */
package com.zalviza.evaluating.model;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.util.MbConstant;

public class TryOutRcmdProductInfo extends ImageAble {
	
	private int spid;
	public int getSpid() {
		return spid;
	}

	public void setSpid(int spid) {
		this.spid = spid;
	}
	
	private String flag;
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	private String discount;
	
	

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Joins the original price's title and price with no separator, so title "Was " and price "99"
	 * give "Was 99". Returns an empty string when no original price was parsed; a null title
	 * becomes the text "null" through String.valueOf.
	 */
	public String getOldPriceStr() {
		String desc = "";
		if (null != oprice) {
			desc = new StringBuilder(String.valueOf(oprice.getTitle())).append(
					oprice.getPrice()).toString();
		}
		return desc;
	}

	private PriceInfo oprice;

	public PriceInfo getOprice() {
		return oprice;
	}

	public void setOprice(PriceInfo oprice) {
		this.oprice = oprice;
	}

	private PriceInfo cprice;

	public PriceInfo getCprice() {
		return cprice;
	}

	public void setCprice(PriceInfo cprice) {
		this.cprice = cprice;
	}
	
	private int esid;

	public int getEsid() {
		return esid;
	}

	public void setEsid(int esid) {
		this.esid = esid;
	}

	/**
	 * Returns true whenever data and cp are non-null, even if parsing threw partway. In that case
	 * fields set before the throw remain, and the exception is logged only when MbConstant.DEBUG
	 * is on.
	 */
	public static boolean parser(String data, TryOutRcmdProductInfo cp) {
		if (data != null && cp != null) {
			try {

				BaseInfo.parser(data, cp);

				JSONObject jsonObj = JSONObject.parseObject(data);

				if (jsonObj.has("spid")) {
					cp.setSpid(jsonObj.optInt("spid"));
				}
				
				if (jsonObj.has("flag")) {
					cp.setFlag(jsonObj.optString("flag"));
				}
				
				if (jsonObj.has("discount")) {
					cp.setDiscount(jsonObj.optString("discount"));
				}
				
				if (jsonObj.has("name")) {
					cp.setName(jsonObj.optString("name"));
				}
				
				if (jsonObj.has("thumbnail")) {
					cp.setImageUrl(jsonObj.optString("thumbnail"), 1, true);
				}

				if (jsonObj.has("oprice")) {
					PriceInfo oprice = new PriceInfo();
					PriceInfo.parser(jsonObj.optString("oprice"), oprice);
					cp.setOprice(oprice);
				}

				if (jsonObj.has("cprice")) {
					PriceInfo cprice = new PriceInfo();
					PriceInfo.parser(jsonObj.optString("cprice"), cprice);
					cp.setCprice(cprice);
				}

				if (jsonObj.has("url")) {
					cp.setUrl(jsonObj.optString("url"));
				}
				
				if (jsonObj.has("esid")) {
					cp.setEsid(jsonObj.optInt("esid"));
				}

			} catch (Exception e) {
				if(MbConstant.DEBUG){
					Log.d("TryOutRcmdProductInfo", "TryOutRcmdProductInfo parser exception : "+e.toString());
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void Release() {
		super.Release();
	}
}
