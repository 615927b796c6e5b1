/*
 * Plain JUnit checks of VLDate. They cover the tick epoch and millisecond round trips, zero-based
 * parts read as UTC, day-of-week numbering, the text helpers and tick-based equality. The expected
 * values are fixed millisecond counts, so results do not depend on the device's time zone.
 */
package com.android.vl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class VLDateTest {

	@Test
	public void ticksCountFromYearOneAndRoundTripUnixMilliseconds() {
		assertEquals(621355968000000000L, new VLDate(new Date(0)).getTicks());
		// Zero-based (0, 0, 0) must map to tick 0. This holds only because the calendar is
		// Gregorian for every year.
		assertEquals(0, new VLDate(0, 0, 0).getTicks());
		long ms = 1797336660000L; // 2026-12-15 12:11 UTC
		VLDate date = new VLDate(621355968000000000L + 10000L * ms);
		assertEquals(ms, date.getMilliSecondsSince1970());
		assertEquals(ms, date.getJavaDate().getTime());
		VLDate copy = new VLDate();
		copy.setMilliSecondsSince1970(ms);
		// A date built from ticks and one set from milliseconds compare equal, because equality
		// looks at ticks alone.
		assertEquals(date, copy);
		// One millisecond before 1970 must come back as -1, which exercises the floor division.
		assertEquals(-1, new VLDate(new Date(-1)).getMilliSecondsSince1970());
	}

	@Test
	public void partsAreZeroBasedAndReadAsUtc() {
		VLDate date = new VLDate(2025, 11, 14, 17, 31, 5);
		// 12:11 plus 5 h 20 min 5 s: 1797336660000 + 19205000 = 1797355865000.
		assertEquals(1797355865000L, date.getMilliSecondsSince1970());
		assertEquals(2025, date.getYear());
		assertEquals(11, date.getMonth());
		assertEquals(14, date.getDay());
		assertEquals(17, date.getHours());
		assertEquals(31, date.getMinutes());
		// 334 days through November plus 15 gives day 349 of a 365-day year, which is 348
		// zero-based.
		assertEquals(348, date.getDayOfYear());
		assertEquals(0, new VLDate(2026, 0, 0).getDayOfYear());
		// Day offsets roll over: day 31 of month 0 is day 0 of month 1.
		assertEquals(new VLDate(2027, 1, 0), new VLDate(2027, 0, 31));
	}

	@Test
	public void dayOfWeekRunsFromSundayToSaturday() {
		assertEquals(0, new VLDate(2025, 11, 12).getDayOfWeek());
		assertEquals(2, new VLDate(2025, 11, 14).getDayOfWeek());
		assertEquals(5, new VLDate(2025, 11, 17).getDayOfWeek());
		assertEquals(6, new VLDate(2025, 11, 18).getDayOfWeek());
	}

	@Test
	public void textsNameTheDayMonthSuffixAndClock() {
		VLDate date = new VLDate(2025, 11, 14, 17, 31, 0);
		assertEquals("Tuesday", date.getDayOfWeekAsString());
		assertEquals("December", date.getMonthAsString());
		assertEquals("15th", date.getDayWithPostfix());
		// Covers the teen rule: 11, 12 and 13 take "th", while 21 to 23 and 31 take "st", "nd" and
		// "rd".
		String[] days = { "1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "31st" };
		int[] numbers = { 1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31 };
		for (int i = 0; i < days.length; i++) {
			assertEquals(days[i], new VLDate(2025, 0, numbers[i] - 1).getDayWithPostfix());
		}
		assertEquals("17:31", date.TimeToString());
		assertEquals("09:05", new VLDate(2025, 0, 0, 9, 5, 0).TimeToString());
		assertEquals("5:31 PM", VLDate.TimeToAmPmString(17, 31));
		// Hour 0 shows as 12 AM and hour 12 as 12 PM.
		assertEquals("12:05 AM", VLDate.TimeToAmPmString(0, 5));
		assertEquals("12:00 PM", VLDate.TimeToAmPmString(12, 0));
		assertEquals("11:59 AM", VLDate.TimeToAmPmString(11, 59));
	}

	@Test
	public void equalityAndOrderGoByTicks() {
		VLDate a = new VLDate(100), b = new VLDate(100), c = new VLDate(101);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, c);
		assertEquals(0, a.compareTo(b));
		// Ordering follows the raw ticks, so a one-tick difference is enough.
		assertTrue(a.compareTo(c) < 0);
		assertTrue(c.compareTo(a) > 0);
	}
}
