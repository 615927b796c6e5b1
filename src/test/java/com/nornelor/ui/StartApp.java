/*
 * A runnable start rather than a check: it drives the app as a device would and saves a PNG of
 * each screen, using the screen qualifiers set on the class. An optional location property fixes
 * the device position before anything starts; without it the app starts with no fix. save()
 * measures, lays out and draws the whole window itself, and the native graphics mode lets that
 * drawing produce real pixels.
 */
package com.nornelor.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start under the host: `mvn test -Pstart [-Dlocation=LAT,LON]`. It runs the launcher
 * activity, lets the splash hand over, opens MainActivity from the intent the splash started,
 * starts each tab's activity from its tab spec as a tab host does, and writes each screen to
 * target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws IOException {
		// The location is applied only when the property contains a comma. Both parts are trimmed,
		// so "51.5, -0.12" works, and a part that is not a number throws NumberFormatException and
		// stops the run.
		String location = System.getProperty("location", "");
		if (location.contains(",")) {
			String[] parts = location.split(",");
			App.fix(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is resolved from the package's launch intent, so the run starts
		// whatever activity the manifest declares as launcher.
		Activity splash = Robolectric.buildActivity(App.classOf(launch).asSubclass(Activity.class), launch).setup().get();
		save(splash, "splash");
		// Two seconds of idling lets the splash start MainActivity before its intent is read.
		App.idle(2000);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		String[] tags = { "home", "other_date", "bible", "reminder", "about" };
		for (int i = 0; i < tags.length; i++) {
			Activity tab = App.startTab(main, i);
			// Each tab gets three seconds to settle before its screen is drawn.
			App.settle(3000);
			save(tab, tags[i]);
		}
	}

	static void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// Measuring with EXACTLY at the display size and laying out at the origin makes the window
		// fill the bitmap. At mdpi one dp is one pixel, so these qualifiers give a 360 by 640
		// image.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String path = "target/screen-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 has no effect. The path is relative to the
			// working directory, and the write throws if the target folder is missing.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + path);
	}
}
