package com.android.vl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.android.vl.graphics.VLGraphicsUtils;
import com.android.vl.system.VLLocationManager1;
import com.android.vl.utilities.VLDataUtils;
import com.android.vl.utilities.VLTextUtils;
import com.nornelor.ui.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void publicCallsTheAppLeavesUnusedWorkThroughTheirOwnCode() {
		Context context = App.reset();
		VLLocationManager1 locations = VLLocationManager1.getInstance();
		assertNull(locations.getCurLocation());
		App.fix(31.77, 35.21);
		locations.StartUpdates();
		App.idle(3000);
		Location loc = locations.getCurLocation();
		assertEquals(31.77, loc.getLatitude(), 1e-9);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(locations.IsLocationSeviceAvailable());
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertEquals(111195, VLLocationManager1.GetDistanceBetweenLocations(0.0, 0.0, 1.0, 0.0), 1);

		byte[] data = { 0, 1, 2, (byte) 250, 100 };
		String text = VLDataUtils.Base64EncodeToString(data, 0, data.length);
		assertEquals("AAEC+mQ=", text);
		assertArrayEquals(data, VLDataUtils.Base64DecodeFromString(text));

		Bitmap pattern = VLGraphicsUtils.BitmapOfIPhoneTableBackground();
		assertEquals(55, pattern.getWidth());
		assertEquals(8, pattern.getHeight());

		assertEquals("$1,234.50", VLTextUtils.MoneyDollarsToText(new BigDecimal("1234.5")));
	}
}
