/*
 * Drives the home tab through App.startMain and App.startTab and reads PlaceView text, the
 * navigator buttons and the view flipper. The tests cover the current-location page during and
 * after the nearest-city search, the choice of a fresh fix over a stale one, the messages shown
 * without a fix or provider, and paging by buttons and swipes that stops at both ends. Each test
 * starts from App.reset, so any fix or place it sets applies only to that test.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.android.vl.VLImagesCache;
import com.android.vl.common.VLReference;
import com.android.vl.ctrls.VLViewFlipper;
import com.nornelor.data.CitiesDataProvider;
import com.nornelor.data.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	static HomeActivity.MainLayout startHome() {
		// Tab 0 is the home tab; idling lets posted layout work run before the layout is read.
		HomeActivity home = App.startTab(App.startMain(), 0);
		App.idle(100);
		return (HomeActivity.MainLayout) home._mainLayout;
	}

	static PlaceView page(HomeActivity.MainLayout home, int index) {
		// Pages follow the places list, so page 0 is the current location.
		return (PlaceView) home._placesView._flipperView.getChildAt(index);
	}

	@Test
	public void currentLocationPageShowsNearestCityCoordinatesAndSabbathTimes() throws Exception {
		final CountDownLatch searchMayEnd = new CountDownLatch(1);
		App.setSingleton(CitiesDataProvider.class, new CitiesDataProvider() {
			@Override
			public CityInfo FindNearestCity(Location loc, VLReference<Boolean> ptrCanceled) {
				try {
					searchMayEnd.await();
				} catch (InterruptedException e) {
					return null;
				}
				return super.FindNearestCity(loc, ptrCanceled);
			}
		});
		App.fix(51.5074, -0.1278);
		HomeActivity.MainLayout home = startHome();
		PlaceView page = page(home, 0);
		assertEquals("Current location. Searching for city...", page._tvLocation.getText().toString());

		searchMayEnd.countDown();
		// Gives the background search real time to finish and its result time to reach the main
		// thread.
		App.settle(2000);
		assertEquals("London, England, United Kingdom", page._tvLocation.getText().toString());
		// Coordinates are shown with an explicit sign and four decimals.
		assertEquals("Lat:+51.5074; Lon:-0.1278", page._tvTimeZone.getText().toString());
		assertTrue(page._fridayView._lbDate.getText().toString().startsWith("Friday December "));
		assertEquals("Sabbath Begins", page._fridayView._lbBegins.getText().toString());
		// A 12-hour time with two-digit minutes and PM, since sunset here falls after noon.
		assertTrue(page._fridayView._lbTime.getText().toString().matches("\\d+:\\d\\d PM"));
		// The hours left are a whole number.
		assertTrue(page._fridayView._lbHoursLeft.getText().toString().matches("\\d+"));
		assertEquals("Hours", page._fridayView._lbHours.getText().toString());
		assertTrue(page._saturdayView._lbDate.getText().toString().startsWith("Saturday December "));
		assertEquals("Sabbath Ends", page._saturdayView._lbBegins.getText().toString());
	}

	@Test
	public void aFreshFixWinsOverAMoreAccurateStaleOne() {
		App.fix(51.5074, -0.1278);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The last known fix is the one App.fix just set. It is made an hour older and more
		// accurate at 5 m, then put back.
		Location stale = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		stale.setTime(stale.getTime() - 3600000L);
		stale.setAccuracy(5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, stale);
		Location fresh = new Location(LocationManager.NETWORK_PROVIDER);
		fresh.setLatitude(48.8566);
		fresh.setLongitude(2.3522);
		fresh.setAccuracy(50);
		// A network fix one hour newer but less accurate at 50 m; the page must show these
		// coordinates.
		fresh.setTime(stale.getTime() + 3600000L);
		shadowOf(lm).simulateLocation(fresh);
		PlaceView page = page(startHome(), 0);
		assertEquals("Lat:+48.8566; Lon:+2.3522", page._tvTimeZone.getText().toString());
	}

	@Test
	public void withoutFixTheCoordinatesLineSaysLocationIsComing() {
		PlaceView page = page(startHome(), 0);
		// With no fix at all, the title stays generic and the coordinates line says the location
		// is on its way.
		assertEquals("Current Location", page._tvLocation.getText().toString());
		assertEquals("Retrieving current location...", page._tvTimeZone.getText().toString());
	}

	@Test
	public void withoutFixOrProviderTheCoordinatesLineSaysLocationIsUnavailable() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Disabling every provider changes the coordinates line from retrieving to unavailable.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		PlaceView page = page(startHome(), 0);
		assertEquals("Error: current location unavailable", page._tvTimeZone.getText().toString());
	}

	/**
	 * assertSame relies on VLImagesCache handing out one Bitmap per resource, so identity shows
	 * which drawable a button displays.
	 */
	static Bitmap image(ImageButton button) {
		return ((BitmapDrawable) button.getDrawable()).getBitmap();
	}

	static Bitmap image(int resId) {
		return VLImagesCache.getInstance().imageByResource(resId, RuntimeEnvironment.getApplication().getResources());
	}

	/**
	 * Down, move and up within 40 ms at y = 200. Right to left, as in 300 to 50, moves forward,
	 * and left to right moves back.
	 */
	static void swipe(VLViewFlipper flipper, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
		App.idle(100);
	}

	@Test
	public void navigatorButtonsAndSwipesPageWithoutWrappingAndArrowsShowTheEnds() {
		HomeActivity.MainLayout home = startHome();
		// The places are added after the page opened, and the flipper gains their pages once the
		// looper idles.
		App.addPlace("Paris");
		App.addPlace("Tokyo");
		App.idle(100);
		VLViewFlipper flipper = home._placesView._flipperView;
		PlacesNavigator nav = home._placesNavigator;
		assertEquals(3, flipper.getChildCount());
		assertEquals(0, flipper.getDisplayedChild());
		// On the first page the previous button shows its disabled image and the next button its
		// enabled one.
		assertSame(image(R.drawable.btn_prev_disabled), image(nav._bnPrev));
		assertSame(image(R.drawable.btn_next), image(nav._bnNext));

		nav._bnNext.performClick();
		App.idle(100);
		assertEquals(1, flipper.getDisplayedChild());
		assertSame(image(R.drawable.btn_prev), image(nav._bnPrev));

		nav._bnNext.performClick();
		App.idle(100);
		// A click on the last page does not wrap to page 0; the flipper stays on 2 and next turns
		// disabled.
		nav._bnNext.performClick();
		App.idle(100);
		assertEquals(2, flipper.getDisplayedChild());
		assertSame(image(R.drawable.btn_next_disabled), image(nav._bnNext));

		// A forward swipe on the last page stays put, and a back swipe moves to page 1.
		swipe(flipper, 300, 50);
		assertEquals(2, flipper.getDisplayedChild());
		swipe(flipper, 50, 300);
		assertEquals(1, flipper.getDisplayedChild());
		nav._bnPrev.performClick();
		App.idle(100);
		assertEquals(0, flipper.getDisplayedChild());
		// A back swipe on the first page also stays put.
		swipe(flipper, 50, 300);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 300, 50);
		assertEquals(1, flipper.getDisplayedChild());
		// Page 1 holds the first place added after the current location.
		assertEquals("Paris, Ile-de-France, France", page(home, 1)._tvLocation.getText().toString());
	}
}
