/*
 * Shows a user's follows or fans, taking the address and the title from the subclass. onCreate
 * sends a signed GET and listCallback appends the beans to a list that the adapter shares. The
 * adapter reports button presses through add and cancle. Both call the static follow, which posts
 * the change and, only on success, runs a Runnable that flips the row's attention flag and
 * redraws. NearbyMama uses openUser and follow too.
 */
package cn.albevex.women.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.adapter.AttentionFollowListener;
import cn.albevex.women.adapter.OtherAttentionAdapter;
import cn.albevex.women.bean.OtherAttentionBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's follows or fans (extra "uid") in OtherAttentionAdapter; the viewer follows or unfollows
 * a row with its button, and a row opens UserInfo. AttentionList and FansList give the address and
 * the title. follow() is the one place that posts a follow or an unfollow (NearbyMama uses it too).
 */
public abstract class FollowListActivity extends BaseActivity implements AttentionFollowListener, AdapterView.OnItemClickListener {
	AQuery aq;
	/**
	 * The adapter holds this same list object, so changes here followed by notifyDataSetChanged
	 * update the rows.
	 */
	List<OtherAttentionBean> list = new ArrayList<OtherAttentionBean>();
	OtherAttentionAdapter adapter;
	View progress;

	/** The list's address. */
	abstract String listUrl();

	abstract String titleText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		aq = new AQuery(this);
		((TextView) findViewById(R.id.tv_title)).setText(titleText());
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = findViewById(R.id.progress);
		// This activity is passed as the context, as the activity and as the
		// AttentionFollowListener that receives the add and cancle calls.
		adapter = new OtherAttentionAdapter(this, this, list, this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", getIntent().getStringExtra("uid"));
		map.put("myuid", PreferenceUtil.getUserValue(this, "uid"));
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		// listUrl() is the subclass's address. The viewer's uid is sent as myuid, so each row can
		// carry whether the viewer already follows that user.
		aq.ajax(SignUtil.signUrl(listUrl(), map), String.class, this, "listCallback");
	}

	public void listCallback(String url, String json, AjaxStatus status) {
		// The spinner is hidden whatever the outcome.
		progress.setVisibility(View.GONE);
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			list.addAll(new JsonParser<OtherAttentionBean>(OtherAttentionBean.class).parseList(json));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void add(int position) {
		final OtherAttentionBean bean = list.get(position);
		// The bean is captured as final so the callback updates the row that was pressed, even if
		// it is used later.
		follow(this, aq, true, bean.getFriend_id(), bean.getFriend_name(), new Runnable() {
			@Override
			public void run() {
				// The flag changes only after the server accepts the follow, so a failure leaves
				// the row as it was.
				bean.setAttention("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void cancle(int position) {
		final OtherAttentionBean bean = list.get(position);
		follow(this, aq, false, bean.getFriend_id(), bean.getFriend_name(), new Runnable() {
			@Override
			public void run() {
				bean.setAttention("0");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OtherAttentionBean bean = list.get(position);
		openUser(this, bean.getFriend_id(), bean.getFriend_name());
	}

	/** Opens UserInfo for that user. */
	static void openUser(Activity activity, String onesuid, String onesname) {
		Intent intent = new Intent(activity, UserInfo.class);
		intent.putExtra("onesuid", onesuid);
		intent.putExtra("onesname", onesname);
		ActivityCollector.getInstance().startActivity(activity, intent);
	}

	/**
	 * Posts a follow (add) or an unfollow of friendId for the logged-in user, with the params
	 * UserInfo sends; runs done on a successful answer.
	 */
	static void follow(final Activity activity, AQuery aq, boolean add, String friendId, String friendName, final Runnable done) {
		// Each call makes its own dialog, so overlapping requests do not close each other's
		// spinner.
		final LoadDialog loadDialog = new LoadDialog(activity);
		loadDialog.show();
		loadDialog.setMessage(add ? "关注中..." : "取消中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferenceUtil.getUserValue(activity, "uid"));
		map.put("hash", PreferenceUtil.getUserValue(activity, "hash"));
		// Only a follow sends the names. An unfollow sends just the friend's id.
		if (add) {
			map.put("my_name", PreferenceUtil.getUserValue(activity, "username"));
			map.put("friend_name", friendName);
		}
		map.put("friend_id", friendId);
		map.put("source", "1");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		// Computed last so the signature covers every field above it.
		map.put("token", SignUtil.sign(map));
		// For example, add=true posts to mmq_attention_add.php and add=false posts to
		// mmq_attention_cancel.php.
		String url = "https://api.example/womanquan/v1_0_0/api/circle/" + (add ? "mmq_attention_add.php" : "mmq_attention_cancel.php");
		aq.ajax(url, map, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The dialog is dismissed only while it is still showing, since it may already be
				// gone.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				if (json == null) {
					ToastUtil.showNetError(activity);
				} else if (ResponseChecker.check(activity, json, true)) {
					// Called only on a successful answer, so callers change their row state only
					// after the server agrees.
					done.run();
				}
			}
		});
	}
}
