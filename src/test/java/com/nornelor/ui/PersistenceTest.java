/*
 * Builds a places list, reorders and trims it, then restarts the app through App.restart(). It
 * checks that the order, the time zone data and the current-location city come back as saved.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void placesTheirOrderAndTheLastCityAreTheSameAfterARestart() {
		App.fix(51.5074, -0.1278);
		HomeActivityTest.startHome();
		App.addPlace("Paris");
		PlaceInfo tokyo = App.addPlace("Tokyo");
		PlaceInfo sydney = App.addPlace("Sydney");
		// Three moves are made but the assertions expect Sydney at row 1, so the move that would
		// pass the current-location row at 0 leaves it there. Trace: [cur, Paris, Tokyo, Sydney] →
		// [cur, Paris, Sydney, Tokyo] → [cur, Sydney, Paris, Tokyo]; deleting Tokyo then leaves
		// three places.
		PlacesManager.getInstance().MovePlaceUp(sydney);
		PlacesManager.getInstance().MovePlaceUp(sydney);
		PlacesManager.getInstance().MovePlaceUp(sydney);
		PlacesManager.getInstance().DeletePlace(tokyo);
		// Two seconds of settling lets pending saves finish before the restart.
		App.settle(2000);

		App.restart();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With the last-known GPS fix cleared, the London label on page 0 has to come from the
		// city stored before the restart.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		HomeActivity.MainLayout home = HomeActivityTest.startHome();
		App.settle(500);
		PlacesManager places = PlacesManager.getInstance();
		assertEquals(3, places.GetPlacesCount());
		assertEquals("Sydney, New South Wales, Australia", places.GetPlaceAt(1).toRowItemString());
		assertEquals("Paris, Ile-de-France, France", places.GetPlaceAt(2).toRowItemString());
		assertEquals("Europe/Paris", places.GetPlaceAt(2).getCityInfo().TimeZoneName);
		assertEquals(3, home._placesView._flipperView.getChildCount());
		assertEquals("London, England, United Kingdom",
				HomeActivityTest.page(home, 0)._tvLocation.getText().toString());
	}
}
