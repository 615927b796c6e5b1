/*
 * Handles alarm broadcasts. It sets up the shared system and alarm helpers with this receiver's
 * context, reads the alarm id from the intent, and looks through the stored alarms for one whose
 * fire time passed no more than _minutesDelay minutes ago. When one is found, that id is deleted
 * from the database and a notification is posted with vibration and a bundled beep; tapping it
 * opens the main activity. Alarm scheduling is refreshed through AlarmsManager whether or not an
 * alarm matched.
 */
package com.nornelor.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.vl.common.VLDate;
import com.android.vl.system.VLAlarmManager;
import com.android.vl.system.VLSystemMediator;
import com.nornelor.data.DbManager;
import com.nornelor.logic.AlarmInfo;
import com.nornelor.logic.AlarmsManager;
import com.nornelor.logic.ApiMediator;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Width, in minutes, of the window after an alarm's fire time in which a broadcast still fires
	 * it.
	 */
	static final int _minutesDelay = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("AlarmReceiver", "onReceive(...)");
		
		VLSystemMediator.getInstance().Initialize(context);

		VLAlarmManager.getInstance().Initialize(AlarmReceiver.class);
		VLAlarmManager.getInstance().NotifyAlarmReceived(context, intent);
		int alarmId = VLAlarmManager.getInstance().GetAlarmId(intent);
		Log.v("AlarmReceiver", "onReceive(...) alarmId = " + alarmId);
		
		VLDate curTime = VLDate.GetCurrent();
		ArrayList<AlarmInfo> curAlarms = DbManager.getInstance().GetAllAlarms();
		
		AlarmInfo alarmToFire = null;
		
		// Future alarms give a negative difference and are skipped; when several fall inside the
		// window, the last one in the list is kept.
		for(AlarmInfo alarm : curAlarms)
		{
			long ticksDiff2 = curTime.getTicks() - alarm.FireDate.getTicks(); 
			// 600000000 ticks of 100 ns make one minute
			if( ticksDiff2>=0 && ticksDiff2 <= 600000000L * _minutesDelay)
			{
				alarmToFire = alarm;
			}
			
		}
		
		
			
		
		if(alarmToFire != null)
		{
			Log.v("AlarmReceiver", "onReceive(...): DbManager.getInstance().DeleteAlarmById(alarmId);");

			// Deletes by the id read from the intent, while the notification text comes from the
			// matched alarm.
			DbManager.getInstance().DeleteAlarmById(alarmId);
			
			
			String contentTitle = ApiMediator.kAppName;
			String contentText = alarmToFire.Message;

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Log.v("AlarmReceiver", "onReceive(...): PendingIntent contentIntent = PendingIntent.getActivity(context, alarmId, new Intent(), 0);");

			Intent destIntent = UiMediator.getInstance().getMainActivityIntent();
			// The main activity intent is cached in UiMediator; a new one for MainActivity is
			// built and cached only when none is there yet.
			if(destIntent == null)
			{
				destIntent = new Intent("android.intent.action.MAIN");
				destIntent.setClass(context.getApplicationContext(),MainActivity.class);
				UiMediator.getInstance().setMainActivityIntent(destIntent);
			}
			// Using alarmId as the request code gives each alarm its own PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, alarmId, destIntent, 0);

			Notification notif = new Notification(R.drawable.ic_launcher, contentText, System.currentTimeMillis() + 1000);

			// Clearing DEFAULT_SOUND lets the custom sound set below play instead of the default
			// one, while vibration is switched on.
			notif.defaults &= ~ Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;

			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName()+"/"+R.raw.beep_4);
			notif.sound = soundUri;


			notif.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			Log.v("AlarmReceiver", "onReceive(...): notificationManager.notify((int)(alarmId % 1000000000), notif);");
			// Posting under alarmId replaces any earlier notification for the same alarm.
			notificationManager.notify(alarmId,notif);
		}
		AlarmsManager.getInstance().UpdateAlarms();

}
	
	public static void CancelAllNotifications()
	{
		Log.v("AlarmReceiver", "CancelAllNotifications");
		// Needs VLSystemMediator to hold a context already; MainActivity initializes it before
		// calling this.
		NotificationManager notificationManager = (NotificationManager)VLSystemMediator.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);    	
		notificationManager.cancelAll();
	}

	
	
}
