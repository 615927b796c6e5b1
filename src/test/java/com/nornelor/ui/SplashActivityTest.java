/*
 * Runs the splash activity, checks its image and times its hand-over. It then starts MainActivity
 * from the intent the splash fired and checks the five tabs.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void splashHandsOverToMainActivityWithFiveTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		ImageView image = (ImageView) content.getChildAt(0);
		// The splash image is set as the view's background, so the resource id is read from that
		// drawable.
		assertEquals(R.drawable.splash, shadowOf(image.getBackground()).getCreatedFromResId());

		// The splash is still open at 1900 ms and finishing by 2100 ms, which places its hand-over
		// between those two times.
		App.idle(1900);
		assertFalse(splash.isFinishing());
		App.idle(200);
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Tags and labels are paired by index. Each spec is looked up by its tag, so the order of
		// the tabs themselves is not checked here.
		String[] tags = { "home", "other_date", "bible", "reminder", "about" };
		String[] labels = { "Home", "Other Date", "Bible", "Reminder", "About" };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
		}
	}
}
