// Stand-in for AMap search's com.amap.api.services.poisearch.PoiSearch, a remote keyword search
// for places. Here it searches the small list places.txt beside this class: a place matches when
// its name or address contains the keyword (and its city contains the query's city, if one is
// given). Pages count from 0. The answer reaches the listener on the main looper with rCode 0,
// or 27 (network error) when the list cannot be read. When nothing matches, the cities whose
// name holds the keyword are suggested.
package com.amap.api.services.poisearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

public class PoiSearch {
	private Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The place list is read on the calling thread and only the answer is posted, unlike AMap,
	 * which searches in the background.
	 */
	public void searchPOIAsyn() {
		PoiResult result = null;
		int code = 0;
		try {
			result = search(query);
		} catch (IOException e) {
			code = 27;
		}
		final PoiResult answer = result;
		final int rCode = code;
		final OnPoiSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(answer, rCode);
				}
			}
		});
	}

	private static PoiResult search(Query query) throws IOException {
		ArrayList<PoiItem> matches = new ArrayList<PoiItem>();
		List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
		List<String> cityNames = new ArrayList<String>();
		InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
		if (in == null) {
			throw new IOException("places.txt not found");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// name|address|lat|lng|province|city|citycode|district|adcode|tel
				String[] f = line.split("\\|", -1);
				if (!f[5].contains(query.city)) {
					continue;
				}
				if (f[0].contains(query.keyword) || f[1].contains(query.keyword)) {
					matches.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]),
							Double.parseDouble(f[3])), f[4], f[5], f[7], f[8], f[9]));
				}
				if (f[5].contains(query.keyword) && !cityNames.contains(f[5])) {
					cityNames.add(f[5]);
					cities.add(new SuggestionCity(f[5], f[6], f[8].substring(0, 4) + "00"));
				}
			}
		} finally {
			reader.close();
		}
		int pageCount = (matches.size() + query.pageSize - 1) / query.pageSize;
		int from = Math.min(query.pageNum * query.pageSize, matches.size());
		int to = Math.min(from + query.pageSize, matches.size());
		return new PoiResult(query, new ArrayList<PoiItem>(matches.subList(from, to)), pageCount,
				matches.isEmpty() ? cities : new ArrayList<SuggestionCity>());
	}

	public static class Query {
		private String keyword;
		private String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** ctgr (a place type) is not used: the place list has no types. */
		public Query(String keyword, String ctgr, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		public void onPoiSearched(PoiResult result, int rCode);
	}
}
