/*
 * Wraps a Context to read Settings.Secure.ANDROID_ID; getInstance builds a new wrapper on every
 * call.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息：设备号为 ANDROID_ID。
 */
public class DeviceInfo {

	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context;
	}

	public static DeviceInfo getInstance(Context ctx) {
		return new DeviceInfo(ctx);
	}

	/** ANDROID_ID，取不到时为 "" */
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
