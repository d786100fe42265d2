/*
 * Reads a captcha image url from a JSON string into an ImageAble, after BaseInfo.parser has
 * handled the shared fields.
 */
package com.zalviza.redenvelopegreeting.info;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.MbConstant;

public class IndentifyCodeInfo extends ImageAble{

	/**
	 * Only a null json or info gives false. An exception is logged when MbConstant.DEBUG is on,
	 * and true is still returned.
	 */
	public static boolean parser(String json, IndentifyCodeInfo info) {
		try {
			if (json == null || info == null) {
				return false;
			}
			
			BaseInfo.parser(json, info);
			
			JSONObject infos = JSONObject.parseObject(json);
			if(infos.has("captcha_url")){
				info.setImageUrl(infos.optString("captcha_url"), 0, true);
			}

		} catch (Exception e) {
			if (MbConstant.DEBUG) {
				Log.d("BaseInfo", "baseinfo parser exception : " + e.toString());
			}
		}
		return true;
	}
}
