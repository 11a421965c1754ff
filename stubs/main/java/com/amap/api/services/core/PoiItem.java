// Stand-in for AMap search's com.amap.api.services.core.PoiItem: one place found by a search.
package com.amap.api.services.core;

public class PoiItem {
	private String title;
	private String snippet;
	private LatLonPoint point;
	private String provinceName;
	private String cityName;
	private String adName;
	private String adCode;
	private String tel;

	public PoiItem(String title, String snippet, LatLonPoint point, String provinceName,
			String cityName, String adName, String adCode, String tel) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
		this.adCode = adCode;
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getTel() {
		return tel;
	}
}
