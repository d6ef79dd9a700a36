/*
 * Lists the hospitals of the current city by name and opens a HospitalDialog for the tapped one.
 * onCreate builds an empty adapter and hands the signed query to
 * MyHospitalCircle.requestHospitals. AQuery then calls listCallback by name. listCallback appends
 * each bean to list and its name to the adapter in the same step, so a row's position is also its
 * index in list, and onItemClick depends on that.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.MyHospitalListBean;
import cn.albevex.women.util.HospitalDialog;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院圈: the hospitals of the user's city by name; a tap offers that hospital in HospitalDialog.
 */
public class AllHospitalCircleList extends BaseActivity implements AdapterView.OnItemClickListener {
	AQuery aq;
	/**
	 * Beans kept in the same order as the adapter's names. Only listCallback adds to either one.
	 */
	List<MyHospitalListBean> list = new ArrayList<MyHospitalListBean>();
	ArrayAdapter<String> adapter;
	View progress;
	/** Kept so that AQuery, which holds its callback handler weakly, still reaches the dialog. */
	HospitalDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		((TextView) findViewById(R.id.tv_title)).setText("医院圈");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = findViewById(R.id.progress);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		aq = new AQuery(this);
		// The string must name the public listCallback method, because AQuery finds it on this
		// activity by that name.
		MyHospitalCircle.requestHospitals(this, aq, "listCallback");
	}

	public void listCallback(String url, String json, AjaxStatus status) {
		// The spinner is hidden on every answer, so a failed load leaves an empty list with no
		// spinner.
		progress.setVisibility(View.GONE);
		if (json == null) {
			ToastUtil.showNetError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			for (MyHospitalListBean bean : new JsonParser<MyHospitalListBean>(MyHospitalListBean.class).parseList(json)) {
				list.add(bean);
				adapter.add(bean.getName());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only for beans that were added, so position always falls inside list.
		MyHospitalListBean bean = list.get(position);
		dialog = new HospitalDialog(this, this, bean.getName(), bean.getFid(), R.style.dialog, null);
		dialog.show();
	}
}
