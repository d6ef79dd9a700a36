/*
 * Keeps the year, month and day wheels on a real date inside a range of whole days. The
 * constructor puts the bounds in order and listens to all three wheels. setDate sets the first
 * date. Every wheel change runs select again, which narrows the ranges from year down to day and
 * reads each wheel back before working out the next range.
 */
package cn.albevex.women.util;

import android.content.Context;

import cn.albevex.women.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Drives three wheels (year, month, day) so that they only offer dates between the two given
 * calendars, whichever order they come in. The day wheel follows the month's length.
 */
public class WheelDatePicker implements WheelView.OnWheelChangedListener {
	WheelView year, month, day;
	Calendar start, end;
	String tag;

	/**
	 * tag "after_tag" defaults to the range start, "before_tag" to the range end.
	 */
	public WheelDatePicker(Context context, WheelView year, WheelView month, WheelView day,
			Calendar a, Calendar b, String tag) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.tag = tag;
		boolean ordered = !a.after(b);
		start = dayOf(ordered ? a : b);
		end = dayOf(ordered ? b : a);
		year.setOnWheelChangedListener(this);
		month.setOnWheelChangedListener(this);
		day.setOnWheelChangedListener(this);
	}

	private static Calendar dayOf(Calendar c) {
		// Keeps only the date, at midnight, so parsed dates compare with the bounds by day.
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/** Selects date ("yyyy-MM-dd", kept inside the range); "" or null selects the default. */
	public void setDate(String date) {
		Calendar c = "before_tag".equals(tag) ? end : start;
		if (date != null && !"".equals(date)) {
			try {
				c = Calendar.getInstance();
				c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			} catch (ParseException e) {
				c = "before_tag".equals(tag) ? end : start;
			}
		}
		// A date before start selects start, and one after end selects end; an unparseable string
		// has already fallen back to the tag's default.
		c = c.before(start) ? start : c.after(end) ? end : c;
		select(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** Sets the wheels' ranges for the chosen year and month, then the values (month 1 to 12). */
	private void select(int y, int m, int d) {
		// Calendar months are 0-based and the wheels are 1-based, hence the +1 here and the m - 1
		// below.
		int sy = start.get(Calendar.YEAR), sm = start.get(Calendar.MONTH) + 1;
		int ey = end.get(Calendar.YEAR), em = end.get(Calendar.MONTH) + 1;
		year.setRange(sy, ey);
		year.setCurrent(y);
		y = year.getCurrent();
		// Only the bound years are cut short: if start is in March, its year offers months 3 to
		// 12, while middle years offer 1 to 12.
		month.setRange(y == sy ? sm : 1, y == ey ? em : 12);
		month.setCurrent(m);
		m = month.getCurrent();
		// The number of days in the chosen month, for example 29 for February in a leap year.
		int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// A start on the 15th limits its own month to days 15 and up, and the end's month stops at
		// the end day.
		day.setRange(y == sy && m == sm ? start.get(Calendar.DAY_OF_MONTH) : 1,
				y == ey && m == em ? end.get(Calendar.DAY_OF_MONTH) : days);
		day.setCurrent(d);
	}

	@Override
	public void onChanged(WheelView wheel, int value) {
		select(year.getCurrent(), month.getCurrent(), day.getCurrent());
	}

	/** The selected date as yyyy-MM-dd. */
	public String getSelectedDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", year.getCurrent(), month.getCurrent(), day.getCurrent());
	}

	/** The selected date as yyyy年MM月dd日. */
	public String getDisplayText() {
		return String.format(Locale.US, "%04d年%02d月%02d日", year.getCurrent(), month.getCurrent(), day.getCurrent());
	}
}
