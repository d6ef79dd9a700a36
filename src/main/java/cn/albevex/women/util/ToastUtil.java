/*
 * Shows short toasts, skipping a null context, and long login hints placed near the bottom of the
 * screen. showToast is an alias of show, and showNetError shows a fixed network message.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void show(Context ctx, String msg) {
		if (ctx != null)
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context ctx, String msg) {
		show(ctx, msg);
	}

	public static void showNetError(Context ctx) {
		show(ctx, "网络不给力");
	}

	/**
	 * 在距底部 y 的高度上显示登录提示：show_type "1" 发帖、"3" 关注、"4" 发私信，其它不提示。
	 */
	public static void showAt(Context ctx, String show_type, int y) {
		String msg;
		// show_type "2", or any other value not listed, returns without a toast.
		if ("1".equals(show_type))
			msg = "登录后才能发帖哦";
		else if ("3".equals(show_type))
			msg = "登录后才能关注哦";
		else if ("4".equals(show_type))
			msg = "登录后才能发私信哦";
		else
			return;
		// This toast is LENGTH_LONG, unlike the short toasts of show.
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
		toast.show();
	}
}
