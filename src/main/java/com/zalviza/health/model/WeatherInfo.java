/*
 * Models the weather for one day, including title, date, condition text, temperatures, tip,
 * last-update text, a weather icon and a background image, and builds it from JSON. The parser
 * fills scalar fields directly and turns the warning array into WarnningInfo objects and the
 * element array into WeatherElementInfo objects through their own parsers. It keeps the background
 * image in a separate ImageAble so it does not share the icon's inherited image fields.
 * SuggestSheetInfo uses it for its weatherinfo entry.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

//天气信息
public class WeatherInfo extends ImageAble {
	public interface WeatherDayType {
		// 1当天2第二天3第三天
		static int Today = 1;
		static int Tomorrow = 2;
		static int DayAfterTomorrow = 3;
	}

	private String title;
	private String date;
	private String weather;
	private String temp;
	private String zsTemp;
	private List<WarnningInfo> warnningList;
	private List<WeatherElementInfo> elementList;
	private String tip;
	/**
	 * Kept apart from the inherited image fields, which hold the weatherimg icon.
	 */
	private ImageAble bgImg;
	private String lastUpdateTime;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getZsTemp() {
		return zsTemp;
	}

	public void setZsTemp(String zsTemp) {
		this.zsTemp = zsTemp;
	}

	public List<WarnningInfo> getWarnningList() {
		return warnningList;
	}

	public void setWarnningList(List<WarnningInfo> warnningList) {
		this.warnningList = warnningList;
	}

	public List<WeatherElementInfo> getElementList() {
		return elementList;
	}

	public void setElementList(List<WeatherElementInfo> elementList) {
		this.elementList = elementList;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public ImageAble getBgImg() {
		return bgImg;
	}

	public void setBgImg(ImageAble bgImg) {
		this.bgImg = bgImg;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Fills info in place; any key missing from the JSON leaves its field unchanged, and an
	 * exception partway through leaves earlier fields set while returning false.
	 */
	public static boolean parser(String json, WeatherInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					if (rootJsonObject.has("title")) {
						info.setTitle(rootJsonObject.optString("title"));
					}
					if (rootJsonObject.has("date")) {
						info.setDate(rootJsonObject.optString("date"));
					}
					if (rootJsonObject.has("weather")) {
						info.setWeather(rootJsonObject.optString("weather"));
					}
					// The icon goes to the inherited image fields with the arguments 1 and false.
					if (rootJsonObject.has("weatherimg")) {
						info.setImageUrl(
								rootJsonObject.optString("weatherimg"), 1,
								false);
					}
					if (rootJsonObject.has("temp")) {
						info.setTemp(rootJsonObject.optString("temp"));
					}
					if (rootJsonObject.has("zstemp")) {
						info.setZsTemp(rootJsonObject.optString("zstemp"));
					}
					// Elements are parsed one by one and added whether or not their own parser
					// succeeded; an empty array still yields an empty list rather than null.
					if (rootJsonObject.has("warning")) {
						List<WarnningInfo> warnningList = new ArrayList<WarnningInfo>();
						JSONArray warnningAjo = rootJsonObject
								.getJSONArray("warning");
						for (int i = 0; i < warnningAjo.size(); i++) {
							WarnningInfo warnningInfo = new WarnningInfo();
							WarnningInfo.parser(warnningAjo.getString(i),
									warnningInfo);
							warnningList.add(warnningInfo);
						}
						info.setWarnningList(warnningList);
					}
					// Same pattern as warning: each element string goes to
					// WeatherElementInfo.parser, whose result is ignored.
					if (rootJsonObject.has("element")) {
						List<WeatherElementInfo> elementList = new ArrayList<WeatherElementInfo>();
						JSONArray elementAjo = rootJsonObject
								.getJSONArray("element");
						for (int i = 0; i < elementAjo.size(); i++) {
							WeatherElementInfo element = new WeatherElementInfo();
							WeatherElementInfo.parser(elementAjo.getString(i),
									element);
							elementList.add(element);
						}
						info.setElementList(elementList);
					}
					if (rootJsonObject.has("tip")) {
						info.setTip(rootJsonObject.optString("tip"));
					}
					// Unlike SuggestInfo's background image, this one is passed 0 and true to
					// setImageUrl.
					if (rootJsonObject.has("bgimg")) {
						ImageAble imageAble = new ImageAble();
						imageAble.setImageUrl(rootJsonObject
								.optString("bgimg"), 0, true);
						info.setBgImg(imageAble);
					}
					// The last key is stored as plain text, not parsed into a time.
					if (rootJsonObject.has("last")) {
						info.setLastUpdateTime(rootJsonObject
								.optString("last"));
					}

				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
