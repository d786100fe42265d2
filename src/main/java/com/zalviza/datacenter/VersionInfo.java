package com.zalviza.datacenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.evlatec.MbFestivalFlashInfo;

public class VersionInfo extends BaseInfo{
	
	final String TAG = "VersionInfo";
	String VersionID;
	String Description;
	String DownloadUrl;
	boolean isNeedForceDown = false;
	
	public String getVersionID() {
		return VersionID;
	}
	public void setVersionID(String versionID) {
		VersionID = versionID;
	}
	
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	
	public static final int VERSION_UPDATE = 0;
	public static final int BUG_FIX = 1;
	public static final int NO_CHANGE = 2;
	public static final int DEVELOP = 3;
	boolean isNewest = true;
	
	public int getIsNewest() {
		int result = NO_CHANGE, i = 0;
		String[] cur_ver = {"0"};
		String[] new_ver = {"0"};
		int cur_arrayLen = cur_ver.length;
		int new_arrayLen = new_ver.length;
		String str_cur_v = "5.0.0.0";
		String str_new_v = this.VersionID + ".0";
		if(MbConstant.DEBUG){
			Log.d(TAG, "check version, str_cur_v:" + str_cur_v + ", str_new_v:" + str_new_v);
		}
		
		// An empty VersionID yields ".0" and returns NO_CHANGE without splitting.
		if(str_new_v.equals(".0"))
			return result;
		
		try {
			cur_ver = str_cur_v.split("\\.");
			cur_arrayLen = cur_ver.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new_ver = str_new_v.split("\\.");
			new_arrayLen = new_ver.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(cur_ver[i] == null || new_ver[i] == null)
			return result;
		int c_v0 = DataConverter.parseInt(cur_ver[i]);
		int n_v0 = DataConverter.parseInt(new_ver[i]);
		
		// check version begin
		if(n_v0 > c_v0){
			result = VERSION_UPDATE;
		}else if(n_v0 == c_v0){
			i++;
			if(cur_arrayLen > i && new_arrayLen > i && 
					cur_ver[i] != null && new_ver[i] != null){
				int c_v1 = DataConverter.parseInt(cur_ver[i]);
				int n_v1 = DataConverter.parseInt(new_ver[i]);
				
				if(n_v1 > c_v1){
					result = VERSION_UPDATE;
				}else if(n_v1 == c_v1){
					i++;
					if(cur_arrayLen > i && new_arrayLen > i && 
							cur_ver[i] != null && new_ver[i] != null){
						int c_v2 = DataConverter.parseInt(cur_ver[i]);
						int n_v2 = DataConverter.parseInt(new_ver[i]);
						
						if(MbConstant.DEBUG){
							Log.d(TAG, "v2:" + n_v2 + "/" + c_v2);
						}
						
						if(n_v2 > c_v2){
							result = BUG_FIX;
						}else if(n_v2 == c_v2){
							i++;
							if(cur_arrayLen > i && new_arrayLen > i && 
									cur_ver[i] != null && new_ver[i] != null){
								int c_v3 = DataConverter.parseInt(cur_ver[i]);
								int n_v3 = DataConverter.parseInt(new_ver[i]);
								
								if(MbConstant.DEBUG){
									Log.d(TAG, "v3:" + n_v3 + "/" + c_v3);
								}
								
								if(n_v3 > c_v3){
									result = DEVELOP;
								}
							}
						}
					}
				}
			}
		}
		// check version end
		
		return result;
	}
	
	public boolean getIsNeedForceDown(){
		return isNeedForceDown;
	}
	public void setNeedForceDown(boolean isNeedForceDown){
		this.isNeedForceDown = isNeedForceDown;
	}
	public static boolean parser(String ResultJson, VersionInfo versioninfo, Context app) {
		try {
			JSONObject infos = JSONObject.parseObject(ResultJson);
			if(infos.has("mberr")){
				String err = infos.getString("mberr");
				versioninfo.setErrno(err);
			}
			if(infos.has("msg")){
				versioninfo.setMsg(infos.getString("msg"));
			}
			// Runs on every parse: autofocus is saved as true only for exactly "AF", so any other
			// value switches it off.
			MbConfigure.setIsAutoFocus(app, "AF".equals(infos.optString("autofocus")));
			MbConfigure.setShareMessage(app, infos.optString("wbmessage"));
			if(infos.has("version")){
				JSONObject VersionItem = infos.getJSONObject("version");
				if(VersionItem.has("v")){
					versioninfo.setVersionID(VersionItem.getString("v"));
					MbConfigure.setLatestVersionId(app, versioninfo.getVersionID());
				}
				if(VersionItem.has("desc")){
					versioninfo.setDescription(VersionItem.getString("desc"));
				}
				if(VersionItem.has("downurl")){
					versioninfo.setDownloadUrl(VersionItem.getString("downurl"));
				}
				// Only the value "1" sets the flag; otherwise it keeps its previous value, false
				// by default.
				if("1".equals(VersionItem.optString("forcedown")))
					versioninfo.setNeedForceDown(true);
			}
			
			if(infos.has("bootscreen")){
				// This inner try keeps boot-screen failures, such as a missing "img" key, from
				// making parser return false.
				try {
					JSONObject obj = infos.getJSONObject("bootscreen");
					MbFestivalFlashInfo info = new MbFestivalFlashInfo();
					info.setStartTime(obj.optString("startmin"));
					info.setEndTime(obj.optString("endmin"));
					info.setMaxShowTimes(obj.optInt("max"));
					info.setFlashVersion(obj.optInt("ver"));
					
					// Work happens only when the server's screen version exceeds the stored one.
					// The version, times and show count are then saved even when the image URL is
					// empty.
					if(MbConfigure.getFestivalFlashVersion(app) < info.getFlashVersion()){
						String url = obj.getString("img");
						if(url !=null && !url.equals("")){
							String oldUrl  = MbConfigure.getFestivalFlashImgUrl(app);
							info.setDirPath(FileManager.getExEternalImagesPath(), FileManager.getRootIn() );
							// When a different URL was stored before, info is pointed at the old
							// URL so its local image can be deleted before switching to the new
							// one.
							if(!oldUrl.equals("") && ! oldUrl.equals(url)){
								info.setImageUrl(oldUrl, 0, true);
								info.RemoveLocalImage();
							}
							info.setImageUrl(url, 0, false , false);
							
						}
						MbConfigure.setFestivalFlashVersion(app, info.getFlashVersion());
						MbConfigure.setFestivalFlashInfo(app, info.getStartTime(), info.getEndTime(), info.getImageUrl());
						MbConfigure.setFestivalFlashShowNums(app, info.getMaxShowTimes());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
