/*
 * Converts between yyyy-MM-dd strings, Date objects and second timestamps, building a fresh strict
 * format for each call.
 */
package cn.albevex.women.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期为 yyyy-MM-dd，时间戳为秒（本地时区）。
 */
public class DateUtil {

	/** 今天加 280 天（预产期的默认值） */
	public static Calendar getDefaultCalendar() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_YEAR rolls into the next year: from day 100 the result lands on day 15 of the
		// following year.
		calendar.add(Calendar.DAY_OF_YEAR, 280);
		return calendar;
	}

	/** yyyy-MM-dd 转为秒；空或格式不对为 0 */
	public static long parseDate(String date) {
		Date parsed = parse(date);
		// Milliseconds to seconds: 86400000 ms gives 86400.
		return parsed == null ? 0 : parsed.getTime() / 1000;
	}

	public static String formatDate(Date date) {
		return format("yyyy-MM-dd").format(date);
	}

	/** 秒转为 yyyy-MM-dd */
	public static String formatDate(long seconds) {
		return formatDate(new Date(seconds * 1000));
	}

	/** "2013-05-01" 转为 "2013年05月"；格式不对为 "" */
	public static String formatCircleDate(String date) {
		Date parsed = parse(date);
		return parsed == null ? "" : format("yyyy年MM月").format(parsed);
	}

	/** 帖子时间：秒转为 MM-dd HH:mm；不是秒数时原样返回 */
	public static String formatTime(String seconds) {
		try {
			// Trimmed first, so " 60 " is read as 60 seconds.
			return format("MM-dd HH:mm").format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (Exception e) {
			// Null, non-numeric or too-long text all land here and come back unchanged.
			return seconds;
		}
	}

	private static Date parse(String date) {
		if (date == null || "".equals(date))
			return null;
		try {
			return format("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static SimpleDateFormat format(String pattern) {
		// SimpleDateFormat keeps state while it works, so none is shared between calls;
		// non-lenient parsing makes "2013-02-30" fail instead of rolling into March.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		return format;
	}
}
