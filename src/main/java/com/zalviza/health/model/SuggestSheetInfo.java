/*
 * Parses one page of hourly suggestions. Paging fields and error text go to the inherited
 * ListPageAble state, weatherinfo goes to a WeatherInfo, and each suggest element goes through
 * SuggestInfo.parser into the page's object list.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

//整点建议集合
public class SuggestSheetInfo extends ListPageAble<SuggestInfo> {

	private WeatherInfo weather;

	public WeatherInfo getWeather() {
		return weather;
	}

	public void setWeather(WeatherInfo weather) {
		this.weather = weather;
	}

	public static boolean parser(String json, SuggestSheetInfo info) {
		boolean result = false;
		// Only null is rejected here, whereas the other parsers in this package call
		// Validator.isEffective.
		if (json != null && info != null) {
			try {
				JSONObject rootJSON = JSONObject.parseObject(json);
				info.setErrorType(rootJSON.optString("mberr"));
				info.setMessage(rootJSON.optString("msg"));
				if (rootJSON.has("pages")) {
					info.setRemoteTotalPageNum(rootJSON.optInt("pages"));
				}
				if (rootJSON.has("page")) {
					info.setCurRemotePage(rootJSON.optInt("page"));
				}
				// Runs even when pages or page is absent, comparing whatever values are already
				// held; with page 3 of 3 it marks no more data, and it never clears the flag.
				if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
					info.setNoMoreDatas(true);
				}
				if (rootJSON.has("weatherinfo")) {
					WeatherInfo weatherInfo = new WeatherInfo();
					WeatherInfo.parser(rootJSON.getString("weatherinfo"),
							weatherInfo);
					info.setWeather(weatherInfo);
				}
				if (rootJSON.has("suggest")) {
					List<SuggestInfo> infos = new ArrayList<SuggestInfo>();
					JSONArray array = rootJSON.getJSONArray("suggest");
					for (int i = 0; i < array.size(); i++) {
						SuggestInfo suggestInfo = new SuggestInfo();
						SuggestInfo.parser(array.getString(i), suggestInfo);
						infos.add(suggestInfo);
					}
					info.setObjects(infos);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
