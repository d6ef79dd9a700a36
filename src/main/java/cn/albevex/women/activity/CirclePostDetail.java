/*
 * Shows one thread and lets the user share it. onCreate shows the title extra right away and sends
 * a signed GET for the thread. threadCallback replaces the title and fills the author, the counts
 * and the HTML body. Sharing uses subject and the rendered body text, so it reflects whatever has
 * loaded so far.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.AsyncImageGetter;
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

/**
 * A thread (extra "tid") from ApiUrls.threadUrl: title, author, replies and views, and its content
 * as HTML with its images; the share button shares it.
 */
public class CirclePostDetail extends BaseActivity implements View.OnClickListener {
	AQuery aq;
	TextView tv_title, tv_author, tv_count, tv_content;
	/**
	 * Starts as the "title" extra and is replaced by the server's subject once the thread arrives.
	 */
	String subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail);
		aq = new AQuery(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		// Showing the passed title at once keeps the header filled while the request is in flight.
		subject = getIntent().getStringExtra("title");
		tv_title.setText(subject);

		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", getIntent().getStringExtra("tid"));
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		aq.ajax(SignUtil.signUrl(ApiUrls.threadUrl, map), String.class, this, "threadCallback");
	}

	public void threadCallback(String url, String json, AjaxStatus status) throws JSONException {
		if (json == null) {
			ToastUtil.showNetError(this);
			return;
		}
		// ResponseChecker decides whether the body counts as a success and is asked to show its
		// own message when it does not.
		if (!ResponseChecker.check(this, json, true)) {
			return;
		}
		// A body with no "data" object makes this throw JSONException. Missing fields inside it
		// become "" through optString.
		JSONObject data = new JSONObject(json).getJSONObject("data");
		subject = data.optString("subject");
		tv_title.setText(subject);
		tv_author.setText(data.optString("author"));
		// For example, replies "3" and views "40" give "回复 3 / 浏览 40".
		tv_count.setText("回复 " + data.optString("replies") + " / 浏览 " + data.optString("views"));
		// AsyncImageGetter gets the TextView it is meant to update as the thread's images load.
		tv_content.setText(Html.fromHtml(data.optString("message"), new AsyncImageGetter(tv_content, this), null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_share:
			// The image placeholders of the content read as U+FFFC in its text.
			String content = tv_content.getText().toString().replace("\uFFFC", "").trim();
			// The text taken from the TextView carries no HTML tags. Before the answer arrives,
			// the content is empty and the subject is still the extra's title.
			ShareHelper.showShareMenuWithContent(this, getWindow().getDecorView(), subject,
					"http://app.example/lady.html", content, "http://app.example/lady.html");
			break;
		}
	}
}
