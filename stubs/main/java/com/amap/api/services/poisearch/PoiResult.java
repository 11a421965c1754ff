// Stand-in for AMap search's com.amap.api.services.poisearch.PoiResult: one page of a keyword
// search, with the query that asked for it.
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

public class PoiResult {
	private PoiSearch.Query query;
	private ArrayList<PoiItem> pois;
	private int pageCount;
	private List<SuggestionCity> suggestionCities;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount,
			List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.pageCount = pageCount;
		this.suggestionCities = suggestionCities;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** How many pages of the query's page size all matches fill. */
	public int getPageCount() {
		return pageCount;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}

	/** No other keywords are suggested here. */
	public List<String> getSearchSuggestionKeywords() {
		return new ArrayList<String>();
	}
}
