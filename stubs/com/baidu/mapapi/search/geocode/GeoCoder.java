// Stand-in for the Baidu map SDK (not served by any registry): geocodes from a small table of
// cities that it ships, answering later on the main looper as the real service answers
// asynchronously; any other place is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {
	private static final Map<String, LatLng> PLACES = new LinkedHashMap<String, LatLng>();
	static {
		PLACES.put("广州市", new LatLng(23.1291, 113.2644));
		PLACES.put("深圳市", new LatLng(22.5431, 114.0579));
		PLACES.put("北京市", new LatLng(39.9042, 116.4074));
		PLACES.put("上海市", new LatLng(31.2304, 121.4737));
		PLACES.put("武汉市", new LatLng(30.5928, 114.3055));
		PLACES.put("南京市", new LatLng(32.0603, 118.7969));
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		LatLng found = null;
		for (Map.Entry<String, LatLng> place : PLACES.entrySet()) {
			if (option.city.contains(place.getKey())) {
				found = place.getValue();
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(option.city + option.address, found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
