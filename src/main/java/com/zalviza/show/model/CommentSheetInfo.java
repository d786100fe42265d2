/*
 * Parses one page of a comment listing, or a single post with its comments, from server JSON. The
 * result is a paged list of CommentInfo plus post-level fields: owner flag, text, audio, video,
 * images, visibility, time and acclaim. Paging keys update the inherited page counters and mark
 * the end of data. Each comment entry is re-serialized and handed to CommentInfo.parser. Its
 * result is ignored, so an entry that fails midway is still added with whatever fields it got.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class CommentSheetInfo extends ListPageAble<CommentInfo> {
	boolean isOwn;
	String content;
	MbMediaInfo audio;
	MbMediaInfo video;
	List<MbMediaInfo> imgs;
	boolean isVisible;
	String  time;
	AcclaimInfo acclaim;
	
	public boolean isOwn() {
		return isOwn;
	}
	
	public void setOwn(boolean isOwn) {
		this.isOwn = isOwn;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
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
	
	public List<MbMediaInfo> getImgs() {
		return imgs;
	}
	
	public void setImgs(List<MbMediaInfo> imgs) {
		this.imgs = imgs;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public AcclaimInfo getAcclaim() {
		return acclaim;
	}
	
	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}
	
	public static boolean parser(String jsonStr, CommentSheetInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				List<CommentInfo> comments = new ArrayList<CommentInfo>();
				// Resets the list before anything else, so a response with none of "list",
				// "comments" or "comment" leaves an empty list instead of the caller's earlier
				// entries.
				info.setObjects(comments);
				
				// Error code and message are read without a presence check, unlike the keys that
				// follow.
				info.setErrorType(object.optString("mberr"));
				info.setMessage(object.optString("msg"));
				
				if(object.has("pages"))
					info.setRemoteTotalPageNum(object.optInt("pages"));
				
				if(object.has("page"))
					info.setCurRemotePage(object.optInt("page"));
				
				// This only ever sets the flag to true. With pages 3 and page 3 it marks the end;
				// with page 2 it leaves the flag unchanged. When a paging key is missing, the
				// comparison uses the counter value the instance already held.
				if(info.getCurRemotePage() >= info.getRemoteTotalPageNum())
					info.setNoMoreDatas(true);
				
				// "list", "comments" and "comment" each replace the whole list. If several are
				// present, the last one handled, "comment", wins.
				if (object.has("list")) {
					JSONArray commentArray = object.getJSONArray("list");
					int num = commentArray.size();
					List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
					
					for (int i = 0; i < num; ++i) {
						JSONObject commentObj = commentArray.getJSONObject(i);
						CommentInfo commentInfo = new CommentInfo();
						
						CommentInfo.parser(commentObj.toJSONString(), commentInfo);
						commentInfos.add(commentInfo);
					}
					
					info.setObjects(commentInfos);
				}
				
				if(object.has("isown")) {
					info.setOwn(object.optString("isown").equals("1"));
				}
				
				if(object.has("content")) {
					info.setContent(object.optString("content"));
				}
				
				if(object.has("audio")) {
					MbMediaInfo audio = new MbMediaInfo();
					MbMediaInfo.parserMeida(object.getJSONObject("audio"), audio);
					info.setAudio(audio);
				}
				
				if(object.has("video")) {
					MbMediaInfo video = new MbMediaInfo();
					MbMediaInfo.parserMeida(object.getJSONObject("video"), video);
					info.setVideo(video);
				}
				
				if(object.has("imgs")) {
					JSONArray imgArr = object.getJSONArray("imgs");
					List<MbMediaInfo> imgs = new ArrayList<MbMediaInfo>();
					
					for (int i = 0; i < imgArr.size(); ++i) {
						MbMediaInfo imgInfo = new MbMediaInfo();
						MbMediaInfo.parserMeida(imgArr.getJSONObject(i), imgInfo);
						imgs.add(imgInfo);
					}
					
					info.setImgs(imgs);
				}
				
				if(object.has("visible")) {
					// Visibility is true only for the string "2".
					info.setVisible(object.optString("visible").equals("2"));
				}
				
				if(object.has("time")) {
					info.setTime(object.optString("time"));
				}
				
				if(object.has("acclaim")) {
					AcclaimInfo acclaim = new AcclaimInfo();
					AcclaimInfo.parser(object.getString("acclaim"), acclaim);
					info.setAcclaim(acclaim);
				}
				
				if(object.has("comments")) {
					JSONArray commentArray = object.getJSONArray("comments");
					int num = commentArray.size();
					List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
					
					for (int i = 0; i < num; ++i) {
						JSONObject commentObj = commentArray.getJSONObject(i);
						CommentInfo commentInfo = new CommentInfo();
						
						CommentInfo.parser(commentObj.toJSONString(), commentInfo);
						commentInfos.add(commentInfo);
					}
					
					info.setObjects(commentInfos);
				}
				
				if(object.has("comment")) {
					// Here "comment" must be an array, while CommentInfo.parser reads the same key
					// name as a single nested object.
					JSONArray commentArray = object.getJSONArray("comment");
					int num = commentArray.size();
					List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
					
					for (int i = 0; i < num; ++i) {
						JSONObject commentObj = commentArray.getJSONObject(i);
						CommentInfo commentInfo = new CommentInfo();
						
						CommentInfo.parser(commentObj.toJSONString(), commentInfo);
						commentInfos.add(commentInfo);
					}
					
					info.setObjects(commentInfos);
				}
				
				// Reached only if no key threw. Any exception prints the stack trace and returns
				// false, and the partial data stays set.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
