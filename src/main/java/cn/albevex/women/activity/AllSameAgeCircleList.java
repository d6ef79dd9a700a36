/*
 * Loads every same-age circle into SameAgeCircleAdapter and opens a circle's posts when it is
 * tapped. onCreate wires the list, then sends one signed GET whose answer AQuery delivers to
 * listCallback by name. The adapter and this activity share the same list object, so listCallback
 * fills list and notifies the adapter. onItemClick reads the bean at the tapped position from that
 * same list.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.adapter.SameAgeCircleAdapter;
import cn.albevex.women.bean.SameAgeCircleBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同龄圈: all same-age circles in SameAgeCircleAdapter; a tap opens SameCirclePosts with the
 * circle's fname and name.
 */
public class AllSameAgeCircleList extends BaseActivity implements AdapterView.OnItemClickListener {
	AQuery aq;
	List<SameAgeCircleBean> list = new ArrayList<SameAgeCircleBean>();
	SameAgeCircleAdapter adapter;
	View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		((TextView) findViewById(R.id.tv_title)).setText("同龄圈");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = findViewById(R.id.progress);
		// The adapter wraps list itself, not a copy, so rows appear only after list changes and
		// notifyDataSetChanged is called.
		adapter = new SameAgeCircleAdapter(this, list);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		aq = new AQuery(this);
		Map<String, String> map = new HashMap<String, String>();
		// Seconds since the epoch: for example 1234567 ms gives "1234".
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		// signUrl turns the params into a signed address. The answer goes to the public
		// listCallback, which is found by name.
		aq.ajax(SignUtil.signUrl(ApiUrls.sameAgeCircleUrl, map), String.class, this, "listCallback");
	}

	public void listCallback(String url, String json, AjaxStatus status) {
		// The spinner is hidden whatever the outcome, including a network error or a rejected
		// response.
		progress.setVisibility(View.GONE);
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			// New beans are appended to list. The request is sent once per onCreate, so rows are
			// not repeated.
			list.addAll(new JsonParser<SameAgeCircleBean>(SameAgeCircleBean.class).parseList(json));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SameAgeCircleBean circle = list.get(position);
		Intent intent = new Intent(this, SameCirclePosts.class);
		// SameCirclePosts receives the circle's fname, and the circle's name under the key
		// "sametitle".
		intent.putExtra("fname", circle.getFname());
		intent.putExtra("sametitle", circle.getName());
		ActivityCollector.getInstance().startActivity(this, intent);
	}
}
