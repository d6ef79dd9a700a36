/*
 * Sets up the process and holds shared static state. onCreate starts location updates, sets
 * request and bitmap cache limits for the AQuery callbacks, then initialises city names and the
 * other SDKs. The static fields carry values that other screens read and write, such as
 * coordinates, tab indexes and directory paths.
 */
package cn.albevex.women.util;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.location.LocationClient;

import java.io.File;

/**
 * Application类作为所有Activity的运行环境，提供唯一访问途径，另外Application类是单例的
 */

public class MMApplication extends Application{
	/**
	 * Both stay 0.0 until some code assigns a location.
	 */
	public static double latitude =0.0 ;
	public static double longitude = 0.0;
	public static int currentTab = 1;

	public static int openingTab = 0;
	public static boolean firstLaunch = true;
	/** Set by Login when the logged-in user changes. */
	public static boolean userChanged = false;

	/**
	 * Built once at class load from the external storage root and ending in a separator, so picDir
	 * becomes <root>/mmcircle/pic/.
	 */
	public static final String appDir = Environment.getExternalStorageDirectory() + File.separator + "mmcircle"+File.separator;
	public static final String picDir = appDir + "pic" + File.separator;

    public static String cityName = null;

	public LocationClient locationClient = null;
	public LocationListener locationListener = new LocationListener(this);

	private void initSdks(){
		SdkManager.getInstance().init(this.getApplicationContext()); 
	}

	@Override
	public void onCreate() {

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		locationClient.start();

		super.onCreate();

		// At most 20 concurrent requests and a 30-second timeout; the per-bitmap pixel limit is
		// 600*600 = 360000.
		AjaxCallback.setNetworkLimit(20);
		BitmapAjaxCallback.setPixelLimit(600*600);	
		BitmapAjaxCallback.setCacheLimit(100);
		BitmapAjaxCallback.setIconCacheLimit(150);
		BitmapAjaxCallback.setMaxPixelLimit(5000000);
		AjaxCallback.setTimeout(1000*30);

		CityNameUtil.init(this);
		initSdks();
	}

	@Override
	public void onLowMemory() {

		// 内存不足时清除图片缓存
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}
}
