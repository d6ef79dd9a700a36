/*
 * Shows the names from CityNameUtil and returns the tapped one to the caller.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.util.CityNameUtil;

/**
 * 选择城市: the city table's names; a tap returns result 1 with the name under "city". Back
 * finishes without a result.
 */
public class ChooseCity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * The same array backs the adapter, so a row position indexes it directly.
	 */
	String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Nothing is loaded from the network here, so the spinner is hidden at once.
		findViewById(R.id.progress).setVisibility(View.GONE);
		names = CityNameUtil.getCityNames(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The result code is 1, not RESULT_OK. A caller that finishes through back instead gets
		// RESULT_CANCELED with no data.
		setResult(1, new Intent().putExtra("city", names[position]));
		finish();
	}
}
