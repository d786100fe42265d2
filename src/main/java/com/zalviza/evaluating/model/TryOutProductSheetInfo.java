/*
 * Parses one page of a tryout product listing response into a TryOutProductSheetInfo: error code
 * and message, paging state, an optional banner, red envelope, article list, title, intro and the
 * product list. Each nested part is built into a fresh object by its own class's parser and then
 * stored on the sheet. The paging keys update the inherited counters before the end-of-data check
 * reads them.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;

import java.util.ArrayList;
import java.util.List;

public class TryOutProductSheetInfo extends ListPageAble<TryOutProductInfo> {

	private String title;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	private String intro;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	private EvaluatingArticleListInfo evaluatingArticleListInfo;

	public EvaluatingArticleListInfo getEvaluatingArticleListInfo() {
		return evaluatingArticleListInfo;
	}

	public void setEvaluatingArticleListInfo(
			EvaluatingArticleListInfo evaluatingArticleListInfo) {
		this.evaluatingArticleListInfo = evaluatingArticleListInfo;
	}

	ReceivedRedEnvelopeInfo redEnvelopeInfo;

	public ReceivedRedEnvelopeInfo getRedEnvelopeInfo() {
		return redEnvelopeInfo;
	}

	public void setRedEnvelopeInfo(ReceivedRedEnvelopeInfo redEnvelopeInfo) {
		this.redEnvelopeInfo = redEnvelopeInfo;
	}

	/**
	 * Returns false only when data or ps is null or a step throws. The results of the nested
	 * parsers are not checked, so a list item whose own parse failed is still added.
	 */
	public static boolean parser(String data, TryOutProductSheetInfo ps) {
		if (data != null && ps != null) {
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

				// Runs after both paging keys so it compares the values just read. With pages 3
				// and page 3 the flag is set; with page 2 it keeps its earlier value, since this
				// code never sets it back to false.
				if (ps.getCurRemotePage() >= ps.getRemoteTotalPageNum()) {
					ps.setNoMoreDatas(true);
				}

				if (jsonObj.has("banner")) {
					BannerSheetInfo banners = new BannerSheetInfo();
					// The banner parser receives the whole response string, not only the banner
					// value.
					BannerSheetInfo.parser(data, banners, 55);
					banners.setType(23);
					ps.setBanners(banners);
				}

				if (jsonObj.has("redenv")) {
					ReceivedRedEnvelopeInfo welfareInfo = new ReceivedRedEnvelopeInfo();
					ReceivedRedEnvelopeInfo.parser(jsonObj.optString("redenv"),
							welfareInfo);
					ps.setRedEnvelopeInfo(welfareInfo);
				}

				if (jsonObj.has("evaluate")) {
					EvaluatingArticleListInfo articleListInfo = new EvaluatingArticleListInfo();
					EvaluatingArticleListInfo.parser(jsonObj
							.optString("evaluate"), articleListInfo);
					ps.setEvaluatingArticleListInfo(articleListInfo);
				}

				if (jsonObj.has("title")) {
					ps.setTitle(jsonObj.optString("title"));
				}

				if (jsonObj.has("intro")) {
					ps.setIntro(jsonObj.optString("intro"));
				}

				if (jsonObj.has("list")) {
					JSONArray jsonList = jsonObj.getJSONArray("list");
					List<TryOutProductInfo> objects = new ArrayList<TryOutProductInfo>();
					for (int i = 0; i < jsonList.size(); i++) {
						TryOutProductInfo to = new TryOutProductInfo();
						TryOutProductInfo.parser(jsonList.getString(i), to);
						objects.add(to);
					}

					ps.setObjects(objects);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}
}
