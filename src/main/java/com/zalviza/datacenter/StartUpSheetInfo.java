/*
 * Holds the start-up response: banner entries as the page list, plus point text, version, comment,
 * current user and advert. The static parser fills a given instance from a JSON string. Along the
 * way it stores IM credentials, device token, server ctid, server date and start-up picture
 * settings through MbConfigure. Most sections are handled only when their key is present, so
 * absent sections leave earlier values in place.
 */
package com.zalviza.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerInfo;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.Validator;
import com.evlatec.MbFestivalFlashInfo;

import java.util.ArrayList;
import java.util.List;

public class StartUpSheetInfo extends ListPageAble<BannerInfo>{

	private String point;
	private VersionInfo version;
	private CommentInfo comment;
	private UserInfo curUser;
	private AdvertInfo advertInfo;
	
	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}
	
	public VersionInfo getVersion() {
		return version;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}
	
	public CommentInfo getComment() {
		return comment;
	}

	public void setComment(CommentInfo comment) {
		this.comment = comment;
	}

	public UserInfo getCurUser() {
		return curUser;
	}

	public void setCurUser(UserInfo curUser) {
		this.curUser = curUser;
	}
	
	public AdvertInfo getAdvertInfo() {
		return advertInfo;
	}

	public void setAdvertInfo(AdvertInfo advertInfo) {
		this.advertInfo = advertInfo;
	}
	
	/**
	 * Returns false for a null string or null sheet, and for any exception during parsing;
	 * otherwise returns true. Settings written to MbConfigure before an exception stay written.
	 */
	public static boolean parser(Context ctx, String jsonStr,StartUpSheetInfo info){
		if(jsonStr==null||info==null)
			return false;
		try{
			JSONObject infos = JSONObject.parseObject(jsonStr);
			
			info.setErrorType(infos.optString("mberr"));
			info.setMessage(infos.optString("msg"));
			
			if(infos.has("pages")){
				info.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if(infos.has("page")){
				info.setCurRemotePage(infos.optInt("page"));
			}
			// The comparison runs even when page or pages was absent; for example, page 3 of 3
			// sets noMoreDatas, while page 2 of 3 leaves the flag unchanged rather than clearing
			// it.
			if(info.getCurRemotePage()>=info.getRemoteTotalPageNum()){
				info.setNoMoreDatas(true);
			}
			
			if(infos.has("point")){
				info.setPoint(infos.optString("point"));
			}
			if(infos.has("version")){
				VersionInfo vinfo = new VersionInfo();
				// The whole response string, not the version object, is handed to VersionInfo's
				// parser.
				VersionInfo.parser(jsonStr, vinfo, ctx);
				info.setVersion(vinfo);
			}
			if(infos.has("comment")){
				CommentInfo cinfo = new CommentInfo();
				CommentInfo.parser(infos.getString("comment"), cinfo);
				info.setComment(cinfo);
			}
			if(infos.has("user")){
				// An existing user object is reused, so the parse updates it in place instead of
				// starting from an empty one.
				UserInfo userinfo = info.getCurUser();
				if(userinfo==null)
					userinfo = new UserInfo();
				UserInfo.parser(infos.getString("user"), userinfo);
				info.setCurUser(userinfo);
			}
			if(infos.has("imuser")){
				// The imuser value is read as a string and parsed again; imid and passwd are each
				// stored only when present.
				JSONObject imObj = JSONObject.parseObject(infos.getString("imuser"));
				if(imObj.has("imid")){
					MbConfigure.setImAccount(ctx, imObj.getString("imid"));
				}
				if(imObj.has("passwd")){
					MbConfigure.setImPassword(ctx, imObj.getString("passwd"));
				}
			}
			// Each banner entry becomes a BannerInfo through parserAdvMeida with 0 as the third
			// argument, and the resulting list replaces the page objects.
			if(infos.has("banner")){
				List<BannerInfo> datas = new ArrayList<BannerInfo>();
				JSONArray arrays = infos.getJSONArray("banner");
				for(int i=0;i<arrays.size();i++){
					BannerInfo m = new BannerInfo();
					BannerInfo.parserAdvMeida(arrays.getJSONObject(i), m, 0);
					datas.add(m);
				}
				info.setObjects(datas);
			}
			if(infos.has("advert")){
				AdvertInfo am = new AdvertInfo();
				AdvertInfo.parser(infos.getString("advert"), am);
				info.setAdvertInfo(am);
			}
			
			if(infos.has("token")){
				MbConfigure.setDeviceToken(ctx, infos.optString("token"));
			}
			if(infos.has("ctid")){
				MbConfigure.setServerCtid(ctx, infos.optString("ctid"));
			}
			if(infos.has("date")){
				MbConfigure.setServerDate(ctx, infos.optString("date"));
			}
			
			if(infos.has("startup_show")){
				
				JSONObject back = infos.getJSONObject("startup_show");
				MbFestivalFlashInfo mbFestivalFlashInfo = new MbFestivalFlashInfo();
				mbFestivalFlashInfo.setStartTime(back.optString("stime"));
				mbFestivalFlashInfo.setEndTime(back.optString("etime"));
				
				String imgUrl =  back.optString("imgurl");
				// The image step runs only for an effective URL, but the settings below are
				// written whatever the URL is.
				if(Validator.isEffective(imgUrl)){
					String old = MbConfigure.readSharedPreferencesString(ctx, "startup_imgurl");
					mbFestivalFlashInfo.setDirPath(FileManager.getExEternalImagesPath(), FileManager.getRootIn());
					// drop the cached image of a replaced startup picture
					if(Validator.isEffective(old)&&!old.equals(imgUrl)){
						mbFestivalFlashInfo.setImageUrl(old, 0, true);
						mbFestivalFlashInfo.RemoveLocalImage();
					}
					mbFestivalFlashInfo.setImageUrl(imgUrl, 0, false, false);
				}
				  			  
				MbConfigure.writeSharedPreferences(ctx, "startup_stime", back.optString("stime"));
				MbConfigure.writeSharedPreferences(ctx, "startup_etime", back.optString("etime"));
				// This is written after the comparison above, so the next start-up compares
				// against this response's URL.
				MbConfigure.writeSharedPreferences(ctx, "startup_imgurl", back.optString("imgurl"));
				if(back.has("dur"))
				{
					MbConfigure.writeSharedPreferences(ctx, "startup_dur", back.optString("dur"));
				}	
				else
				{
					// When dur is missing, or startup_show is absent altogether, the stored
					// duration is reset to an empty string.
					MbConfigure.writeSharedPreferences(ctx, "startup_dur", "");
				}
			}else{
				MbConfigure.writeSharedPreferences(ctx, "startup_dur", "");
			}
		}catch(Exception e){
			
			return false;
		}
		return true;
	}

}
