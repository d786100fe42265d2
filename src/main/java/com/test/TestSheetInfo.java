/*
 * Paged list of TestInfo items with a title and type, built on ListPageAble; the tests accessors
 * map onto the base class's data list. parser swaps in an empty item list, then copies the error
 * type, message and paging fields from the JSON.
 */
package com.test;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class TestSheetInfo extends ListPageAble<TestInfo>{
	String Title;
	int Type;
	
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}


	public List<TestInfo> getTests() {
		return getDatas();
	}


	public void setTests(List<TestInfo> tests) {
		setObjects(tests);
	}
	public void addTest(TestInfo test){
		addTail(test);
	}
	
	public static boolean parser(String jsonStrings,TestSheetInfo sheet){
		if (jsonStrings == null || sheet == null) {
			return false;
		}
		boolean bRst = false;
		try {
			JSONObject infos = JSONObject.parseObject(jsonStrings);

			List<TestInfo> dataList = new ArrayList<TestInfo>();
			sheet.setObjects(dataList);

			sheet.setErrorType(infos.optString("mberr"));
			sheet.setMessage(infos.optString("msg"));
			if(infos.has("pages"))
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			if (infos.has("page")) {
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			// Example: page 3 with pages 3 sets no-more-data. A "page" key without "pages" is
			// compared against whatever total the sheet already held.
			if(sheet.getCurRemotePage()>=sheet.getRemoteTotalPageNum())
				sheet.setNoMoreDatas(true);
			if (infos.has("news")) {
				infos.getJSONArray("news");
			}
			// Reaching this line means every step above succeeded. Malformed JSON or any other
			// exception yields false instead.
			bRst = true;
		} catch (Exception e) {
			bRst = false;
		}
		return bRst;
	
	}
}
