/*
 * Adds pull-to-refresh to an ExpandableListView through a PullHeader with a 45 dp threshold,
 * installed as a non-selectable header. Touches go to the PullHeader first and reach the normal
 * list handling only when it declines them.
 */
package cn.albevex.women.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a smaller pull-to-refresh than RefleshListView; pulling works once
 * setRefresh(true) was called. Its internal header also holds the view given to addHead.
 */
public class MyExpandableListView extends ExpandableListView {
	ExpandableRefreshListener refreshListener;
	boolean refreshable;
	PullHeader pull;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullHeader(context, 45) {
			@Override
			void refresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		};
		addHeaderView(pull.view, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulling stays off until both setRefresh(true) and a listener are set; while it is off,
		// every touch goes straight to the list.
		return pull.onTouch(this, ev, refreshable && refreshListener != null) || super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(ExpandableRefreshListener listener) {
		refreshListener = listener;
	}

	/** Hides the refresh indicator after a refresh. */
	public void stopRefresh() {
		pull.stop();
	}

	/** This list loads no more rows; nothing to stop. */
	public void stopLoadMore() {
	}

	/** Whether pulling down refreshes. */
	public void setRefresh(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/** Adds v as a header, below the refresh indicator. */
	public void addHead(View v) {
		// Views are appended to the header layout, so they stack below the indicator text in the
		// order of the calls.
		pull.view.addView(v);
	}
}
