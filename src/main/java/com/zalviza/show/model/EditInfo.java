/*
 * Keeps a post being drafted: its text, phone, timestamp, type, picture paths, audio, video and
 * attached activity. toJsonObj writes a draft as JSON and parser reads that JSON back, using the
 * same keys, so the two must change together. For pictures, audio and video only file paths
 * survive this round trip. The ImageAble list is not written at all. setVideoInfo moves a freshly
 * edited video into the diary video folder and records it with a thumbnail.
 */
package com.zalviza.show.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class EditInfo {
	private static final String TAG = "EditInfo";
	String content;
	String phone;
	String timeStamp;
	int type;
	List<PictureInfo> imgs;
	List<ImageAble> imageAbleimgs;
	MbMediaInfo audio;
	MbMediaInfo video;
	ShowActivityInfo activity;
	
	public String getContent() {
		return content;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public ShowActivityInfo getActivity() {
		return activity;
	}

	public void setActivity(ShowActivityInfo activity) {
		this.activity = activity;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public List<PictureInfo> getImgs() {
		return imgs;
	}
	
	public void setImgs(List<PictureInfo> imgs) {
		this.imgs = imgs;
	}
	
	public MbMediaInfo getAudio() {
		return audio;
	}

	public void setAudio(MbMediaInfo audio) {
		this.audio = audio;
	}

	public MbMediaInfo getVideo() {
		return video;
	}

	public void setVideo(MbMediaInfo video) {
		this.video = video;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Creates the list on first use, so callers always get a non-null list they can add to. After
	 * setImageAbleImgs(null), the list is created again here.
	 */
	public List<ImageAble> getImageAbleImgs() {
		if(imageAbleimgs == null) {
			imageAbleimgs = new ArrayList<ImageAble>();
		} 
		
		return imageAbleimgs;
	}
	
	public void setImageAbleImgs(List<ImageAble> imgs) {
		this.imageAbleimgs = imgs;
	}
	
	/**
	 * A null uri does nothing. The new file name is the current time in yyyyMMddHHmmss form plus
	 * ".mp4", so two calls within the same second produce the same name.
	 */
	public void setVideoInfo(Context context, Uri uri) {
		if(uri != null) {
			String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".mp4";
			String filePath = FileManager.getDiaryvideodirex()+fileName;
			String uriStr = uri.toString();
			String fromDir = FileManager.getEditvideodirex();
			fromDir = fromDir + uriStr.substring(uriStr.lastIndexOf("/"));
			FileManager.moveFile(fromDir, filePath);
			// Runs after the move, so the frame is read from the file's new location.
			String thumbPath = FileManager.getVideoFrame(filePath);
			MbMediaInfo video = new MbMediaInfo();
			
			if(MbConstant.DEBUG)
				Log.d(TAG, "video file Path : " + filePath + "\nvideo thumbPath : " + thumbPath);
			
			video.setFilePath(filePath);
			video.setName(fileName);
			video.setLocalImagePath(thumbPath, 1, false);
			setVideo(video);
		}
	}
	
	/**
	 * Returns false for null arguments, or on any exception, which is dropped without logging.
	 * Fields set before the error stay set.
	 */
	public static boolean parser(String jsonStr, EditInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				
				if (object.has("content")) {
					info.setContent(object.optString("content"));
				}
				
				if (object.has("phone")) {
					info.setPhone(object.optString("phone"));
				}
				
				if (object.has("timestamp")) {
					info.setTimeStamp(object.optString("timestamp"));
				}
				
				if (object.has("type")) {
					info.setType(object.optInt("type"));
				}
				
				if(object.has("imgs")) {
					JSONArray imgsArr = object.getJSONArray("imgs");
					List<PictureInfo> imgs = new ArrayList<PictureInfo>();
					
					for (int i = 0; i < imgsArr.size(); i++) {
						PictureInfo pic = new PictureInfo();
						pic.setLocalImagePath(imgsArr.getString(i), 1, true);
						imgs.add(pic);
					}
					
					info.setImgs(imgs);
				}
				
				if(object.has("audio")) {
					MbMediaInfo audio = new MbMediaInfo();
					audio.setFilePath(object.optString("audio"));
					info.setAudio(audio);
				}
				
				if(object.has("video")) {
					MbMediaInfo video = new MbMediaInfo();
					video.setFilePath(object.optString("video"));
					info.setVideo(video);
				}
				
				if(object.has("activity")) {
					ShowActivityInfo show = new ShowActivityInfo();
					// toJsonObj writes the activity as a nested JSON object. Here it is read back
					// as a string and handed to ShowActivityInfo.parser.
					ShowActivityInfo.parser(object.optString("activity"), show);
					info.setActivity(show);
				}
				
				return true;
			} catch (Exception e) {
				
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null for a null info. Each picture becomes a plain path string: its file path when
	 * Validator.isEffective accepts it, otherwise its image file path. "imgs" is always written,
	 * as an empty array when there are no pictures. Audio, video and activity are written only
	 * when set.
	 */
	public static JSONObject toJsonObj(EditInfo info) {
		JSONObject object = null;
		if (info != null) {
			object = new JSONObject();
			object.put("content", info.getContent());
			object.put("phone", info.getPhone());
			object.put("timestamp", info.getTimeStamp());
			object.put("type", info.getType());
			
			JSONArray imgsArr = new JSONArray();
			List<PictureInfo> imgs = info.getImgs();
			
			if(imgs != null) {
				for (int i = 0; i < imgs.size(); ++i) {
					PictureInfo pic = imgs.get(i);
					String filePath = pic.getFilePath();
					
					if(Validator.isEffective(filePath)) {
						imgsArr.add(imgs.get(i).getFilePath());
					} else {
						imgsArr.add(imgs.get(i).getImageFilePath());
					}
				}
			}
			
			object.put("imgs", imgsArr);
			
			if(info.getAudio() != null) {
				object.put("audio", info.getAudio().getFilePath());
			}
			
			if(info.getVideo() != null) {
				object.put("video", info.getVideo().getFilePath());
			}
			
			if(info.getActivity() != null) {
				object.put("activity", ShowActivityInfo.toJsonObj(info.getActivity()));
			}
		}
		
		return object;
	}
	
	/**
	 * Needs a non-null info, because toJsonObj returns null for null and this calls toJSONString
	 * on the result.
	 */
	public static String toJsonString(EditInfo info) {
		return toJsonObj(info).toJSONString();
	}
}
