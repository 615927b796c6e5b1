/*
 * Checks that periodic work and location updates follow MainActivity's lifecycle. The ApiMediator
 * version counter rises while the activity runs and stays fixed while it is paused, and location
 * listeners are registered only between resume and pause.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.nornelor.logic.ApiMediator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class UpkeepTest {

	ShadowLocationManager _location;

	@Before
	public void setUp() {
		_location = shadowOf((LocationManager) App.reset().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void timersTickWhileMainActivityRunsAndRestWhilePausedAsLocationUpdatesDo() {
		App.fix(51.5074, -0.1278);
		App.startMain();
		ApiMediator api = ApiMediator.getInstance();
		long version = api.getVersion();
		// Idling 3100 ms must produce at least one version bump.
		App.idle(3100);
		assertTrue(api.getVersion() > version);
		assertFalse(_location.getLocationUpdateListeners().isEmpty());

		App._main.pause();
		// The 100 ms idle lets the pause take effect before the version is sampled, so ten idle
		// seconds afterwards must not change it.
		App.idle(100);
		version = api.getVersion();
		App.idle(10000);
		assertEquals(version, api.getVersion());
		assertTrue(_location.getLocationUpdateListeners().isEmpty());

		App._main.resume();
		App.idle(3100);
		assertTrue(api.getVersion() > version);
		assertFalse(_location.getLocationUpdateListeners().isEmpty());
	}
}
