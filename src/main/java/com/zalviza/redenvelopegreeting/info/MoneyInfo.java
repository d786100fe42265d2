/*
 * A CategoryInfo that carries a float count of points or red-envelope money and an isEnable flag.
 * isEnable starts true and parser leaves it alone. parser copies count, name and intro from the
 * JSON and does not call BaseInfo.parser.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.util.Validator;

/**
 * 
 *   可选择的G币和红包信息表
 */
public class MoneyInfo extends CategoryInfo {

	
	public interface MoneyType{
		
		/**
		 * GreetMaterialInfo.parser sets GcMoney on point_info and RedenvMoney on redenv_info.
		 */
		public static final int GcMoney = 1;
		public static final int RedenvMoney = 2;
	}
	
	float count ;

	//是否可选择
	boolean isEnable =true;
	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}
	
	
	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}


	public static boolean parser(String json,MoneyInfo info) {
		
		boolean result = false ;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		
		try {
			
			JSONObject obj = JSONObject.parseObject(json);

			
			if (obj.has("point")) {
				info.setCount(obj.getFloat("point"));
			}
			
			// Both keys write to count, so when point and redenv are both present, redenv wins
			// because it is read second.
			if (obj.has("redenv")) {
				info.setCount(obj.getFloat("redenv"));
			}
			
			
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			
			if (obj.has("intro")) {
				info.setIntro(obj.optString("intro"));
			}
			
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return result ;
	}
	
	
}
