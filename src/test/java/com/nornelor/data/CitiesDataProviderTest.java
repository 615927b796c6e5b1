/*
 * Checks CitiesDataProvider against the bundled assets. csvRows reads the id-to-name CSV, and each
 * test compares a lookup with that file or with the generated coordinate and time-zone tables.
 * setUp clears every singleton through App.reset before fetching the provider, so no cached state
 * carries over from an earlier test. The tests cover name search, nearest-city search, time-zone
 * fill-in and cancellation. A last test checks that a database whose asset parts cannot all be
 * copied gives null and leaves no file behind.
 */
package com.nornelor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.android.vl.common.VLReference;
import com.android.vl.system.VLSqliteAssetsHelper;
import com.nornelor.data.rowdata.Data_CityCoordToTimeZoneMyId;
import com.nornelor.data.rowdata.Data_CoordToCityIdCountryIdRegionId;
import com.nornelor.data.rowdata.Data_TimeZoneTextToTimeZoneMyId;
import com.nornelor.ui.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CitiesDataProviderTest {

	/**
	 * A provider built fresh for each test, because setUp clears the static _instance before
	 * calling getInstance.
	 */
	CitiesDataProvider _cities;

	@Before
	public void setUp() {
		// Must run before getInstance: reset nulls each singleton's static field and initialises
		// VLSystemMediator again with the application context.
		App.reset();
		_cities = CitiesDataProvider.getInstance();
	}

	/**
	 * Splitting with a limit of 2 keeps any commas in the name, so "7,A, B" gives ["7", "A, B"].
	 * Empty lines are skipped, so a trailing newline adds no row.
	 */
	static List<String[]> csvRows() throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("cityid_to_text.csv")) {
			Scanner scanner = new Scanner(in);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				if (line.length() > 0) {
					rows.add(line.split(",", 2));
				}
			}
		}
		return rows;
	}

	/**
	 * Keeps the result order, so comparing with Arrays.asList also checks the order of the search
	 * results.
	 */
	static List<Integer> ids(List<CityInfo> cities) {
		List<Integer> ids = new ArrayList<Integer>();
		for (CityInfo city : cities) {
			ids.add(city.CityId);
		}
		return ids;
	}

	@Test
	public void everyCityIsFoundByItsNameAndByItsCoordinates() throws Exception {
		List<String[]> rows = csvRows();
		// The CSV holds exactly 30 cities, and each name, passed as the assertion message, must
		// find its own id among the suggestions.
		assertEquals(30, rows.size());
		for (String[] row : rows) {
			assertTrue(row[1], ids(_cities.FindSuggestedCities(row[1])).contains(Integer.valueOf(row[0])));
		}
		// The table is flat, with five floats per city: latitude, longitude and city id at offsets
		// 0, 1 and 2. The other two are not read here.
		float[] table = Data_CoordToCityIdCountryIdRegionId.VLTable_0.Table;
		for (int i = 0; i < table.length; i += 5) {
			Location loc = new Location("");
			// Moves the query 0.05 degrees off the table point, so the match cannot depend on an
			// exact hit.
			loc.setLatitude(table[i] + 0.05);
			loc.setLongitude(table[i + 1] - 0.05);
			CityInfo city = _cities.FindNearestCity(loc, null);
			assertEquals((int) table[i + 2], city.CityId);
			// The text filled by the nearest search must equal the direct lookup by id, and the
			// country and region texts must not be empty.
			assertEquals(city.CityText, _cities.FindCityText(city.CityId));
			assertTrue(city.CountryText.length() > 0 && city.RegionText.length() > 0);
		}
	}

	@Test
	public void searchMatchesAnyPartOfTheNameAndFillsCountryAndRegion() throws Exception {
		// The upper-case query still finds both Londons, so matching ignores case, and ids come
		// back ascending as 7 then 9.
		List<CityInfo> londons = _cities.FindSuggestedCities("LONDON");
		assertEquals(Arrays.asList(7, 9), ids(londons));
		CityInfo ontario = londons.get(1);
		assertEquals("London, Ontario, Canada", ontario.toRowItemString());
		assertEquals("CA", ontario.CountryCode);
		// Whole-degree coordinates, compared exactly with a delta of 0.
		assertEquals(42f, ontario.Latitude, 0);
		assertEquals(-81f, ontario.Longitude, 0);
		// The trailing space is kept, so only names with a space right after "san" match and the
		// query is not trimmed.
		assertEquals(Arrays.asList(18, 19, 20, 23), ids(_cities.FindSuggestedCities("san ")));
		// Expected ids come from a case-insensitive contains over the CSV in file order, so
		// results must list every name containing the fragment anywhere, in file order.
		for (String word : new String[] { "au", "an", "ON", "er", "ai" }) {
			List<Integer> expected = new ArrayList<Integer>();
			for (String[] row : csvRows()) {
				if (row[1].toLowerCase().contains(word.toLowerCase())) {
					expected.add(Integer.valueOf(row[0]));
				}
			}
			assertEquals(word, expected, ids(_cities.FindSuggestedCities(word)));
		}
		assertTrue(_cities.FindSuggestedCities("Xyzzy").isEmpty());
		// Nothing matches because the spaces on both sides of "s" stay part of the query.
		assertTrue(_cities.FindSuggestedCities(" s ").isEmpty());
	}

	@Test
	public void timeZonesComeFromTheNearestCityAndTheCountrysStandardOffset() {
		// Three floats per entry: latitude, longitude and the time-zone id.
		float[] table = Data_CityCoordToTimeZoneMyId.VLTable_0.Table;
		List<String> names = Arrays.asList(Data_TimeZoneTextToTimeZoneMyId.Table);
		for (int i = 0; i < table.length; i += 3) {
			// The text table stores each zone name just before its id as a string, so the name is
			// read one place before the first matching id. An id found at index 7 reads its name
			// from index 6.
			String name = names.get(names.indexOf("" + (int) table[i + 2]) - 1);
			assertEquals(name, _cities.TimeZoneNameByCoordinates((int) table[i], (int) table[i + 1], null));
		}

		// Each case holds a search text, the expected zone name and the standard offset in
		// minutes, so 330 is 5 h 30.
		String[][] cases = { { "Kolkata", "Asia/Kolkata", "330" }, { "Los Angeles", "America/Los_Angeles", "-480" },
				{ "Sydney", "Australia/Sydney", "600" } };
		for (String[] c : cases) {
			CityInfo city = _cities.FindSuggestedCities(c[0]).get(0);
			// The offset is set to 12345 first, which proves FillTimeZoneInfo overwrites it.
			city.TimeZoneOffsetMinutes = 12345;
			_cities.FillTimeZoneInfo(city);
			assertEquals(c[1], city.TimeZoneName);
			assertEquals(Integer.parseInt(c[2]), city.TimeZoneOffsetMinutes);
		}
		assertEquals(4, _cities.FindTimeZoneTexts("US").size());
	}

	@Test
	public void aCanceledSearchGivesNothing() {
		// A flag that is already true stops both searches: the nearest city is null and the zone
		// name is the empty string.
		VLReference<Boolean> canceled = new VLReference<Boolean>(true);
		Location loc = new Location("");
		assertNull(_cities.FindNearestCity(loc, canceled));
		assertEquals("", _cities.TimeZoneNameByCoordinates(0, 0, canceled));
		// The same point without cancellation gives a real zone, so the empty string above comes
		// from the cancel and not from the coordinates.
		assertEquals("Africa/Johannesburg", _cities.TimeZoneNameByCoordinates(0, 0, new VLReference<Boolean>(false)));
	}

	@Test
	public void aDatabaseWhosePartsCannotBeCopiedIsNotOpenedEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		// One real part and one missing part: the helper must fail as a whole instead of opening a
		// database built from the first part only.
		ArrayList<String> parts = new ArrayList<String>(Arrays.asList("cities_sqlite.001", "no_such_part"));
		assertNull(new VLSqliteAssetsHelper(context, "com.nornelor.ui", parts, "broken", 1).getDatabase());
		assertFalse(context.getDatabasePath("broken").exists());
	}
}
