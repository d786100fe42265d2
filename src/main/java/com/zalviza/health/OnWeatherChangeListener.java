/*
 * Callback through which a section page reports loaded weather suggestions and passes share
 * objects upward.
 */
package com.zalviza.health;

import com.zalviza.health.model.SuggestSheetInfo;
import com.zalviza.health.model.WeatherInfo;

public interface OnWeatherChangeListener {
	public void onWeatherChange(SuggestSheetInfo suggestSheetInfo,
			WeatherInfo weatherInfo);
	
	public void onShareCommit(Object obj);
}
