/*
 * Converts between one tick count and calendar parts, Java dates and Unix milliseconds. Every
 * conversion passes through Unix milliseconds. The constructors end in setMilliSecondsSince1970.
 * Each part getter builds a fresh UTC Calendar from getMilliSecondsSince1970 and shifts Calendar's
 * one-based fields back to zero-based. Ticks finer than a millisecond stay in _ticks but are
 * dropped whenever parts are read. Equality, ordering and hashing use the tick count alone.
 */
package com.android.vl.common;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A date and time held as ticks of 100 ns since 0001-01-01 00:00. It carries no time zone: its
 * parts are read as UTC. Year, month and day are zero-based, so new VLDate(2025, 11, 14) is 15
 * December 2026.
 */
public class VLDate implements Comparable<VLDate> {

	/** Ticks at 1970-01-01 00:00 */
	static final long _kTicksAt1970 = 621355968000000000L;
	/**
	 * A tick is 100 ns, so one millisecond is 10,000 ticks.
	 */
	static final long _kTicksPerMs = 10000L;

	static final String[] _kDaysOfWeek = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };
	static final String[] _kMonths = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	long _ticks;

	public VLDate() {
		// Tick 0 is zero-based year 0, month 0, day 0, at midnight.
		_ticks = 0;
	}

	public VLDate(long ticks) {
		_ticks = ticks;
	}

	public VLDate(Date date) {
		setMilliSecondsSince1970(date.getTime());
	}

	public VLDate(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public VLDate(int year, int month, int day, int hours, int minutes, int seconds) {
		Calendar cal = newCalendar();
		// Clearing first zeroes the milliseconds, so the result is whole seconds.
		cal.clear();
		// Month goes in unchanged because Calendar months are already zero-based. Only the year is
		// made one-based here.
		cal.set(year + 1, month, 1, hours, minutes, seconds);
		// The zero-based day is added as whole days of milliseconds rather than set on the
		// calendar, so it rolls over. With month 0, day 31 lands on day 0 of month 1.
		setMilliSecondsSince1970(cal.getTimeInMillis() + day * 86400000L);
	}

	/** UTC and Gregorian for every year, so the parts agree with the ticks. */
	static Calendar newCalendar() {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Moving the Gregorian change to the earliest instant makes the calendar Gregorian for
		// every year. Without it, early dates would follow the Julian rules and zero-based (0, 0,
		// 0) would not map to tick 0.
		cal.setGregorianChange(new Date(Long.MIN_VALUE));
		return cal;
	}

	Calendar getCalendar() {
		Calendar cal = newCalendar();
		cal.setTimeInMillis(getMilliSecondsSince1970());
		return cal;
	}

	public static VLDate GetCurrent() {
		return new VLDate(new Date());
	}

	public long getTicks() {
		return _ticks;
	}

	public long getMilliSecondsSince1970() {
		// Floor division keeps times before 1970 on the earlier millisecond. Ticks one below the
		// 1970 count give -1, where plain division would give 0.
		return Math.floorDiv(_ticks - _kTicksAt1970, _kTicksPerMs);
	}

	public void setMilliSecondsSince1970(long ms) {
		// ms times 10,000 overflows a long once ms passes about 9.2e14, which is roughly 29,000
		// years from 1970.
		_ticks = _kTicksAt1970 + ms * _kTicksPerMs;
	}

	public Date getJavaDate() {
		return new Date(getMilliSecondsSince1970());
	}

	/** The same moment on the device's clock: its time zone offset is added. */
	public VLDate ToLocalDate() {
		// getOffset includes daylight saving at that instant. An offset of +2 h is 7,200,000 ms,
		// which adds 72,000,000,000 ticks.
		return new VLDate(_ticks + _kTicksPerMs * TimeZone.getDefault().getOffset(getMilliSecondsSince1970()));
	}

	public int getYear() {
		return getCalendar().get(Calendar.YEAR) - 1;
	}

	public int getMonth() {
		return getCalendar().get(Calendar.MONTH);
	}

	public int getDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH) - 1;
	}

	public int getHours() {
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return getCalendar().get(Calendar.MINUTE);
	}

	public int getDayOfYear() {
		return getCalendar().get(Calendar.DAY_OF_YEAR) - 1;
	}

	/** 0 for Sunday to 6 for Saturday */
	public int getDayOfWeek() {
		// Calendar numbers Sunday as 1, so subtracting SUNDAY gives 0 to 6. That value indexes
		// _kDaysOfWeek.
		return getCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public String getDayOfWeekAsString() {
		return _kDaysOfWeek[getDayOfWeek()];
	}

	public String getMonthAsString() {
		return _kMonths[getMonth()];
	}

	/** The day of the month with its suffix, e.g. "1st", "22nd", "13th" */
	public String getDayWithPostfix() {
		int day = getDay() + 1;
		String postfix = "th";
		// Days 10 to 19 give day / 10 == 1 and always take "th". For 21, day / 10 is 2 and day %
		// 10 is 1, so it takes "st".
		if (day / 10 != 1) {
			if (day % 10 == 1)
				postfix = "st";
			else if (day % 10 == 2)
				postfix = "nd";
			else if (day % 10 == 3)
				postfix = "rd";
		}
		return day + postfix;
	}

	/** The clock time, e.g. "17:31" */
	public String TimeToString() {
		return String.format("%02d:%02d", getHours(), getMinutes());
	}

	/** e.g. 17, 31 gives "5:31 PM" */
	public static String TimeToAmPmString(int hours, int minutes) {
		// Hours 0 and 12 both have remainder 0 and show as 12. Hour 0 is AM and hour 12 is PM,
		// since the AM test is hours < 12.
		int hours12 = hours % 12 == 0 ? 12 : hours % 12;
		return String.format("%d:%02d %s", hours12, minutes, hours < 12 ? "AM" : "PM");
	}

	@Override
	public int compareTo(VLDate another) {
		// Long.compare avoids the overflow that subtracting two tick counts could cause.
		return Long.compare(_ticks, another._ticks);
	}

	@Override
	public boolean equals(Object another) {
		return (another instanceof VLDate) && ((VLDate) another)._ticks == _ticks;
	}

	@Override
	public int hashCode() {
		// Hashes the same single value that equals compares, so equal dates always hash alike.
		return Long.valueOf(_ticks).hashCode();
	}
}
