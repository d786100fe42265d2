/*
 * Parses one page of a tips response into a ListPageAble of TipsInfo, along with page numbers, an
 * error code and message, an id, a list of babies and a category. Articles in "article" become the
 * page's objects. The entries in "remind" are also parsed as TipsInfo and go both into the list
 * returned by getDatas and into a separate reminds list. The keys are handled in a fixed order, so
 * the reminds are handled after the articles.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TipsSheetInfo extends ListPageAble<TipsInfo> {
	public TipsSheetInfo() {
		super();
	}

	private String id;

	private List<UserInfo> babys;

	private CategoryInfo category;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<UserInfo> getBabys() {
		return babys;
	}

	public void setBabys(List<UserInfo> babys) {
		this.babys = babys;
	}

	public CategoryInfo getCategory() {
		return category;
	}

	public void setCategory(CategoryInfo category) {
		this.category = category;
	}

	/**
	 * Holds only the "remind" entries of the last parse; the same objects are also added to the
	 * paged data.
	 */
	List<TipsInfo> reminds;

	public List<TipsInfo> getReminds() {
		return reminds;
	}

	public void setReminds(List<TipsInfo> reminds) {
		this.reminds = reminds;
	}

	/**
	 * Returns true if nothing threw; the error type and message are set on every call, and every
	 * other value only when its key is present.
	 */
	public static boolean parser(String resp, TipsSheetInfo pageTips) {
		boolean flag = false;
		if ((resp != null) && (pageTips != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				pageTips.setErrorType(datas.optString("mberr"));
				pageTips.setMessage(datas.optString("msg"));
				if (datas.has("pages")) {
					pageTips.setRemoteTotalPageNum(datas.optInt("pages"));
				}
				if (datas.has("page")) {
					pageTips.setCurRemotePage(datas.optInt("page"));
				}
				// Example: page 5 of pages 5 sets noMoreDatas; the flag is only ever set to true
				// here.
				if (pageTips.getCurRemotePage() >= pageTips
						.getRemoteTotalPageNum()) {
					pageTips.setNoMoreDatas(true);
				}
				if (datas.has("ubid")) {
					pageTips.setId(datas.optString("ubid"));
				}
				if (datas.has("baby")) {
					JSONArray array = datas.getJSONArray("baby");
					List<UserInfo> babyList = new ArrayList<UserInfo>();
					for (int i = 0; i < array.size(); i++) {
						UserInfo ub = new UserInfo();
						UserInfo.parser(array.getString(i), ub);
						babyList.add(ub);
					}
					pageTips.setBabys(babyList);
				}
				if (datas.has("category")) {
					CategoryInfo category = new CategoryInfo();
					// The category object is passed as a string and parsed by CategoryInfo.parser.
					CategoryInfo.parser(datas.getString("category"), category);

					pageTips.setCategory(category);
				}
				if (datas.has("article")) {
					JSONArray array = datas.getJSONArray("article");
					List<TipsInfo> tipsList = new ArrayList<TipsInfo>();
					for (int i = 0; i < array.size(); i++) {
						TipsInfo tip = new TipsInfo();
						TipsInfo.parser(array.getString(i), tip);
						tipsList.add(tip);
					}
					pageTips.setObjects(tipsList);
				}
				if (datas.has("remind")) {
					// Each reminder is appended to the list that getDatas returns, so it joins the
					// paged data. If getDatas returns null, the first add throws, the outer catch
					// runs and the result is false.
					List<TipsInfo> remindList = pageTips
							.getDatas();

					JSONArray array = datas.getJSONArray("remind");
					List<TipsInfo> reminds = new ArrayList<TipsInfo>();
					for (int i = 0; i < array.size(); i++) {
						TipsInfo ub = new TipsInfo();
						TipsInfo.parser(array.getString(i), ub);
						reminds.add(ub);
						remindList.add(ub);
					}

					// The reminds list holds only this response's reminders, while the list from
					// getDatas also keeps whatever it held before.
					pageTips.setReminds(reminds);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
