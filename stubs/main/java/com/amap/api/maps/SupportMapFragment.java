// Stand-in for AMap's com.amap.api.maps.SupportMapFragment: a support-library fragment whose
// view is a MapView showing its AMap.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private AMap map;

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), null, getMap());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (map != null) {
			map.destroy();
		}
	}
}
