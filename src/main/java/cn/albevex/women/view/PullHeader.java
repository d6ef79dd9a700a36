/*
 * Tracks one downward drag from the top of a list and grows the indicator text to half the drag
 * distance. The state is PULL or RELEASE while dragging, and REFRESHING after a release past the
 * threshold. It goes back to IDLE only through stop. While REFRESHING, onTouch declines every
 * event, so the owner must call stop after its refresh finishes.
 */
package cn.albevex.women.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The pull-to-refresh header of RefleshListView and MyExpandableListView: a vertical LinearLayout whose
 * first child is the indicator text. The indicator is as tall as half the pull, 0 while idle.
 */
abstract class PullHeader {
	static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	final LinearLayout view;
	final TextView text;
	final int threshold;
	final int touchSlop;
	int state = IDLE;
	float startY = -1;
	boolean cancelling;

	PullHeader(Context context, int thresholdDp) {
		// Converts dp to pixels: 45 dp at density 2.0 is 90 px.
		threshold = (int) (thresholdDp * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xff999999);
		text.setText("下拉刷新");
		view.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	/** Called when the user lets go past the threshold. */
	abstract void refresh();

	/**
	 * Handles one touch event of list; false means the list handles it itself. When a pull starts, a
	 * cancel goes through list.onTouchEvent (back here, then on to the list) so the list drops its tap.
	 */
	boolean onTouch(ListView list, MotionEvent ev, boolean enabled) {
		// The cancelling check stops the cancel sent below from being handled here a second time.
		if (cancelling || !enabled || state == REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE) {
				boolean atTop = list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop();
				if (!atTop) {
					// The list is not at the top yet, so a later pull starts measuring from where
					// the list first reaches the top.
					startY = -1;
					return false;
				}
				if (startY < 0) {
					startY = ev.getY();
				}
				// Moves within touchSlop, or upward, stay with the list as scrolls or taps.
				if (ev.getY() - startY <= touchSlop) {
					return false;
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				cancelling = true;
				list.onTouchEvent(cancel);
				cancelling = false;
				cancel.recycle();
			}
			// Half the drag: a 200 px pull gives 100 px, which is past a 90 px threshold, so the
			// state is RELEASE.
			int height = Math.max(0, (int) (ev.getY() - startY) / 2);
			show(height, height >= threshold ? RELEASE : PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == IDLE) {
				return false;
			}
			// A CANCEL, or lifting the finger before the threshold, collapses the header without
			// refreshing.
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				show(threshold, REFRESHING);
				refresh();
			} else {
				stop();
			}
			return true;
		default:
			// Other actions, such as extra pointers, are consumed only in the middle of a pull.
			return state != IDLE;
		}
	}

	/** Hides the indicator again. */
	void stop() {
		show(0, IDLE);
	}

	private void show(int height, int newState) {
		state = newState;
		text.setText(state == RELEASE ? "释放刷新" : state == REFRESHING ? "正在刷新" : "下拉刷新");
		text.getLayoutParams().height = height;
		text.requestLayout();
	}
}
