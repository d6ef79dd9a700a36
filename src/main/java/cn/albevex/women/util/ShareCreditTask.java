/*
 * Fetches the share-credit URL off the main thread. Afterwards, on the main thread, it toasts the
 * credit when the reply's status is "1".
 */
package cn.albevex.women.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求分享积分，成功时提示获得的积分
 */
public class ShareCreditTask extends AsyncTask<Void, Void, String> {
	private final String url;
	private final Context context;

	public ShareCreditTask(String url, Context context, View parentView) {
		this.url = url;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Any network or read failure yields null, which onPostExecute treats as no result.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A null or non-JSON result ends in the catch with no toast, and so does status "1"
			// without a data object.
			JSONObject json = new JSONObject(result);
			if ("1".equals(json.optString("status"))) {
				String credit = json.optJSONObject("data").optString("credit");
				ToastUtil.show(context, "分享成功，积分+" + credit);
			}
		} catch (Exception e) {
			// 无积分结果时不提示
		}
	}
}
