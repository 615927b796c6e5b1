/*
 * Helpers shared by the tests. reset restores the device zone, nulls each listed singleton's
 * static _instance by reflection, and initialises VLSystemMediator with the Robolectric
 * application. The other helpers add a bundled city as a place, run the main looper, simulate a
 * GPS fix, and start the main activity or one of its tabs. restart needs a prior startMain,
 * because it stops the activity kept in _main.
 */
package com.nornelor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TabHost;

import com.android.vl.system.VLSystemMediator;
import com.nornelor.data.CitiesDataProvider;
import com.nornelor.data.CityInfo;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.TimeZone;

/** What the tests share: fresh singletons for each test, the tab host's part and a device fix. */
public class App {

	/**
	 * Every class named here must declare a static _instance field, or reset throws. A singleton
	 * missing from this list keeps its state from one test to the next.
	 */
	static final String[] kSingletons = { "com.android.vl.system.VLSystemMediator",
			"com.android.vl.system.VLAlarmManager", "com.android.vl.system.VLLocationManager1",
			"com.android.vl.system.VLLocationManager2", "com.android.vl.VLImagesCache",
			"com.android.vl.system.VLTimer$TimersManager", "com.nornelor.data.DbManager",
			"com.nornelor.data.CitiesDataProvider", "com.nornelor.logic.ApiMediator",
			"com.nornelor.logic.AlarmsManager", "com.nornelor.logic.NearestCitySearcher",
			"com.nornelor.logic.PlacesManager", "com.nornelor.ui.UiMediator",
			"com.nornelor.ui.PlaceSliderView" };

	/**
	 * The zone to restore, or null if none is saved. Only the first zone call after a reset fills
	 * it, so several calls still restore the original zone.
	 */
	static TimeZone _deviceZone;

	/** Sets the device's time zone; the next reset puts the one before back */
	public static void zone(String id) {
		if (_deviceZone == null) {
			_deviceZone = TimeZone.getDefault();
		}
		TimeZone.setDefault(TimeZone.getTimeZone(id));
	}

	/** The singletons outlive a test while the application and its data folder do not. */
	public static Context reset() {
		// Restored before the singletons are cleared, so anything created afterwards sees the
		// original zone.
		if (_deviceZone != null) {
			TimeZone.setDefault(_deviceZone);
			_deviceZone = null;
		}
		try {
			for (String name : kSingletons) {
				setSingleton(Class.forName(name), null);
			}
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Context context = RuntimeEnvironment.getApplication();
		// Runs after the clears, so getInstance builds a new mediator that gets the application
		// context.
		VLSystemMediator.getInstance().Initialize(context);
		return context;
	}

	/** Puts a stand-in where the app looks up one of its singletons */
	public static void setSingleton(Class<?> cls, Object instance) {
		try {
			Field field = cls.getDeclaredField("_instance");
			// setAccessible lets a private field be written.
			field.setAccessible(true);
			field.set(null, instance);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds the first bundled city of that name, with its time zone, as the New Location dialog does */
	public static PlaceInfo addPlace(String name) {
		// get(0) throws if no name matches. The time-zone info is filled before the city is
		// wrapped, and the method returns whatever AddPlace returns.
		CityInfo city = CitiesDataProvider.getInstance().FindSuggestedCities(name).get(0);
		CitiesDataProvider.getInstance().FillTimeZoneInfo(city);
		PlaceInfo place = new PlaceInfo();
		place.setCityInfo(city);
		return PlacesManager.getInstance().AddPlace(place);
	}

	public static void idle(long ms) {
		// Runs the main-looper tasks that fall due within ms of simulated time.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The GPS provider's fix, as a device would report it */
	public static void fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// 10 m accuracy and the current time make the fix a recent, precise one.
		loc.setAccuracy(10);
		loc.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix also becomes the provider's last known location, which
		// HomeActivityTest reads back.
		shadowOf(lm).simulateLocation(loc);
	}

	/**
	 * Kept so that restart can pause and stop the same activity.
	 */
	static ActivityController<MainActivity> _main;

	public static MainActivity startMain() {
		_main = Robolectric.buildActivity(MainActivity.class).setup();
		return _main.get();
	}

	/** The user leaves the app and its process ends; the data folder stays */
	public static void restart() {
		_main.pause().stop();
		idle(100);
		reset();
	}

	/** Starts a tab's activity from its tab spec, as the tab host would */
	public static <T extends Activity> T startTab(MainActivity main, int index) {
		TabHost host = main.getTabHost();
		host.setCurrentTab(index);
		// The tab spec's content is an Intent, and its component names the activity class.
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) classOf(intent);
		// The activity is built with the tab's intent, so it sees the same extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs what the main thread has queued, and lets background work finish */
	public static void settle(long ms) {
		// Steps the main looper 100 ms at a time and sleeps 5 ms of real time between steps so
		// background threads can post; 2000 ms gives 20 steps. An interrupt ends the wait early,
		// and a final idle runs whatever was posted last.
		for (long t = 0; t < ms; t += 100) {
			idle(100);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
