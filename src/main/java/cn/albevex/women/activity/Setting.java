/*
 * The update row sends a signed request to the version address carrying only a timestamp in
 * seconds and source. versionCallback compares the reply's version with the installed one from
 * ShareHelper. If the reply is newer, it starts the update service by its action, passing the apk
 * name, path and version. The share row opens ShareHelper's menu over the window's decor view.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ShareHelper;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Settings: check for a newer version (UpdateService downloads it) and share the app. */
public class Setting extends BaseActivity implements View.OnClickListener {
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		aq = new AQuery(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_update:
			Map<String, String> map = new HashMap<String, String>();
			map.put("t", String.valueOf(new Date().getTime() / 1000));
			map.put("source", "1");
			aq.ajax(SignUtil.signUrl(ApiUrls.versionUrl, map), String.class, this, "versionCallback");
			break;
		case R.id.ll_share:
			ShareHelper.showShareMenu(this, getWindow().getDecorView(), "女人圈", "http://app.example/lady.html",
					"我开始在用《女人圈》，听说用久了会有依赖性，呵呵！");
			break;
		}
	}

	public void versionCallback(String url, String json, AjaxStatus status) throws JSONException {
		if (json == null) {
			ToastUtil.showNetError(this);
			return;
		}
		if (!ResponseChecker.check(this, json, true)) {
			return;
		}
		// getJSONObject throws JSONException when data is missing; the method declares the
		// exception instead of catching it.
		JSONObject data = new JSONObject(json).getJSONObject("data");
		String version = data.optString("version");
		if (isNewer(version, ShareHelper.getVersionName(this))) {
			Intent intent = new Intent("cn.albevex.women.UPDATE_SERVICE");
			intent.putExtra("apkname", data.optString("apkname"));
			intent.putExtra("apkpath", data.optString("apkpath"));
			intent.putExtra("apkversion", version);
			startService(intent);
			ToastUtil.show(this, "正在下载新版本");
		} else {
			ToastUtil.show(this, "已是最新版本");
		}
	}

	/** Whether dotted version a (like "1.2.0") is above b; missing parts count as 0. */
	static boolean isNewer(String a, String b) {
		// Example: "1.10" against "1.9" compares 10 with 9 and returns true, where string order
		// would not. "1.2" against "1.2.0" runs three steps, all equal, and returns false.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Each part is trimmed and then parsed, so " 2" works, but a non-numeric part such as
			// "2b" throws NumberFormatException.
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}
}
