/*
 * Checks the sabbath and local-clock arithmetic of PlaceInfo with the device in Europe/London.
 * city() wraps a hand-built CityInfo, so no database lookup is involved. sabbathAt sets the
 * ApiMediator date before it reads the begin and end times.
 */
package com.nornelor.logic;

import static org.junit.Assert.assertEquals;

import com.android.vl.common.VLDate;
import com.nornelor.data.CityInfo;
import com.nornelor.ui.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PlaceInfoTest {


	@Before
	public void setUp() {
		App.reset();
		App.zone("Europe/London");
	}

	static PlaceInfo city(String name, float lat, float lon, String zone) {
		PlaceInfo place = new PlaceInfo();
		CityInfo city = new CityInfo();
		city.CityText = name;
		city.Latitude = lat;
		city.Longitude = lon;
		city.TimeZoneName = zone;
		place.setCityInfo(city);
		return place;
	}

	/** The days of the month (one-based) that begin and end fall on when it is day/hour UTC in December 2026 */
	static String sabbathAt(PlaceInfo place, int day, int hour) {
		// VLDate days are zero-based, hence day - 1 here and + 1 on return. Every case expects
		// begin at hour 15 on weekday 5 and end on weekday 6.
		ApiMediator.getInstance()._curDate = new VLDate(2025, 11, day - 1, hour, 0, 0);
		VLDate begin = place.GetSabbathBeginDateTime();
		VLDate end = place.GetSabbathEndDateTime();
		assertEquals(5, begin.getDayOfWeek());
		assertEquals(6, end.getDayOfWeek());
		assertEquals(15, begin.getHours());
		return (begin.getDay() + 1) + "-" + (end.getDay() + 1);
	}

	@Test
	public void sabbathBeginsAtTheComingFridaySunsetAndEndsAtTheComingSaturdaySunset() {
		PlaceInfo london = city("London", 51.51f, -0.13f, "Europe/London");
		// At hour 15 Friday's sunset has not yet passed, so begin is on day 18. Two hours later
		// begin moves to 25 while end stays on 19. End moves to 26 only once Saturday's sunset has
		// passed, at day 19 hour 17.
		assertEquals("18-19", sabbathAt(london, 18, 15));
		assertEquals("25-19", sabbathAt(london, 18, 17));
		assertEquals("25-19", sabbathAt(london, 19, 15));
		assertEquals("25-26", sabbathAt(london, 19, 17));
	}

	@Test
	public void aCityKeepsItsOwnClockAndTheCurrentLocationTheDevicesOne() {
		ApiMediator.getInstance()._curDate = new VLDate(2025, 11, 15, 12, 0, 0);
		PlaceInfo kolkata = city("Kolkata", 22.57f, 88.36f, "Asia/Kolkata");
		// Kolkata uses its own zone's offset of 330 minutes, so 12:00 reads as 17:30 local time.
		assertEquals(330, kolkata.getTimeZoneOffsetMinutes());
		assertEquals(17, kolkata.getLocalDate().getHours());
		assertEquals(30, kolkata.getLocalDate().getMinutes());
		// The sunset hour is given in the city's own local time.
		assertEquals(16, (int) kolkata.GetSunsetHour(new VLDate(2025, 11, 15)));
		App.zone("America/New_York");
		// The current location follows the device zone instead, -300 after the switch to New York.
		assertEquals(-300, PlacesManager.getInstance().getCurLocPlace().getTimeZoneOffsetMinutes());
	}
}
