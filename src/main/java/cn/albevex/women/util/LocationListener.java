package cn.albevex.women.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位结果监听，保存经纬度与城市到MMApplication
 */
public class LocationListener implements BDLocationListener {

	public LocationListener(Context context) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		MMApplication.latitude = location.getLatitude();
		MMApplication.longitude = location.getLongitude();
		MMApplication.cityName = location.getCity();
	}
}
