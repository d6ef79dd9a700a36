/*
 * Uses the write_post layout with the subject field hidden: the bar shows onesname, and send posts
 * the trimmed message to touid. The request map carries the signed-in uid and hash from
 * PreferenceUtil, a timestamp in seconds and source. The map is signed last, and the reply comes
 * back through sendCallback.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 给 touid 发私信（由 UserInfo 打开），标题为对方的名字 onesname。
 */
public class SendMessage extends BaseActivity implements View.OnClickListener {
	AQuery aq;
	EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_post);
		aq = new AQuery(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("onesname"));
		findViewById(R.id.et_subject).setVisibility(View.GONE);
		et_message = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text is read before the id check, so whitespace-only text counts as empty and shows
		// the prompt instead of sending.
		String message = et_message.getText().toString().trim();
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if ("".equals(message)) {
			ToastUtil.show(this, "请输入内容");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", PreferenceUtil.getUserValue(this, "uid"));
			map.put("hash", PreferenceUtil.getUserValue(this, "hash"));
			map.put("touid", getIntent().getStringExtra("touid"));
			map.put("message", message);
			map.put("t", String.valueOf(new Date().getTime() / 1000));
			map.put("source", "1");
			// Signed after every other entry so the token covers them all; an entry put after this
			// line would not be part of the signature.
			map.put("token", SignUtil.sign(map));
			// AQuery calls this activity's public method named sendCallback, so renaming that
			// method cuts off the reply.
			aq.ajax(ApiUrls.sendPmUrl, map, String.class, this, "sendCallback");
		}
	}

	public void sendCallback(String url, String json, AjaxStatus status) {
		// json is null when no answer arrived. When ResponseChecker.check fails, the screen stays
		// open and keeps the typed text.
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			ToastUtil.show(this, "发送成功");
			finish();
		}
	}
}
