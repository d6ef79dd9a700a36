/*
 * Cycles a TextView through titles cut from one string. setScrollText splits the text on "k#",
 * shows the first title and, when there is more than one, posts the next Runnable on the main
 * looper. That Runnable steps the index modulo the title count, shows that title and re-posts
 * itself every stopTime milliseconds.
 */
package cn.albevex.women.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows several titles one at a time, switching to the next every stop time.
 */
public class ScrollTextView extends TextView {
	final Handler handler = new Handler(Looper.getMainLooper());
	String[] titles = new String[0];
	int index;
	int stopTime = 3000;
	final Runnable next = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last title back to the first; for example, with three titles
			// the index runs 1, 2, 0, 1 and so on.
			index = (index + 1) % titles.length;
			setText(titles[index]);
			handler.postDelayed(this, stopTime);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How long each title stays, in milliseconds. */
	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	/** Titles joined by "k#"; the first shows at once, the next after the stop time. */
	public void setScrollText(String text) {
		// Dropping the pending Runnable first keeps a second call from running two cycles at once.
		handler.removeCallbacks(next);
		titles = text.split("k#");
		index = 0;
		setText(titles[0]);
		if (titles.length > 1) {
			handler.postDelayed(next, stopTime);
		}
	}
}
