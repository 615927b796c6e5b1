/*
 * Checks persistence through DbManager and the ordering rules of PlacesManager, with each test
 * starting from singletons cleared by App.reset. Places come from App.addPlace, which registers
 * them with PlacesManager, and are then saved and loaded. After a load the manager's existing
 * PlaceInfo objects are refilled from storage rather than replaced. Reminder minutes, alarms and
 * the stored current location are written and read back.
 */
package com.nornelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.vl.common.VLDate;
import com.nornelor.logic.AlarmInfo;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;
import com.nornelor.ui.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void placesManagerKeepsTheCurrentLocationFirstAndClampsMoves() {
		PlacesManager places = PlacesManager.getInstance();
		PlaceInfo here = places.getCurLocPlace();
		// addPlace already adds to the manager, and index 0 always holds the current-location
		// place.
		PlaceInfo paris = App.addPlace("Paris");
		PlaceInfo tokyo = App.addPlace("Tokyo");
		// Adding paris a second time creates no duplicate; the list still has three entries.
		places.AddPlace(paris);
		assertEquals(Arrays.asList(here, paris, tokyo), places.GetAllPlaces());
		assertEquals(Arrays.asList(paris, tokyo), places.GetAllPlacesExceptCurLoc());

		// Deleting the current-location place, by object or at index 0, changes nothing, and
		// moving it to index 2 leaves it first.
		places.DeletePlace(here);
		places.DeletePlaceAt(0);
		places.MovePlace(here, 2);
		places.MovePlaceDown(tokyo);
		// Index 99 is past the end, so it is clamped to the last position rather than throwing.
		places.MovePlace(paris, 99);
		assertEquals(Arrays.asList(here, tokyo, paris), places.GetAllPlaces());
		places.DeletePlaceAt(1);
		assertEquals(Arrays.asList(here, paris), places.GetAllPlaces());
		places.ClearExceptCurLoc();
		assertEquals(Arrays.asList(here), places.GetAllPlaces());
	}

	@Test
	public void placesRoundTripInOrderIntoTheManagerKeepingItsInstances() {
		PlacesManager places = PlacesManager.getInstance();
		places.getCurLocPlace().getCityInfo().CityText = "Here";
		PlaceInfo kept = App.addPlace("Kolkata");
		App.addPlace("Santiago");
		App.addPlace("Berlin");
		// Saves four places in this order: current location, Kolkata, Santiago, Berlin.
		DbManager.getInstance().SavePlaces();

		// Deletes from the end so that removing 3 does not shift the place at 2.
		places.DeletePlaceAt(3);
		places.DeletePlaceAt(2);
		// Edits made after the save; the load must overwrite them with the stored values.
		kept.getCityInfo().CityText = "changed";
		places.getCurLocPlace().getCityInfo().CityText = "";
		// The load brings the count back to 4. Kolkata stays the very same object at index 1 with
		// its saved fields, and the two deleted places return at 2 and 3.
		DbManager.getInstance().LoadPlaces();
		assertEquals(4, places.GetPlacesCount());
		assertEquals("Here", places.getCurLocPlace().getCityInfo().CityText);
		assertSame(kept, places.GetPlaceAt(1));
		assertEquals("Kolkata, West Bengal, India", kept.toRowItemString());
		// The time-zone fields that addPlace filled before the save survive the round trip.
		assertEquals(330, kept.getCityInfo().TimeZoneOffsetMinutes);
		assertEquals("Asia/Kolkata", kept.getCityInfo().TimeZoneName);
		assertEquals("IN", kept.getCityInfo().CountryCode);
		assertEquals(22f, kept.getCityInfo().Latitude, 0);
		assertEquals("Santiago, Santiago Metropolitan, Chile", places.GetPlaceAt(2).toRowItemString());
		assertEquals("Berlin, Berlin, Germany", places.GetPlaceAt(3).toRowItemString());

		places.DeletePlaceAt(3);
		places.DeletePlaceAt(2);
		places.DeletePlaceAt(1);
		// Only the current location is saved. Tokyo, added afterwards, is dropped by the load, so
		// loading replaces the list with what is stored.
		DbManager.getInstance().SavePlaces();
		App.addPlace("Tokyo");
		DbManager.getInstance().LoadPlaces();
		assertEquals(1, places.GetPlacesCount());
	}

	@Test
	public void remindersAlarmsAndTheCurrentLocationRoundTrip() {
		DbManager db = DbManager.getInstance();
		// Order is kept, and 0 is stored as an ordinary entry.
		db.SetReminderMinutes(new ArrayList<Integer>(Arrays.asList(15, 120, 0)));
		assertEquals(Arrays.asList(15, 120, 0), db.GetReminderMinutes());

		ArrayList<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		for (int i = 1; i <= 3; i++) {
			AlarmInfo alarm = new AlarmInfo();
			// Ids 1001 to 1003, with fire times one minute apart.
			alarm.AlarmId = 1000 + i;
			alarm.FireDate = new VLDate(2025, 11, 17, 15, i, 0);
			alarm.Message = "message " + i;
			alarms.add(alarm);
		}
		db.SetAllAlarms(alarms);
		assertEquals(3, db.GetAllAlarms().size());
		AlarmInfo second = db.GetAlarmById(1002);
		assertEquals(alarms.get(1).FireDate, second.FireDate);
		assertEquals("message 2", second.Message);
		db.DeleteAlarmById(1002);
		assertNull(db.GetAlarmById(1002));
		assertEquals(2, db.GetAllAlarms().size());
		// An empty list clears every stored alarm, so SetAllAlarms replaces the stored alarms
		// rather than appending to them.
		db.SetAllAlarms(new ArrayList<AlarmInfo>());
		assertEquals(0, db.GetAllAlarms().size());

		// Right after reset nothing is stored, so the result is null rather than a default city.
		assertNull(db.GetCurLocation());
		CityInfo city = new CityInfo();
		city.Latitude = 51.5f;
		city.Longitude = -0.12f;
		city.CityText = "London";
		city.RegionText = "England";
		city.CountryText = "United Kingdom";
		db.SetCurLocation(city);
		city.CityText = "Paris";
		// The second call overwrites the first; only one current location is kept, and it comes
		// back with the changed city text.
		db.SetCurLocation(city);
		CityInfo back = db.GetCurLocation();
		assertEquals("Paris, England, United Kingdom", back.toRowItemString());
		assertEquals(51.5f, back.Latitude, 0);
		assertEquals(-0.12f, back.Longitude, 0);
	}
}
