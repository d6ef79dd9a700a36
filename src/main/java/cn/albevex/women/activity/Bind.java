/*
 * Reuses Register's form, prefills the username, and adds whichever social id extras were passed.
 */
package cn.albevex.women.activity;

import java.util.HashMap;

/**
 * 绑定：注册一个账号并绑定 QQ 的 openid 或新浪的 sina_uid（由 Login 打开，用户名预填）。
 */
public class Bind extends Register {
	@Override
	void init() {
		// Runs Register's setup first so that et_username exists before it is filled.
		super.init();
		et_username.setText(getIntent().getStringExtra("username"));
	}

	@Override
	String url(HashMap<String, String> params) {
		// Each key that is present is added. If both are present, both are sent.
		for (String key : new String[] { "openid", "sina_uid" })
			if (getIntent().hasExtra(key))
				params.put(key, getIntent().getStringExtra(key));
		return super.url(params);
	}
}
