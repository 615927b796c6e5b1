/*
 * Checks that NearestCitySearcher shows only the city for the latest coordinates when an earlier
 * lookup finishes late. Before the searcher is created, the provider singleton is replaced with
 * SlowFirstLookup, whose first call stalls.
 */
package com.nornelor.logic;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.android.vl.common.VLReference;
import com.nornelor.data.CitiesDataProvider;
import com.nornelor.data.CityInfo;
import com.nornelor.ui.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NearestCitySearcherTest {

	/** Names the city by the latitude; the first lookup outlasts the searcher's wait unless canceled */
	static class SlowFirstLookup extends CitiesDataProvider {
		AtomicInteger _calls = new AtomicInteger();

		@Override
		public CityInfo FindNearestCity(Location loc, VLReference<Boolean> ptrCanceled) {
			// The first call spins until it is canceled or 1.5 s pass. _calls is incremented only
			// afterwards, so later calls return at once.
			long end = System.currentTimeMillis() + 1500;
			while (_calls.get() == 0 && !ptrCanceled.get() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			_calls.incrementAndGet();
			CityInfo city = new CityInfo();
			// The answer depends on the latitude, so the shown city tells which coordinates
			// produced it.
			city.CityText = loc.getLatitude() < 40 ? "Jerusalem" : "London";
			return city;
		}
	}

	@Test
	public void aLookupForCoordinatesLeftBehindIsNeverShown() throws Exception {
		App.reset();
		App.setSingleton(CitiesDataProvider.class, new SlowFirstLookup());
		NearestCitySearcher searcher = NearestCitySearcher.getInstance();
		App.idle(10);
		searcher.SetCoords(31.77, 35.21);
		// The second SetCoords arrives while the first lookup is still waiting. The 2 s sleep
		// outlasts the 1.5 s cap, so both lookups end before the main looper runs their results.
		Thread.sleep(100);
		searcher.SetCoords(51.51, -0.13);
		Thread.sleep(2000);
		App.idle(1000);
		assertEquals("London", searcher.getCityInfo().CityText);
	}
}
