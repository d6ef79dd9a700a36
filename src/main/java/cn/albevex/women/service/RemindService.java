/*
 * Each start command sends one signed wake request when a uid is stored, and its callback turns
 * the data object into one broadcast. Nothing binds to it. With an empty uid there is no request
 * and no broadcast.
 */
package cn.albevex.women.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the wake endpoint for the logged-in user's counts and broadcasts them as
 * cn.albevex.trends.change (feeds, pmnum, noticenum). The service itself is the AQuery callback
 * owner, so it stays referenced while the request runs.
 */
public class RemindService extends Service {
	AQuery aq;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String uid = PreferenceUtil.getUserValue(this, "uid");
		if (!uid.equals("")) {
			// One AQuery is kept across start commands.
			if (aq == null)
				aq = new AQuery(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("t", String.valueOf(new Date().getTime() / 1000));
			params.put("source", "1");
			// Signing is left to signUrl with uid, t and source.
			aq.ajax(SignUtil.signUrl(ApiUrls.wakeUrl, params), String.class, this, "wakecallback");
		}
		// If the process is killed, the service is not restarted until something starts it again.
		return START_NOT_STICKY;
	}

	public void wakecallback(String url, String json, AjaxStatus status) {
		// A missing answer or one ResponseChecker.isSuccess rejects sends nothing.
		if (json == null || !ResponseChecker.isSuccess(this, json, false))
			return;
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			Intent intent = new Intent("cn.albevex.trends.change");
			// optString gives "" for a missing key, so receivers always get all three extras,
			// possibly empty.
			intent.putExtra("feeds", data.optString("feeds"));
			intent.putExtra("pmnum", data.optString("pmnum"));
			intent.putExtra("noticenum", data.optString("noticenum"));
			sendBroadcast(intent);
		} catch (JSONException e) {
			// A missing or non-object "data" lands here and is only printed; no broadcast goes
			// out.
			e.printStackTrace();
		}
	}
}
