/*
 * Binds circles into rows with a name, a thread count and an optional label, reusing rows through
 * SameAgeCircleViewHolder stored in each view's tag. The label appears only when isShow is true
 * and is_mm is "1" or "0", and those two values pick between two fixed texts. In every other case
 * the label is hidden.
 */
package cn.albevex.women.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.SameAgeCircleBean;

import java.util.List;

public class SameAgeCircleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SameAgeCircleBean> circles;
	public Context context;

	public SameAgeCircleAdapter(Context context, List<SameAgeCircleBean> circles) {
		this.context = context;
		this.circles = circles;
		// The inflater is made once here and reused for every new row.
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return circles.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SameAgeCircleViewHolder holder = null;
		if (convertView == null) {
			holder = new SameAgeCircleViewHolder(this);
			convertView = inflater.inflate(R.layout.age_list_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.subject);
			holder.name = (TextView) convertView.findViewById(R.id.age_list_item_name);
			holder.threads = (TextView) convertView.findViewById(R.id.age_list_item_text);
			convertView.setTag(holder);
		} else {
			holder = (SameAgeCircleViewHolder) convertView.getTag();
		}
		SameAgeCircleBean circle = circles.get(position);
		// Every branch sets the label's visibility, so a recycled row never keeps an earlier
		// circle's label; for example, isShow true with is_mm "2" hides it.
		if (circle.isShow() && "1".equals(circle
				.getIs_mm())) {
			holder.label.setText("准妈圈");
			holder.label.setVisibility(View.VISIBLE);
		} else if (circle.isShow() && "0".equals(circle
				.getIs_mm())) {
			holder.label.setText("宝宝圈");
			holder.label.setVisibility(View.VISIBLE);
		} else {
			holder.label.setVisibility(View.GONE);
		}
		holder.name.setText(circle.getName());
		holder.threads.setText(circle.getThreads());
		return convertView;
	}

}
