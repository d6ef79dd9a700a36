/*
 * Decides from its status whether an API reply succeeded, and on failure can toast the server's
 * message; checkResponse and check are aliases.
 */
package cn.albevex.women.util;

import org.json.JSONObject;

import android.content.Context;

/**
 * 检查接口返回：status 为 "1" 即成功，否则按需提示 errmsg.msg。
 */
public class ResponseChecker {

	/** 成功返回 true；失败且 toast 为 true 时提示错误信息 */
	public static boolean isSuccess(Context ctx, String json, boolean toast) {
		if ("1".equals(JsonParser.getStatus(json)))
			return true;
		if (toast) {
			String msg = "";
			// A parse error, or a missing errmsg or msg, leaves msg empty and shows no toast;
			// {"status":"0","errmsg":{"msg":"x"}} shows x.
			try {
				JSONObject errmsg = new JSONObject(json).optJSONObject("errmsg");
				if (errmsg != null && !errmsg.isNull("msg"))
					msg = errmsg.optString("msg");
			} catch (Exception e) {
			}
			if (!"".equals(msg))
				ToastUtil.show(ctx, msg);
		}
		return false;
	}

	public static boolean checkResponse(Context ctx, String json, boolean toast) {
		return isSuccess(ctx, json, toast);
	}

	public static boolean check(Context ctx, String json, boolean toast) {
		return isSuccess(ctx, json, toast);
	}
}
