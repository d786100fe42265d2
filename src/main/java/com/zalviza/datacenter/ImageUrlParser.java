/*
 * Collects image URLs from a fastjson object, pt_image first and then br_image, adding each
 * effective one to the caller's list.
 */
package com.zalviza.datacenter;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class ImageUrlParser{
	static final String KeyImageUrl1 		= "pt_image";
	static final String KeyImageUrl2 		= "br_image";
	static final String TAG                 = "ImageUrlParser";
	
	
	
	public static boolean parser(JSONObject infos, List<String> Urls){
		if(infos != null &&  Urls != null){
			// A missing pt_image or an exception while reading it does not stop the br_image
			// lookup.
			try{
				String url = infos.getString(KeyImageUrl1);
				if(Validator.isEffective(url))
					Urls.add(url);
			}catch(Exception e){
				//continue to look for image url2 
			}

			try{
				String url = infos.getString(KeyImageUrl2);
				if(Validator.isEffective(url))
					Urls.add(url);
				// True once br_image is read without an exception, even if neither URL was added.
				return true;
			}catch(Exception e){
				if(MbConstant.DEBUG){
					Log.e("ImageUrlParser", "exception :" + e.toString());
				}
			}
			
		}else{
			return false;
		}
		
		
		return false;
	}
	
}
