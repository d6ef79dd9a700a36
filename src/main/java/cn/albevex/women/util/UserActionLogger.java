/*
 * Posts a signed record of a user action to ApiUrls.appVisitUrl and ignores the reply.
 */
package cn.albevex.women.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

/**
 * 把用户行为（如登录）报给统计接口，不关心结果。
 */
public class UserActionLogger {

	public void log(Context ctx, String uid, String bb_type, String bb_birthday, String action) {
		Map<String, String> params = new HashMap<String, String>();
		// Null ids become "", so they are still sent and signed; a null action is left out of the
		// signature by SignUtil.
		params.put("uid", uid == null ? "" : uid);
		params.put("bb_type", bb_type == null ? "" : bb_type);
		params.put("bb_birthday", bb_birthday == null ? "" : bb_birthday);
		params.put("action", action);
		params.put("source", "1");
		// Seconds since the epoch, from milliseconds divided by 1000.
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		// The token is signed before it is added, so it covers every other param.
		params.put("token", SignUtil.sign(params));
		new AQuery(ctx).ajax(ApiUrls.appVisitUrl, params, String.class, new AjaxCallback<String>());
	}
}
