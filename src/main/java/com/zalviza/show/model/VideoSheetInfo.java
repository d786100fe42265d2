/*
 * Wraps a paged list of VideoInfo entries parsed from a JSON reply, with paging state and error
 * fields inherited from ListPageAble. parser resets the list, reads the paging keys and hands the
 * "list" array to VideoInfo.parserVideos.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class VideoSheetInfo extends ListPageAble<VideoInfo> {
	/**
	 * Returns the same data held by the base list, read through getDatas.
	 */
	public List<VideoInfo> getVideos() {
		return getDatas();
	}

	public void setVideoInfos(List<VideoInfo> columns) {
		this.setObjects(columns);
	}

	public void addVideoInfo(VideoInfo column) {
		this.addTail(column);
	}

	public static boolean parser(String strMsg, VideoSheetInfo pInfo) {
		boolean blResult = true;
		if (strMsg == null || pInfo == null) {
			blResult = false;
		} else {
			try {
				JSONObject root = JSONObject.parseObject(strMsg);
				/* 数据基本信息 */
				List<VideoInfo> columns = new ArrayList<VideoInfo>();
				/* 初始化数据列表 */
				pInfo.setObjects(columns);
				/* 错误信息 */
				pInfo.setErrorType(root.optString("mberr"));
				pInfo.setMessage(root.optString("msg"));
				if (root.has("pages")) {
					pInfo.setRemoteTotalPageNum(root.optInt("pages"));
				}
				if (root.has("page")) {
					pInfo.setCurRemotePage(root.optInt("page"));
				}
				// When either paging key is missing, the stored value is compared instead; for
				// example, page 5 of 5 marks the end of the data.
				if(pInfo.getCurRemotePage()>=pInfo.getRemoteTotalPageNum()){
					pInfo.setNoMoreDatas(true);
				}
				if(root.has("list")){
					JSONArray columnArray = root.getJSONArray("list");
					// Entries are appended into columns, and the boolean returned here is not
					// checked, so a failure part way through still leaves this method returning
					// true.
					VideoInfo.parserVideos(columnArray, columns);
				}
			} catch (Exception e) {
				blResult = false;
			}
		}
		return blResult;
	}
}
