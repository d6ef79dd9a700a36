/*
 * Draws a vertical number picker and turns drags and flings into steps of the current value.
 * Finger moves and scroller ticks both go through scrollItems. It adds the pixels to offset,
 * shifts current by one each time offset passes half an item height, and tells the listener when
 * the value changed. onDraw places each neighbour at its slot plus offset, so the numbers follow
 * the finger between steps. setCurrent and setRange only clamp and redraw, so only user motion
 * reaches the listener.
 */
package cn.albevex.women.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A wheel of whole numbers from min to max: draws the current number between two lines with two
 * neighbours on each side. Dragging or flinging changes the current number; the listener hears only
 * changes made by the user.
 */
public class WheelView extends View {
	/** Told when the user turns the wheel to another number. */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int value);
	}

	static final int VISIBLE_ITEMS = 5;
	int min, max, current;
	OnWheelChangedListener listener;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int itemHeight;
	final int minFlingVelocity;
	final Scroller scroller;
	VelocityTracker tracker;
	/** How far the numbers are dragged off their rest place, in pixels (down is positive). */
	float offset;
	float lastY;
	int lastScrollY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// The row height is 2.2 times the text size; for example, 18sp on a density-2 screen gives
		// a 36px text size and an itemHeight of 79 (79.2 cut to int).
		itemHeight = (int) (paint.getTextSize() * 2.2f);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		scroller = new Scroller(context);
	}

	/** Sets the numbers offered; the current number is kept inside them. */
	public void setRange(int min, int max) {
		this.min = min;
		// A max below min is raised to min, so the range is never empty; for example,
		// setRange(2000, 1990) offers only 2000.
		this.max = Math.max(min, max);
		// Re-clamps the kept value into the new range.
		setCurrent(current);
	}

	/** Selects value (kept inside the range) without telling the listener. */
	public void setCurrent(int value) {
		current = Math.max(min, Math.min(max, value));
		invalidate();
	}

	public int getCurrent() {
		return current;
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for four digits plus one item height of padding.
		int width = (int) paint.measureText("0000") + itemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// The ascent is negative, so this shift puts the middle of the glyphs, not their baseline,
		// at each row's y.
		float textOffset = -(paint.descent() + paint.ascent()) / 2;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// half is 3, one more than the two neighbours shown on each side. With offset up to half
		// an item, the row at ±3 reaches the view's edge during a drag, so it is drawn before it
		// slides in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int value = current + i;
			if (value < min || value > max) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// Only the number whose centre lies within half an item of the middle (between the two
			// lines) gets the dark colour.
			paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(String.valueOf(value), x, y + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running fling so the finger takes over from the current spot.
			scroller.forceFinished(true);
			lastY = ev.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(ev.getY() - lastY);
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give the velocity in pixels per second.
			tracker.computeCurrentVelocity(1000);
			int velocity = (int) tracker.getYVelocity();
			// The tracker is recycled and nulled on both up and cancel; computeScroll reads null
			// as "no finger down".
			tracker.recycle();
			tracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling starts at 0 with bounds far out of reach. computeScroll feeds each
				// change of getCurrY into scrollItems, whose end checks stop the fling at min or
				// max.
				scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
			} else {
				// A slow release snaps back to rest: the offset is dropped and current keeps
				// whatever value the drag reached.
				offset = 0;
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Only the change since the last tick is applied; lastScrollY was reset to 0 when the
			// fling began.
			scrollItems(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (scroller.isFinished()) {
				offset = 0;
			}
			postInvalidate();
		} else if (offset != 0 && tracker == null) {
			offset = 0;
			invalidate();
		}
	}

	/** Moves the numbers by dy pixels, stepping the current number each item height. */
	void scrollItems(float dy) {
		int old = current;
		offset += dy;
		// With itemHeight 80 and offset 0, a dy of +100 makes offset 100, which is at least 40.
		// Current drops by one and offset becomes 20, so dragging down shows smaller numbers.
		while (offset >= itemHeight / 2f && current > min) {
			current--;
			offset -= itemHeight;
		}
		while (offset <= -itemHeight / 2f && current < max) {
			current++;
			offset += itemHeight;
		}
		// At either end, pulling further is cancelled and any fling is stopped, so the wheel never
		// moves past min or max.
		if ((current == min && offset > 0) || (current == max && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
		// Called once per scrollItems call even when several steps were taken, with the final
		// value only.
		if (current != old && listener != null) {
			listener.onChanged(this, current);
		}
	}
}
