// Stand-in for AMap search's com.amap.api.services.core.SuggestionCity: a city offered when a
// keyword finds no place.
package com.amap.api.services.core;

public class SuggestionCity {
	private String cityName;
	private String cityCode;
	private String adCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
