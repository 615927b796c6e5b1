/*
 * Checks the reminder tab and the alarms behind it. Chosen offsets are saved, each future Sabbath
 * begin and end gives a stored message, and the earliest stored fire time is the one armed with
 * AlarmManager. due() works out the expected messages on its own from the current-location place,
 * while stored() and earliestStoredMs() read the database side, and the tests compare the two. A
 * fired alarm must notify, remove itself from storage and arm the next one.
 */
package com.nornelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;

import com.android.vl.common.VLDate;
import com.android.vl.system.VLAlarmManager;
import com.nornelor.data.DbManager;
import com.nornelor.logic.AlarmInfo;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

	Context _context;

	@Before
	public void setUp() {
		_context = App.reset();
		// The zone and the London fix are set before any screen starts, so the computed Sabbath
		// times don't depend on the machine's own zone or position.
		App.zone("Europe/London");
		App.fix(51.5074, -0.1278);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) _context.getSystemService(Context.ALARM_SERVICE));
	}

	/** The reminders due for these offsets: a minute or more ahead, each as the user reads it */
	static Set<String> due(int... offsets) {
		PlaceInfo here = PlacesManager.getInstance().getCurLocPlace();
		Set<String> result = new HashSet<String>();
		for (int minutes : offsets) {
			for (String what : new String[] { "begins", "ends" }) {
				VLDate local = what.equals("begins") ? here.GetSabbathBeginDateTime() : here.GetSabbathEndDateTime();
				long ms = local.getMilliSecondsSince1970();
				// The offset of the default zone at that moment is removed to turn the local
				// Sabbath time into an instant, and then the lead is taken off. For example, in
				// London in summer, an offset of 3600000 ms plus a 30-minute lead puts the fire
				// time 5400000 ms before the stored value.
				long fireMs = ms - TimeZone.getDefault().getOffset(ms) - minutes * 60000L;
				VLDate fire = new VLDate(new java.util.Date(fireMs));
				// Only reminders more than 60000 ms after now are counted; one due within the next
				// minute is left out.
				if (fireMs - VLDate.GetCurrent().getMilliSecondsSince1970() > 60000L) {
					result.add(fire.ToLocalDate().TimeToString() + " - Sabbath " + what + " in " + minutes + " minutes");
				}
			}
		}
		return result;
	}

	static Set<String> stored() {
		Set<String> result = new HashSet<String>();
		for (AlarmInfo alarm : DbManager.getInstance().GetAllAlarms()) {
			result.add(alarm.Message);
		}
		return result;
	}

	long earliestStoredMs() {
		// With no alarms stored, this returns Long.MAX_VALUE.
		long earliest = Long.MAX_VALUE;
		for (AlarmInfo alarm : DbManager.getInstance().GetAllAlarms()) {
			earliest = Math.min(earliest, alarm.FireDate.getMilliSecondsSince1970());
		}
		return earliest;
	}

	@Test
	public void reminderBoxesDefaultTo30AndAChoiceIsSavedAndItsEarliestReminderArmed() {
		ReminderActivity screen = App.startTab(App.startMain(), 3);
		String[] labels = { "   15 minutes", "   30 minutes", "   45 minutes", "   60 minutes", "   120 minutes" };
		for (int i = 0; i < labels.length; i++) {
			CheckBox box = screen._checkBoxes.get(i);
			assertEquals(labels[i], box.getText().toString());
			// Only the second box, 30 minutes, is checked by default, and the stored messages
			// match due(30).
			assertEquals(i == 1, box.isChecked());
		}
		assertEquals(due(30), stored());

		screen._checkBoxes.get(0).performClick();
		// Ticking the 15-minute box saves the minute list shown here. The stored reminders become
		// those for 15 and 30 minutes, and the armed alarm is the earliest of them.
		assertEquals(Arrays.asList(15, 30, 0), DbManager.getInstance().GetReminderMinutes());
		assertEquals(due(15, 30), stored());
		assertEquals(earliestStoredMs(), alarms().getNextScheduledAlarm().triggerAtTime);

		// After App.restart() the tab reads its choices back, so boxes 0 and 1 stay checked and
		// box 2 stays clear.
		App.restart();
		screen = App.startTab(App.startMain(), 3);
		assertTrue(screen._checkBoxes.get(0).isChecked());
		assertTrue(screen._checkBoxes.get(1).isChecked());
		assertEquals(false, screen._checkBoxes.get(2).isChecked());
	}

	@Test
	public void firedAlarmNotifiesDeletesItselfAndArmsTheNextAndOpeningTheAppClearsIt() throws Exception {
		App.startMain();
		AlarmInfo fired = new AlarmInfo();
		// The fire date is set 10 * 10000000 ticks before now, so the alarm is already due when
		// its intent is sent.
		fired.FireDate = new VLDate(VLDate.GetCurrent().getTicks() - 10 * 10000000L);
		// The id is the fire time in whole minutes since 1970; for example, a fire time of 120000
		// ms gives id 2.
		fired.AlarmId = (int) (fired.FireDate.getMilliSecondsSince1970() / 60000);
		fired.Message = "17:31 - Sabbath begins in 30 minutes";
		ArrayList<AlarmInfo> all = DbManager.getInstance().GetAllAlarms();
		all.add(fired);
		// The past alarm is stored and armed directly, so it is the next scheduled alarm that
		// getNextScheduledAlarm returns below.
		DbManager.getInstance().SetAllAlarms(all);
		VLAlarmManager.getInstance().SetAlarm(fired.AlarmId, fired.FireDate);

		// Sending the scheduled PendingIntent delivers the alarm the way AlarmManager would.
		alarms().getNextScheduledAlarm().operation.send();
		App.idle(100);

		NotificationManager nm = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("The Sabbath App", shadowOf(n).getContentTitle().toString());
		assertEquals(fired.Message, shadowOf(n).getContentText().toString());
		// The sound points at this package's raw beep resource, vibration is among the defaults,
		// and tapping the notification opens MainActivity.
		assertEquals("android.resource://com.nornelor.ui/" + R.raw.beep_4, n.sound.toString());
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// After firing, the alarm is gone by its id, the default 30-minute reminders remain, and
		// the earliest of them is armed again.
		assertNull(DbManager.getInstance().GetAlarmById(fired.AlarmId));
		assertEquals(due(30), stored());
		assertEquals(earliestStoredMs(), alarms().getNextScheduledAlarm().triggerAtTime);

		App.startMain();
		// Starting MainActivity again clears the posted notification.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}
}
