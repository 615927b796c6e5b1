/*
 * Robolectric tests for library helpers: location updates and distance, Base64 round trips, a
 * pattern bitmap, money text, subview search and background drawing. Each test starts from
 * App.reset(), which returns the context. Millisecond spans are passed to App.idle between steps
 * before the tests check which location listeners are registered.
 */
package com.android.vl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vl.ctrls.VLBaseLinearLayout;
import com.android.vl.ctrls.VLCtrlsUtils;
import com.android.vl.graphics.VLGraphicsUtils;
import com.android.vl.system.VLLocationManager1;
import com.android.vl.system.VLLocationManager2;
import com.android.vl.utilities.VLDataUtils;
import com.android.vl.utilities.VLTextUtils;
import com.nornelor.ui.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void publicCallsTheAppLeavesUnusedWorkThroughTheirOwnCode() {
		Context context = App.reset();
		VLLocationManager1 locations = VLLocationManager1.getInstance();
		// No location is known before updates start.
		assertNull(locations.getCurLocation());
		App.fix(31.77, 35.21);
		locations.StartUpdates();
		App.idle(3000);
		Location loc = locations.getCurLocation();
		// After updates start and 3000 ms pass, the position given to App.fix is reported.
		assertEquals(31.77, loc.getLatitude(), 1e-9);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(locations.IsLocationServiceAvailable());
		// Exactly one network-provider listener is registered.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		// Expects one degree of latitude along a meridian to measure within 1 m of 111195 m. That
		// matches 2π · 6371000 / 360 on a sphere of radius 6371 km.
		assertEquals(111195, VLLocationManager1.GetDistanceBetweenLocations(0.0, 0.0, 1.0, 0.0), 1);

		byte[] data = { 0, 1, 2, (byte) 250, 100 };
		String text = VLDataUtils.Base64EncodeToString(data, 0, data.length);
		// Five bytes make one full three-byte group plus two left over. Standard Base64 turns that
		// into 4 + 4 characters with one '=' pad.
		assertEquals("AAEC+mQ=", text);
		assertArrayEquals(data, VLDataUtils.Base64DecodeFromString(text));
		byte[] longData = new byte[100];
		for (int i = 0; i < longData.length; i++) {
			// The cast wraps values above 127. For i = 37 the value 259 is stored as 3. The 100
			// bytes make 33 full groups and one extra byte.
			longData[i] = (byte) (i * 7);
		}
		text = VLDataUtils.Base64EncodeToString(longData, 0, longData.length);
		assertArrayEquals(longData, VLDataUtils.Base64DecodeFromString(text));

		Bitmap pattern = VLGraphicsUtils.BitmapOfIPhoneTableBackground();
		assertEquals(55, pattern.getWidth());
		assertEquals(8, pattern.getHeight());

		// Checks thousands grouping and padding to two decimals: 1234.5 becomes $1,234.50.
		assertEquals("$1,234.50", VLTextUtils.MoneyDollarsToText(new BigDecimal("1234.5")));
	}

	@Test
	public void gpsWaitsForTheNetworkAndNoRequestOutlivesStopUpdates() {
		Context context = App.reset();
		ShadowLocationManager shadow = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		VLLocationManager1 one = VLLocationManager1.getInstance();
		App.idle(3000);
		// Nothing is registered before StartUpdates.
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());
		one.StartUpdates();
		App.idle(3000);
		// GPS is still not requested 3000 ms after starting.
		assertTrue(shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		App.idle(5000);
		// By 8000 ms in total one GPS listener exists, so the GPS request starts after 3000 ms and
		// no later than 8000 ms.
		assertEquals(1, shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		one.StopUpdates();
		App.idle(3000);
		// Within 3000 ms of StopUpdates every listener, network and GPS alike, is gone.
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());

		VLLocationManager2 two = VLLocationManager2.getInstance();
		two.StartUpdates();
		two.requestSingleUpdate();
		two.StopUpdates();
		// Checked without idling: StopUpdates removes the single-update request at once as well.
		assertTrue(shadow.getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Native graphics mode makes draw produce real pixels, which the colour check at the end
	 * needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewHelpersFindSubclassesAndTheBackgroundCoversTheViewInItsOwnShape() {
		Context context = App.reset();
		LinearLayout group = new LinearLayout(context);
		LinearLayout inner = new LinearLayout(context);
		TextView label = new TextView(context);
		Button button = new Button(context);
		group.addView(label);
		group.addView(inner);
		inner.addView(button);
		group.addView(new View(context));
		// The search is depth first in child order and matches subclasses. The Button inside the
		// nested layout counts as a TextView, while the layouts and the plain View are left out.
		assertEquals(Arrays.asList(label, button), VLCtrlsUtils.GetSubviewsTree(group, TextView.class));

		VLBaseLinearLayout layout = new VLBaseLinearLayout(context);
		Bitmap image = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		layout.SetBackgroundBitmap(image);
		layout.layout(0, 0, 100, 200);
		Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(screen));
		// A pixel near the bottom edge is red, so the 100×200 bitmap covers the full 100×200 view.
		assertEquals(Color.RED, screen.getPixel(50, 190));
	}
}
