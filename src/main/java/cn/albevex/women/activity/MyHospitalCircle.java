/*
 * Shows the hospitals of the current city in HospitalListAdapter. onCreate sends the request
 * through requestHospitals, which AllHospitalCircleList also uses, and listCallback appends the
 * beans to the list that the adapter shares. The adapter receives this activity, which lets its
 * join button set the result and finish this screen.
 */
package cn.albevex.women.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.adapter.HospitalListAdapter;
import cn.albevex.women.bean.MyHospitalListBean;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.JsonParser;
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
 * 我的医院: the hospitals of the user's city in HospitalListAdapter, whose join button returns
 * result 4 with the name and finishes this screen.
 */
public class MyHospitalCircle extends BaseActivity {
	AQuery aq;
	List<MyHospitalListBean> list = new ArrayList<MyHospitalListBean>();
	HospitalListAdapter adapter;
	View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		((TextView) findViewById(R.id.tv_title)).setText("我的医院");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = findViewById(R.id.progress);
		// The activity is passed both as the context and as the screen the adapter finishes with a
		// result.
		adapter = new HospitalListAdapter(this, this, list);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		aq = new AQuery(this);
		// "listCallback" must match a public method of this activity, because AQuery calls it by
		// name.
		requestHospitals(this, aq, "listCallback");
	}

	/**
	 * Asks for the hospitals of the logged-in user's city (the local one for a guest); AQuery
	 * answers activity's method named callback.
	 */
	static void requestHospitals(Activity activity, AQuery aq, String callback) {
		// An empty uid selects the guest's local city. Otherwise the logged-in user's city is
		// used.
		String city = PreferenceUtil.getUserValue(activity, "uid").equals("")
				? PreferenceUtil.getLocalValue(activity, "cityname")
				: PreferenceUtil.getUserValue(activity, "cityname");
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityname", city);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		// The callback name is looked up on the activity that is passed in, so each caller must
		// have a public method with that name.
		aq.ajax(SignUtil.signUrl(ApiUrls.hospitalUrl, map), String.class, activity, callback);
	}

	public void listCallback(String url, String json, AjaxStatus status) {
		// The spinner is hidden whatever the outcome.
		progress.setVisibility(View.GONE);
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			// The adapter shares list, so it is appended to and then the adapter is notified.
			list.addAll(new JsonParser<MyHospitalListBean>(MyHospitalListBean.class).parseList(json));
			adapter.notifyDataSetChanged();
		}
	}
}
