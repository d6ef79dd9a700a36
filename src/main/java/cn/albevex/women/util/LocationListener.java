/*
 * Copies each non-null location fix into the static latitude, longitude and city fields of
 * MMApplication, and also records the city in the local store.
 */
package cn.albevex.women.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位结果监听，保存经纬度与城市到MMApplication
 */
public class LocationListener implements BDLocationListener {
	Context context;

	public LocationListener(Context context) {
		this.context = context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		MMApplication.latitude = location.getLatitude();
		MMApplication.longitude = location.getLongitude();
		MMApplication.cityName = location.getCity();
		// A missing key reads as "", so the city is stored only while none is saved yet; later
		// fixes leave the stored city as it is.
		if ("".equals(PreferenceUtil.getLocalValue(context, "cityname")))
			PreferenceUtil.saveLocalValues(context, new String[] { "cityname", location.getCity() });
	}
}
