// Stand-in for the Baidu map SDK (not served by any registry): geocodes the address from a small
// table of the places the app's city list offers (districts, and cities whose list entry has no
// district), answering later on the main looper as the real service answers asynchronously; an
// address that names none of them is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {
	private static final Map<String, LatLng> PLACES = new LinkedHashMap<String, LatLng>();
	static {
		PLACES.put("天河区", new LatLng(23.1246, 113.3612));
		PLACES.put("越秀区", new LatLng(23.1290, 113.2668));
		PLACES.put("南山区", new LatLng(22.5333, 113.9305));
		PLACES.put("福田区", new LatLng(22.5410, 114.0550));
		PLACES.put("朝阳区", new LatLng(39.9219, 116.4436));
		PLACES.put("浦东新区", new LatLng(31.2215, 121.5447));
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
			if (option.address.contains(place.getKey())) {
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
