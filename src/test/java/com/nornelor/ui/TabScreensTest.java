/*
 * Starts each secondary tab of MainActivity through App.startTab with its index and checks what it
 * shows. These are the other-date screen's date and sun times with and without a location, the
 * Bible tab's bundled HTML page, and the About tab's name and link targets. Every test runs in the
 * Europe/London zone, so the formatted times don't depend on the machine.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornelor.logic.ApiMediator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {


	@Before
	public void setUp() {
		App.reset();
		App.zone("Europe/London");
	}

	@Test
	public void otherDateShowsTheChosenDateWithSunriseAndSunsetHere() {
		App.fix(51.5074, -0.1278);
		OtherDateActivity screen = App.startTab(App.startMain(), 1);
		// DatePicker months start at 0, so 11 selects the twelfth month; the times expected below
		// are the sunrise and sunset for that day at the London coordinates.
		screen._datePicker.updateDate(2026, 11, 15);
		App.idle(100);
		assertEquals("Tuesday 15th December 2026", screen._textOtherDate.getText().toString());
		assertEquals("Sunrise - 8:00 AM", screen._textSunrise.getText().toString());
		assertEquals("Sunset - 3:52 PM", screen._textSunset.getText().toString());
	}

	@Test
	public void otherDateWithoutLocationSaysSo() {
		// No App.fix is made here, so the screen has no position and shows the unavailable text in
		// place of both times.
		OtherDateActivity screen = App.startTab(App.startMain(), 1);
		App.idle(100);
		assertEquals("Current location unavailable", screen._textSunrise.getText().toString());
		assertEquals("Current location unavailable", screen._textSunset.getText().toString());
	}

	@Test
	public void bibleTabLoadsTheBundledPage() throws Exception {
		BibleActivity screen = App.startTab(App.startMain(), 2);
		WebView web = screen._webView;
		// The page is loaded from the assets folder, and the same asset is read directly to check
		// that it holds the expected passage reference.
		assertEquals("file:///android_asset/html/bible.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("html/bible.html")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			String html = new Scanner(page).useDelimiter("\\A").next();
			assertTrue(html.contains("Exodus 20:8-11"));
		}
	}

	@Test
	public void aboutTabShowsTheNameAndTappableContacts() {
		AboutActivity screen = App.startTab(App.startMain(), 4);
		List<String> texts = new ArrayList<String>();
		List<String> links = new ArrayList<String>();
		// Every child of the layout is cast to TextView. Only text held as Spannable can carry
		// URLSpans, so plain texts add no links.
		for (int i = 0; i < screen._mainLayout.getChildCount(); i++) {
			TextView tv = (TextView) screen._mainLayout.getChildAt(i);
			texts.add(tv.getText().toString());
			if (tv.getText() instanceof Spannable) {
				for (URLSpan span : ((Spannable) tv.getText()).getSpans(0, tv.length(), URLSpan.class)) {
					links.add(span.getURL());
				}
			}
		}
		// The first child is the app name, and the constant and the string resource must agree.
		assertEquals(ApiMediator.kAppName, texts.get(0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), texts.get(0));
		assertTrue(links.contains(ApiMediator.kUrlNorneLorApp));
		assertTrue(links.contains(ApiMediator.kUrlBlessChannel));
		// Email contacts are linked as mailto: URLs, so the prefix is added before matching.
		assertTrue(links.contains("mailto:" + ApiMediator.kEmailSuggestions));
		assertTrue(links.contains("mailto:" + ApiMediator.kEmailSupport));
		assertTrue(links.contains(ApiMediator.kFacebookAppPageLink));
	}
}
