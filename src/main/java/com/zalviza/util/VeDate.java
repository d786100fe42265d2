package com.zalviza.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates travel as "yyyy-MM-dd", times of day as "HH:mm:ss" and full stamps as
 * "yyyy-MM-dd HH:mm:ss", a form that also sorts correctly as text (the caches compare it so).
 */
public class VeDate {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";
	private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** Length of a pregnancy, counted back from the expected date of birth. */
	private static final int PREGNANCY_DAYS = 280;

	private VeDate() {

	}

	private static String format(Date date, String pattern) {
		// A new formatter on each call, because SimpleDateFormat must not be shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Parses the leading part of text in the pattern; null when it does not fit. */
	private static Date parse(String text, String pattern) {
		if (!Validator.isEffective(text))
			return null;
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient parsing rejects a month 13 or a day 32 instead of rolling them into the next
		// month.
		f.setLenient(false);
		// The ParsePosition form answers null instead of throwing when the text does not fit, and
		// ignores text after the match.
		return f.parse(text.trim(), new ParsePosition(0));
	}

	/**
	 * Any date form the server or the screens use: epoch seconds or milliseconds, a full stamp,
	 * a stamp without seconds, or a day. Null when none fits.
	 */
	private static Date parseAny(String text) {
		if (!Validator.isEffective(text))
			return null;
		String s = text.trim();
		if (Validator.isNumber(s)) {
			long v = Long.parseLong(s);
			// ten digits and fewer are seconds, longer values milliseconds
			return new Date(s.length() <= 10 ? v * 1000 : v);
		}
		// Most specific form first: parse accepts a leading match, so trying DAY first would take
		// the day of a full stamp and drop its time.
		Date d = parse(s, DAY_TIME);
		if (d == null)
			d = parse(s, "yyyy-MM-dd HH:mm");
		if (d == null)
			d = parse(s, DAY);
		if (d == null)
			d = parse(s.replace('/', '-').replace('.', '-'), DAY);
		return d;
	}

	/** Midnight of the day of date. */
	private static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Whole days from one day to another (negative when to is earlier). */
	private static int daysBetween(Date from, Date to) {
		long diff = dayOf(to).getTimeInMillis() - dayOf(from).getTimeInMillis();
		// Both ends sit at midnight, but a daylight-saving change makes a day 23 or 25 hours long;
		// rounding keeps the count whole.
		return (int) Math.round(diff / (double) DAY_MILLIS);
	}

	public static Date getNow() {
		return new Date();
	}

	/** Now in milliseconds; used for time stamps and unique file names. */
	public static long getCurDateTime() {
		return System.currentTimeMillis();
	}

	/** Now as "yyyyMMddHHmmss", for file names. */
	public static String getCurTimeyyyyMMddHHmmss() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurDayTime() {
		return format(new Date(), DAY_TIME);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurDay() {
		return format(new Date(), DAY);
	}

	/** The time of day now as "HH:mm:ss". */
	public static String getCurTime() {
		return format(new Date(), TIME);
	}

	public static String getDay(Date date) {
		if (date == null)
			return "";
		return format(date, DAY);
	}

	/** The day of a time in milliseconds. */
	public static String getDay(long millis) {
		return format(new Date(millis), DAY);
	}

	/** The day of any date text (see parseAny), "" when it is not a date. */
	public static String getDay(String date) {
		Date d = parseAny(date);
		return d == null ? "" : format(d, DAY);
	}

	/** The "yyyy-MM-dd" part of a date text, today when it is not a date. */
	public static String getYYMMDD(String dateTime) {
		Date d = parseAny(dateTime);
		return format(d == null ? new Date() : d, DAY);
	}

	/** A "yyyy-MM-dd" day; null when the text is not one. */
	public static Date strToDate(String strDate) {
		return parse(strDate, DAY);
	}

	/** A "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm") stamp; null when the text is not one. */
	public static Date StrToDateTime(String strDate) {
		Date d = parse(strDate, DAY_TIME);
		if (d == null)
			d = parse(strDate, "yyyy-MM-dd HH:mm");
		return d;
	}

	/** True when the day has come: today or earlier. */
	public static boolean isOverDate(String date) {
		Date d = parseAny(date);
		if (d == null)
			return false;
		// Midnight is compared with midnight, so the time of day never matters; 0 means today,
		// which counts as come.
		return daysBetween(d, new Date()) >= 0;
	}

	/**
	 * Where now stands against a period: 0 inside it (both ends included), 1 after its end, 2
	 * before its start, -1 when an end is not a date.
	 */
	public static int compareDate(String start, String end) {
		Date s = parseAny(start);
		Date e = parseAny(end);
		if (s == null || e == null)
			return -1;
		// a bare day as the end lasts to the end of that day
		long endMillis = e.getTime();
		// The minute pattern also fits the start of a full stamp, so only a day with no time, in
		// any accepted form, is stretched. A bare day gains 86399999 ms, up to its last
		// millisecond.
		if (parse(end, "yyyy-MM-dd HH:mm") == null && !Validator.isNumber(end.trim()))
			endMillis += DAY_MILLIS - 1;
		long now = System.currentTimeMillis();
		if (now > endMillis)
			return 1;
		if (now < s.getTime())
			return 2;
		return 0;
	}

	/** Month and day as one number, e.g. 22 December gives 1222. */
	public static int getMMdd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date == null ? new Date() : date);
		// MONTH counts from 0, hence the + 1.
		return (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Milliseconds from the second stamp to the first ("yyyy-MM-dd HH:mm:ss"), 0 if either is not a date. */
	public static long TimesBetween(String time1, String time2) {
		Date d1 = parseAny(time1);
		Date d2 = parseAny(time2);
		if (d1 == null || d2 == null)
			return 0;
		return d1.getTime() - d2.getTime();
	}

	/** The day of the week of a "yyyy-MM-dd" day, e.g. "星期一"; "" when it is not a day. */
	public static String getWeekStrCN(String day) {
		Date d = parseAny(day);
		if (d == null)
			return "";
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		String[] names = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7, and names starts with Sunday.
		return names[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Now plus seconds, in milliseconds. */
	public static long getExpectTimefromNow(long seconds) {
		return System.currentTimeMillis() + seconds * 1000;
	}

	/** Now plus seconds as "yyyy-MM-dd HH:mm:ss". */
	public static String getExpectTimefromNow3(int seconds) {
		// 1000L keeps the product a long; int arithmetic would overflow past 2147483 seconds.
		return format(new Date(System.currentTimeMillis() + seconds * 1000L), DAY_TIME);
	}

	/**
	 * Interval of a reminder's repeat type in milliseconds (RemindInfo.RepeatType: 0 never, 1 day,
	 * 2 week, 3 month of 30 days, 4 year of 360 days, as RemindInfo.RepeatTime counts them).
	 */
	public static long repeatTime(int repeat) {
		switch (repeat) {
		case 1:
			return DAY_MILLIS;
		case 2:
			return 7 * DAY_MILLIS;
		case 3:
			return 30 * DAY_MILLIS;
		case 4:
			return 360 * DAY_MILLIS;
		default:
			return 0;
		}
	}

	/** Seconds as "HH:mm:ss", hours not wrapped at a day (e.g. "49:05:00"). */
	public static String getTimeHHHHmmss(long seconds) {
		if (seconds < 0)
			seconds = 0;
		// Hours are not reduced modulo 24: 176700 seconds give "49:05:00". Negative input was
		// clamped to 0 above.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Seconds as "HH时mm分ss秒", hours not wrapped at a day. */
	public static String getTimeHHmmss3(long seconds) {
		if (seconds < 0)
			seconds = 0;
		return String.format(Locale.CHINA, "%02d时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Seconds as "d天HH时mm分ss秒". */
	public static String getTimeDDHHmmss3(long seconds) {
		if (seconds < 0)
			seconds = 0;
		return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", seconds / 86400, seconds % 86400 / 3600,
				seconds % 3600 / 60, seconds % 60);
	}

	/** Age on a day for a birthday before it, e.g. "1岁2个月", "3个月5天", "12天". */
	private static String age(Date birthday, Date on) {
		Calendar b = dayOf(birthday);
		Calendar o = dayOf(on);
		int years = o.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		int months = o.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		int days = o.get(Calendar.DAY_OF_MONTH) - b.get(Calendar.DAY_OF_MONTH);
		// Borrow a month and add the length of the month before on: a birthday on the 20th, seen
		// on the 5th after a 30-day month, gives -15 + 30 = 15 days and one month fewer.
		if (days < 0) {
			months--;
			Calendar prev = (Calendar) o.clone();
			prev.add(Calendar.MONTH, -1);
			days += prev.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// A month before the birthday's month borrows a year.
		if (months < 0) {
			years--;
			months += 12;
		}
		StringBuilder sb = new StringBuilder();
		// At most two units are shown; days are dropped once a full year is reached.
		if (years > 0) {
			sb.append(years).append("岁");
			if (months > 0)
				sb.append(months).append("个月");
		}
		else if (months > 0) {
			sb.append(months).append("个月");
			if (days > 0)
				sb.append(days).append("天");
		}
		else {
			sb.append(days).append("天");
		}
		return sb.toString();
	}

	/** Pregnancy on a day for an expected date of birth after it, e.g. "怀孕12周3天". */
	private static String pregnancy(Date expected, Date on) {
		// Days gone are 280 minus days still to go: an expected date 84 days away gives 196, shown
		// as "怀孕28周". An expected date more than 280 days away clamps to 0.
		int gone = PREGNANCY_DAYS - daysBetween(on, expected);
		if (gone < 0)
			gone = 0;
		StringBuilder sb = new StringBuilder("怀孕").append(gone / 7).append("周");
		if (gone % 7 > 0)
			sb.append(gone % 7).append("天");
		return sb.toString();
	}

	/** The baby's age today; "" when the birthday is not a date. */
	public static String getBabyAge(String birthday) {
		Date b = parseAny(birthday);
		return b == null ? "" : age(b, new Date());
	}

	/** How far a pregnancy is today, from the expected date of birth; "" when it is not a date. */
	public static String getPregnancy(String expected) {
		Date e = parseAny(expected);
		return e == null ? "" : pregnancy(e, new Date());
	}

	/**
	 * The age at the time of an entry: the baby's age, or the pregnancy when the entry is from
	 * before the birthday. "" when either is not a date.
	 */
	public static String getBabyAge3(String birthday, String datetime) {
		Date b = parseAny(birthday);
		Date on = parseAny(datetime);
		if (b == null || on == null)
			return "";
		// An entry from before the birthday treats the birthday as the expected date of birth.
		return daysBetween(b, on) >= 0 ? age(b, on) : pregnancy(b, on);
	}
}
