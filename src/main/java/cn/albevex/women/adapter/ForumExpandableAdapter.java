/*
 * children must line up with groups: children.get(i) holds the modules of groups.get(i), and every
 * count and lookup indexes both lists by position. Rows are inflated only when no recycled view is
 * given. Each child row carries its ModuleBean as the tag, and a tap reads it back to build the
 * SameCirclePosts intent with the current site.
 */
package cn.albevex.women.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.SameCirclePosts;
import cn.albevex.women.bean.ModuleBean;
import cn.albevex.women.util.ActivityCollector;

import java.util.List;

/**
 * Forum groups of a site, each with its modules (name and threads count). The lists are kept by reference.
 * A module's row opens its threads in SameCirclePosts.
 */
public class ForumExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private Activity activity;
	private List<String> groups;
	private List<List<ModuleBean>> children;
	/**
	 * Read only when a row is tapped, so setSite takes effect on the next tap without refreshing
	 * the list.
	 */
	String site;

	public ForumExpandableAdapter(Context context, Activity activity, List<String> groups,
			List<List<ModuleBean>> children, String site) {
		inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.groups = groups;
		this.children = children;
		this.site = site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if children has fewer entries than groups.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id no longer matches its item
		// once the lists change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.forum_group_name)).setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_child_item, null);
		}
		ModuleBean module = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.forum_child_name)).setText(module.getName());
		((TextView) convertView.findViewById(R.id.forum_child_threads)).setText(module.getThreads());
		// The tag must be set on every bind, because a recycled row still carries the module it
		// showed before.
		convertView.setTag(module);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ModuleBean module = (ModuleBean) v.getTag();
		// These extras are the keys SameCirclePosts reads: fid selects its fid branch, sametitle
		// becomes its title and site chooses the list address.
		ActivityCollector.getInstance().startActivity(activity, new Intent(activity, SameCirclePosts.class)
				.putExtra("fid", module.getFid()).putExtra("sametitle", module.getName()).putExtra("site", site));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
