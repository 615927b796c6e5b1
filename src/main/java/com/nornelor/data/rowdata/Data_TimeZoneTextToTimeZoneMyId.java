/*
 * A flat string array read in pairs. An even index holds a time zone name in tz database form, and
 * the next index holds its id as decimal text, 1 to 21 with no gaps or repeats.
 */
package com.nornelor.data.rowdata;

/**
 * Pairs of time zone name and its id as text
 */
public class Data_TimeZoneTextToTimeZoneMyId
{
	/**
	 * The ids are text here but floats in the coordinate tables, so a lookup must convert: "4"
	 * matches 4.0f.
	 */
	public static final String[] Table = {
		"Australia/Sydney", "1",
		"Australia/Melbourne", "2",
		"Australia/Perth", "3",
		"Europe/Paris", "4",
		"Europe/London", "5",
		"America/Toronto", "6",
		"America/Vancouver", "7",
		"Asia/Jerusalem", "8",
		"America/New_York", "9",
		"America/Los_Angeles", "10",
		"America/Chicago", "11",
		"America/Denver", "12",
		"Asia/Kolkata", "13",
		"America/Santiago", "14",
		"Europe/Berlin", "15",
		"Europe/Moscow", "16",
		"Asia/Tokyo", "17",
		"Africa/Cairo", "18",
		"Africa/Johannesburg", "19",
		"America/Sao_Paulo", "20",
		"Pacific/Auckland", "21",
	};
}
