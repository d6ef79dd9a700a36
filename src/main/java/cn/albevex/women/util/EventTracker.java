/*
 * Both methods write the event name to the info log under the tag EventTracker; the context is not
 * used.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计事件。项目里没有统计 SDK，事件只写进日志。
 */
public class EventTracker {

	public static void trackEvent(Context ctx, String event) {
		Log.i("EventTracker", event);
	}

	public static void onEvent(Context ctx, String event) {
		trackEvent(ctx, event);
	}
}
