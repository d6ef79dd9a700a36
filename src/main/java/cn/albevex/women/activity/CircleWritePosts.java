/*
 * Lets the user write a subject and a message and posts them as a new thread in a city. onClick
 * checks both fields, shows a LoadDialog and sends a signed POST. sendCallback closes the dialog
 * and finishes with RESULT_OK only when the response is a success. The city's site decides which
 * of the two thread addresses is used.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.CityNameUtil;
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
 * Writes a thread in the city of the "cityname" extra (else the user's city); answers RESULT_OK
 * once it is posted.
 */
public class CircleWritePosts extends BaseActivity implements View.OnClickListener {
	AQuery aq;
	LoadDialog loadDialog;
	EditText et_subject, et_message;
	/**
	 * Read once in onCreate. The stored user value is used only when no extra was passed.
	 */
	String cityname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_post);
		aq = new AQuery(this);
		loadDialog = new LoadDialog(this);
		et_subject = (EditText) findViewById(R.id.et_subject);
		et_message = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		cityname = getIntent().getStringExtra("cityname");
		if (cityname == null) {
			cityname = PreferenceUtil.getUserValue(this, "cityname");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
			return;
		}
		String subject = et_subject.getText().toString().trim();
		String message = et_message.getText().toString().trim();
		// Both fields are trimmed first, so input of spaces alone counts as empty.
		if ("".equals(subject)) {
			ToastUtil.show(this, "请输入标题");
			return;
		}
		if ("".equals(message)) {
			ToastUtil.show(this, "请输入内容");
			return;
		}
		loadDialog.show();
		// LoadDialog accepts the message after show(), so this order is fine.
		loadDialog.setMessage("发送中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferenceUtil.getUserValue(this, "uid"));
		map.put("hash", PreferenceUtil.getUserValue(this, "hash"));
		map.put("cityname", cityname);
		map.put("subject", subject);
		map.put("message", message);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		// The signature is computed from the map as filled so far, so it must go in last to cover
		// every field.
		map.put("token", SignUtil.sign(map));
		// Cities whose site CityNameUtil marks as regional are posted to the gz address.
		String url = CityNameUtil.isRegionalSite(CityNameUtil.getSite(cityname)) ? ApiUrls.gzNewThreadUrl : ApiUrls.newThreadUrl;
		// Passing the map makes AQuery send the fields as a POST body instead of in the address.
		aq.ajax(url, map, String.class, this, "sendCallback");
	}

	public void sendCallback(String url, String json, AjaxStatus status) {
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// On failure the screen stays open with the text intact, so the user can press send again.
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			ToastUtil.show(this, "发帖成功");
			setResult(RESULT_OK);
			finish();
		}
	}
}
