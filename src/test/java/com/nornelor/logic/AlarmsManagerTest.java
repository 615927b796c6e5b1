/*
 * Checks how AlarmsManager turns reminder offsets into stored alarms and an armed system alarm.
 * The device zone is Asia/Jerusalem and a GPS fix near Jerusalem gives the current-location place
 * its coordinates. setUp initialises VLAlarmManager with AlarmReceiver and starts location updates
 * before any test sets the ApiMediator date and calls SetMinutesArray. stored() reads alarms from
 * DbManager keyed by message, and checks each id against its fire time.
 */
package com.nornelor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.android.vl.common.VLDate;
import com.android.vl.system.VLAlarmManager;
import com.android.vl.system.VLLocationManager2;
import com.nornelor.data.DbManager;
import com.nornelor.ui.AlarmReceiver;
import com.nornelor.ui.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmsManagerTest {

	ShadowAlarmManager _alarms;

	@Before
	public void setUp() {
		Context context = App.reset();
		App.zone("Asia/Jerusalem");
		// The Robolectric shadow records what is scheduled with the system AlarmManager, so tests
		// can read trigger times and pending intents.
		_alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		VLAlarmManager.getInstance().Initialize(AlarmReceiver.class);
		App.fix(31.77, 35.21);
		VLLocationManager2.getInstance().StartUpdates();
	}

	static Map<String, Long> stored() {
		Map<String, Long> result = new HashMap<String, Long>();
		for (AlarmInfo alarm : DbManager.getInstance().GetAllAlarms()) {
			result.put(alarm.Message, alarm.FireDate.getMilliSecondsSince1970());
			// Each alarm id is its fire time in whole minutes since 1970, so 120000 ms gives id 2.
			assertEquals(alarm.FireDate.getMilliSecondsSince1970() / 60000, alarm.AlarmId);
		}
		return result;
	}

	@Test
	public void eachOffsetGivesABeginsAndAnEndsReminderInUtcAndTheEarliestIsArmed() {
		ApiMediator.getInstance()._curDate = new VLDate(2030, 0, 0, 12, 0, 0); // Wednesday 1 January 2031
		PlaceInfo here = PlacesManager.getInstance().getCurLocPlace();
		// The sabbath times are local wall-clock times. Subtracting two hours, Jerusalem's
		// standard offset, gives the UTC instant at which alarms are stored and armed.
		long begin = here.GetSabbathBeginDateTime().getMilliSecondsSince1970() - 2 * 3600000L;
		long end = here.GetSabbathEndDateTime().getMilliSecondsSince1970() - 2 * 3600000L;

		AlarmsManager.getInstance().SetMinutesArray(new ArrayList<Integer>(Arrays.asList(15, 60)));
		Map<String, Long> expected = new HashMap<String, Long>();
		for (int minutes : new int[] { 15, 60 }) {
			// Every offset gives two fire times; 15 minutes moves each one back by 900000 ms.
			long beginFire = begin - minutes * 60000L, endFire = end - minutes * 60000L;
			// Messages begin with the local clock time of the fire moment, so the two hours are
			// added back before formatting.
			expected.put(new VLDate(new java.util.Date(beginFire + 2 * 3600000L)).TimeToString()
					+ " - Sabbath begins in " + minutes + " minutes", beginFire);
			expected.put(new VLDate(new java.util.Date(endFire + 2 * 3600000L)).TimeToString()
					+ " - Sabbath ends in " + minutes + " minutes", endFire);
		}
		assertEquals(expected, stored());
		// Only the earliest alarm is armed: the 60-minute reminder before the sabbath begins.
		assertEquals(begin - 60 * 60000L, _alarms.getNextScheduledAlarm().triggerAtTime);

		AlarmsManager.getInstance().SetMinutesArray(new ArrayList<Integer>(Arrays.asList(15)));
		// After narrowing to 15 minutes, every armed intent carries an alarmId extra equal to its
		// trigger time in minutes.
		for (ShadowAlarmManager.ScheduledAlarm alarm : _alarms.getScheduledAlarms()) {
			int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmId", -1);
			assertEquals(alarm.triggerAtTime / 60000, id);
		}
	}

	@Test
	public void passedRemindersAreSkippedAndNothingIsArmed() {
		// With this earlier date every fire time is already past, so nothing is stored and nothing
		// is armed.
		ApiMediator.getInstance()._curDate = new VLDate(2019, 0, 0, 12, 0, 0);
		AlarmsManager.getInstance().SetMinutesArray(new ArrayList<Integer>(Arrays.asList(15, 120)));
		assertTrue(stored().isEmpty());
		assertNull(_alarms.getNextScheduledAlarm());
	}

	@Test
	public void remindersDefaultTo30AndChoosingNoneIsKept() {
		ApiMediator.getInstance()._curDate = new VLDate(2019, 0, 0, 12, 0, 0);
		// A manager with nothing saved offers one 30-minute reminder.
		assertEquals(Arrays.asList(30), AlarmsManager.getInstance().getMinutesArray());
		AlarmsManager.getInstance().SetMinutesArray(new ArrayList<Integer>());
		// Clearing the singleton makes getInstance build a manager that reads the saved setting;
		// the empty choice must come back empty, not as the default of 30.
		App.setSingleton(AlarmsManager.class, null);
		assertEquals(Arrays.asList(), AlarmsManager.getInstance().getMinutesArray());
		AlarmsManager.getInstance().SetMinutesArray(new ArrayList<Integer>(Arrays.asList(45)));
		App.setSingleton(AlarmsManager.class, null);
		assertEquals(Arrays.asList(45), AlarmsManager.getInstance().getMinutesArray());
	}
}
