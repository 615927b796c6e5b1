/*
 * Drives the new-location dialog the way a user reaches it: first the navigator's new-place
 * button, then the locations list's Add button. The tests then check city search results and what
 * picking a city does to the home pages. Each test starts from App.reset(). search() is the one
 * path for queries: it types the text, presses the bar's button, waits, and reads the shown rows
 * back as strings.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.nornelor.logic.PlacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPlaceDialogTest {

	HomeActivity.MainLayout _home;
	NewPlaceDialog _dialog;

	@Before
	public void setUp() {
		App.reset();
		_home = HomeActivityTest.startHome();
		// The new-location dialog is only reachable through the locations list, so that list is
		// opened first and its Add button pressed. Each App.idle(100) lets the newly shown dialog
		// register before getLatestDialog reads it.
		_home._placesNavigator._bnNewPlace.performClick();
		App.idle(100);
		((PlacesListDialog) ShadowDialog.getLatestDialog())._bnAdd.performClick();
		App.idle(100);
		_dialog = (NewPlaceDialog) ShadowDialog.getLatestDialog();
		assertEquals("New Location", shadowOf(_dialog).getTitle());
	}

	String[] search(String text) {
		_dialog._searchBar.getEditText().setText(text);
		((Button) _dialog._searchBar.getChildAt(1)).performClick();
		// Settling for 500 ms lets the results reach the list before its rows are read back.
		App.settle(500);
		return PlacesListDialogTest.rows(_dialog._listView);
	}

	@Test
	public void searchListsMatchingCitiesSortedOrSaysNoneFound() {
		assertArrayEquals(new String[] { "San Antonio, Texas, United States", "San Diego, California, United States",
				"San Francisco, California, United States", "Santiago, Santiago Metropolitan, Chile" }, search("san"));
		// The padded query returns the same cities as a plain one would, so surrounding spaces
		// take no part in the match.
		assertArrayEquals(new String[] { "London, England, United Kingdom", "London, Ontario, Canada" },
				search(" London "));
		InputMethodManager keyboard = (InputMethodManager) _dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// After a search the soft keyboard must not be showing.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// Clearing the latest alert first means the "No locations found" alert checked next can
		// only come from the Xyzzy search.
		ShadowAlertDialog.reset();
		assertEquals(0, search("Xyzzy").length);
		assertEquals("No locations found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		String[] before = search("Paris");
		assertEquals(1, before.length);
		ShadowAlertDialog.reset();
		// A one-letter query, " p " once trimmed, leaves the Paris row in place and raises neither
		// a progress dialog nor an alert.
		assertArrayEquals(before, search(" p "));
		assertNull(_dialog._progressDialog);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void choosingACityAddsItsPageWithItsTimeZoneAndClosesTheDialog() {
		search("Kolkata");
		// Page 1 is checked below because page 0 holds the current location and the chosen city is
		// added after it.
		shadowOf(_dialog._listView).performItemClick(0);
		App.settle(500);
		assertFalse(_dialog.isShowing());

		assertEquals(2, PlacesManager.getInstance().GetPlacesCount());
		PlaceView page = HomeActivityTest.page(_home, 1);
		assertSame(PlacesManager.getInstance().GetPlaceAt(1), page.getPlace());
		// 330 minutes is UTC plus 5 hours 30 minutes, the offset of the Asia/Kolkata zone shown on
		// the page.
		assertEquals(330, page.getPlace().getCityInfo().TimeZoneOffsetMinutes);
		assertEquals("Kolkata, West Bengal, India", page._tvLocation.getText().toString());
		assertEquals("(Time Zone: Asia/Kolkata)", page._tvTimeZone.getText().toString());
		// The day views show a time in the city and a "Your time" value; only their patterns are
		// matched, since the values depend on when the test runs.
		assertTrue(page._fridayView._lbDate.getText().toString().startsWith("Friday "));
		assertTrue(page._fridayView._lbTime.getText().toString().matches("\\d+:\\d\\d PM"));
		assertEquals("Your time:", page._fridayView._lbYourTime.getText().toString());
		assertTrue(page._saturdayView._lbYourTimeVal.getText().toString().matches("\\d+:\\d\\d [AP]M"));
	}
}
