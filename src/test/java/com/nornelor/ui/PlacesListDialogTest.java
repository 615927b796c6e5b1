/*
 * Tests the locations list dialog: tapping a row shows that place's page, and a long press opens
 * an action menu whose items depend on the row's position. open(), rows(), longPress() and
 * choose() are shared helpers, and rows() is also used by the new-location tests. longPress resets
 * the latest alert first, so a null result means no menu appeared; choose always acts on the most
 * recent alert.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesListDialogTest {

	HomeActivity.MainLayout _home;

	@Before
	public void setUp() {
		App.reset();
		_home = HomeActivityTest.startHome();
	}

	/**
	 * Opens the list from the navigator's new-place button and confirms it is showing, with its
	 * title, before returning it.
	 */
	PlacesListDialog open() {
		_home._placesNavigator._bnNewPlace.performClick();
		App.idle(100);
		PlacesListDialog dialog = (PlacesListDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Locations", shadowOf(dialog).getTitle());
		return dialog;
	}

	/**
	 * Reads the adapter rather than child views, so rows scrolled off screen are included; each
	 * row is its item's toString().
	 */
	static String[] rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = adapter.getItem(i).toString();
		}
		return rows;
	}

	/** Holds a finger on the row past the long-press timeout */
	static CharSequence[] longPress(ListView list, int position) {
		ShadowAlertDialog.reset();
		// A ListView holds child views only for visible rows, so the adapter position is shifted
		// by the first visible position to find the child. For example, position 3 with first
		// visible 0 is child 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
		// pending long-press check fire while the finger is still down. A shorter wait would end
		// the gesture as a tap.
		App.idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		App.idle(100);
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		return actions == null ? null : shadowOf(actions).getItems();
	}

	static void choose(String action) {
		ShadowAlertDialog actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		actions.clickOnItem(java.util.Arrays.asList(actions.getItems()).indexOf(action));
		App.idle(100);
	}

	@Test
	public void tapShowsThePlaceAndLongPressOffersWhatTheRowAllows() {
		PlaceInfo paris = App.addPlace("Paris");
		PlaceInfo tokyo = App.addPlace("Tokyo");
		PlaceInfo sydney = App.addPlace("Sydney");
		App.idle(100);

		PlacesListDialog dialog = open();
		assertArrayEquals(new String[] { "Current Location", "Paris, Ile-de-France, France", "Tokyo, Tokyo, Japan",
				"Sydney, New South Wales, Australia" }, rows(dialog._listView));
		// Row 2 is Tokyo, because row 0 is the current location and the added places follow in
		// order.
		shadowOf(dialog._listView).performItemClick(2);
		App.idle(100);
		assertFalse(dialog.isShowing());
		assertSame(tokyo, HomeActivityTest.page(_home, _home._placesView._flipperView.getDisplayedChild()).getPlace());

		dialog = open();
		// The current-location row gets no menu, so longPress returns null.
		assertEquals(null, longPress(dialog._listView, 0));
		// Trace of the list as the actions run: Sydney moves up, giving [cur, Paris, Sydney,
		// Tokyo]. The middle row offers both moves and is cancelled. Paris moves down, giving
		// [cur, Sydney, Paris, Tokyo]. Tokyo at row 3 is then deleted. The first place row has no
		// Move Up and the last row no Move Down.
		assertArrayEquals(new String[] { "Move Up", "Delete", "Cancel" }, longPress(dialog._listView, 3));
		choose("Move Up");
		// Moving rows does not change the displayed page; Tokyo is still shown.
		assertSame(tokyo, HomeActivityTest.page(_home, _home._placesView._flipperView.getDisplayedChild()).getPlace());
		assertArrayEquals(new String[] { "Move Up", "Move Down", "Delete", "Cancel" }, longPress(dialog._listView, 2));
		choose("Cancel");
		assertArrayEquals(new String[] { "Move Down", "Delete", "Cancel" }, longPress(dialog._listView, 1));
		choose("Move Down");
		longPress(dialog._listView, 3);
		choose("Delete");
		assertEquals(java.util.Arrays.asList(PlacesManager.getInstance().getCurLocPlace(), sydney, paris),
				PlacesManager.getInstance().GetAllPlaces().subList(0, 3));
		assertArrayEquals(new String[] { "Current Location", "Sydney, New South Wales, Australia",
				"Paris, Ile-de-France, France" }, rows(dialog._listView));
		// The flipper keeps one page per place, so after Tokyo is deleted three pages remain.
		assertEquals(3, _home._placesView._flipperView.getChildCount());

		dialog._bnAdd.performClick();
		App.idle(100);
		assertEquals("New Location", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		dialog._bnClose.performClick();
		assertFalse(dialog.isShowing());
	}
}
