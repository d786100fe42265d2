/*
 * Parses one page of vote products into a VoteProductSheetInfo: error code, message, paging
 * counters, a hint text and the product list. The final product of that list is marked as the last
 * one.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class VoteProductSheetInfo extends ListPageAble<VoteProductInfo> {

	private String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public static boolean parser(String data, VoteProductSheetInfo ps) {
		if (null != data && null != ps) {
			try {
				JSONObject jsonObj = JSONObject.parseObject(data);

				ps.setErrorType(jsonObj.optString("mberr"));
				ps.setMessage(jsonObj.optString("msg"));

				if (jsonObj.has("pages")) {
					ps.setRemoteTotalPageNum(jsonObj.optInt("pages"));
				}

				if (jsonObj.has("page")) {
					ps.setCurRemotePage(jsonObj.optInt("page"));
				}

				// With page 4 and pages 4 the end flag is set; with a lower page it keeps its
				// earlier value.
				if (ps.getCurRemotePage() >= ps.getRemoteTotalPageNum()) {
					ps.setNoMoreDatas(true);
				}

				if (jsonObj.has("hint")) {
					ps.setHint(jsonObj.optString("hint"));
				}

				if (jsonObj.has("list")) {
					JSONArray jsonList = jsonObj.getJSONArray("list");
					List<VoteProductInfo> objects = new ArrayList<VoteProductInfo>();
					for (int i = 0; i < jsonList.size(); i++) {
						VoteProductInfo vp = new VoteProductInfo();
						VoteProductInfo.parser(jsonList.getString(i), vp);
						// For a list of four, index 3 is the one marked. Each call marks only the
						// final item of the list it parses.
						if (i == jsonList.size() - 1) {
							vp.setLastOne(true);
						}
						objects.add(vp);
					}
					ps.setObjects(objects);
				}
				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return false;
	}
}
