/*
 * Shows users near the location stored in MMApplication, with a follow button on each row.
 * onCreate sends one signed GET for the first page of 20 nearby users, and listCallback appends
 * them to the list that the adapter shares. add and cancle, called by the adapter, go through
 * FollowListActivity.follow and flip is_attention only after the server agrees. Tapping a row
 * opens UserInfo through FollowListActivity.openUser.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.adapter.NearlyMamaAdapter;
import cn.albevex.women.adapter.NearlyMamaFollowListener;
import cn.albevex.women.bean.NearlyMamaBean;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;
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
 * 附近的妈妈: users near MMApplication's location, nearest first, with follow buttons (posted by
 * FollowListActivity.follow); a row opens UserInfo.
 */
public class NearbyMama extends BaseActivity implements NearlyMamaFollowListener, AdapterView.OnItemClickListener {
	AQuery aq;
	/**
	 * The same object the adapter displays, so changes here followed by notifyDataSetChanged
	 * update the rows.
	 */
	List<NearlyMamaBean> list = new ArrayList<NearlyMamaBean>();
	NearlyMamaAdapter adapter;
	View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		aq = new AQuery(this);
		((TextView) findViewById(R.id.tv_title)).setText("附近的妈妈");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = findViewById(R.id.progress);
		// This activity serves as the context, the activity and the NearlyMamaFollowListener that
		// receives row button presses.
		adapter = new NearlyMamaAdapter(this, this, list, this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Map<String, String> map = new HashMap<String, String>();
		// The static coordinates are read at the time of the request, whatever MMApplication last
		// stored.
		map.put("lat", String.valueOf(MMApplication.latitude));
		map.put("lng", String.valueOf(MMApplication.longitude));
		map.put("uid", PreferenceUtil.getUserValue(this, "uid"));
		// Only page 1 with size 20 is asked for, so at most 20 users are shown.
		map.put("page", "1");
		map.put("size", "20");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		aq.ajax(SignUtil.signUrl(ApiUrls.nearbyUrl, map), String.class, this, "listCallback");
	}

	public void listCallback(String url, String json, AjaxStatus status) {
		// The spinner is hidden whatever the outcome, including a network error.
		progress.setVisibility(View.GONE);
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			list.addAll(new JsonParser<NearlyMamaBean>(NearlyMamaBean.class).parseList(json));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void add(int position) {
		final NearlyMamaBean mama = list.get(position);
		// A follow sends the username as friend_name. An unfollow sends only the uid.
		FollowListActivity.follow(this, aq, true, mama.getUid(), mama.getUsername(), new Runnable() {
			@Override
			public void run() {
				// The flag changes only on a successful answer, so a failure leaves the button as
				// it was.
				mama.setIs_attention("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void cancle(int position) {
		final NearlyMamaBean mama = list.get(position);
		FollowListActivity.follow(this, aq, false, mama.getUid(), mama.getUsername(), new Runnable() {
			@Override
			public void run() {
				mama.setIs_attention("0");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's uid and username become UserInfo's onesuid and onesname extras.
		NearlyMamaBean mama = list.get(position);
		FollowListActivity.openUser(this, mama.getUid(), mama.getUsername());
	}
}
