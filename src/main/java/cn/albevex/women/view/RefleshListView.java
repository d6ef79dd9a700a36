/*
 * Combines a PullHeader with a 60 dp threshold and a load-more footer; pulling works whenever a
 * refresh listener is set. Two flags guard load-more. loadMoreable also shows the footer. loading
 * is set when a load starts and cleared only by stopLoadMore. The scroll listener is installed
 * here, so replacing it through setOnScrollListener would stop load-more on scroll.
 */
package cn.albevex.women.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It always has one header of its own at position 0 (the
 * refresh indicator, which also holds the views given to addHeader) and a footer "加载更多" shown while
 * more may be loaded. Load-more runs when the list comes to rest on its last row or the footer is tapped.
 */
public class RefleshListView extends ListView {
	PullToRefreshListener refreshListener;
	LoadMoreListener loadMoreListener;
	PullHeader pull;
	TextView footer;
	boolean loadMoreable, loading;

	public RefleshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullHeader(context, 60) {
			@Override
			void refresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		};
		addHeaderView(pull.view, null, false);

		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setGravity(Gravity.CENTER);
		// The padding is a quarter of the threshold above and below, 15 dp each for 60 dp.
		footer.setPadding(0, pull.threshold / 4, 0, pull.threshold / 4);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Wrapped so that a hidden footer takes no height.
		LinearLayout footerLay = new LinearLayout(context);
		footerLay.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Non-selectable, so the footer reacts to taps only through its own click listener.
		addFooterView(footerLay, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so this fires when scrolling stops with
				// the footer row visible; the wrapper row exists even while the footer is hidden,
				// so the checks in loadMore decide.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// There is no separate switch as in MyExpandableListView: setting a refresh listener turns
		// pulling on.
		return pull.onTouch(this, ev, refreshListener != null) || super.onTouchEvent(ev);
	}

	void loadMore() {
		// While loading is still set from an earlier call, repeated scroll stops and taps do
		// nothing until stopLoadMore.
		if (loadMoreable && !loading && loadMoreListener != null) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Hides the refresh indicator after a refresh. */
	public void stopRefresh() {
		pull.stop();
	}

	/** Lets the next load-more happen. */
	public void stopLoadMore() {
		loading = false;
	}

	/** Whether more rows may be loaded; shows or hides the footer. */
	public void setLoadMoreable(boolean loadMoreable) {
		this.loadMoreable = loadMoreable;
		footer.setVisibility(loadMoreable ? View.VISIBLE : View.GONE);
	}

	/** Puts v inside the internal header, below the refresh indicator. */
	public void addHeader(View v) {
		pull.view.addView(v);
	}
}
