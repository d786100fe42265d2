/*
 * Describes one greeting audio option: its id from rgaid, its name, and an AudioInfo built from
 * url, plus selection and playback flags that parser never sets. GreetMaterialInfo.parser builds
 * one of these per audio_list entry. Release frees both the superclass image state and the audio.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

/**
 * <pre>
 *  数据结构：
 *  rgaid    ：发送语音问候id    
 *  name    语音的名字
 *  url	  语音文件地址
 *
 *    发送语音问候对象
 */
public class GreetAudioInfo extends ImageAble {

	String id ;
	String name ;
	AudioInfo audio ;
	
	//是否被选中
	boolean isSel ;
	
	//是否正在播放
	boolean isListening;
	
	
	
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

	public AudioInfo getAudio() {
		return audio;
	}

	public void setAudio(AudioInfo audio) {
		this.audio = audio;
	}
	
	

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	
	public boolean isListening() {
		return isListening;
	}

	public void setListening(boolean isListening) {
		this.isListening = isListening;
	}

	public static boolean parser(String json,GreetAudioInfo info) {
		
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		
		try {
			
			BaseInfo.parser(json, info);
			
			JSONObject obj = JSONObject.parseObject(json);

			if (obj.has("rgaid")) {
				info.setId(obj.optString("rgaid"));
			}
			
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			
			if (obj.has("url")){
				String url = obj.optString("url");
				
				// The AudioInfo name is the text after the last slash in url, so "a/b/c.mp3" gives
				// "c.mp3". With no slash, lastIndexOf returns -1 and the whole url is used as the
				// name.
				AudioInfo audio = new AudioInfo(url.substring(url.lastIndexOf("/")+1),obj.optString("url"));
				info.setAudio(audio);
			}
			
			
			result =  true;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return result;
	}
	
	
	/**
	 * Calls super first, then releases the audio, which is null when the JSON had no url.
	 */
	public void Release() {
		super.Release();
		
		if(audio!=null){
			audio.Release();
		}
	}
}
