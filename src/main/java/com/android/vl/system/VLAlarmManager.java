/*
 * Lazily created singleton that schedules one-shot alarms which wake the device and deliver a
 * broadcast to a receiver class. Initialize must run before SetAlarm, because it stores that
 * receiver class and fetches the AlarmManager through the context that VLSystemMediator supplies.
 * The alarm id travels as an int extra in the broadcast intent, and GetAlarmId reads it back on
 * the receiving side.
 */
package com.android.vl.system;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.vl.common.VLDate;

public class VLAlarmManager 
{
	static VLAlarmManager _instance;

	AlarmManager _alarmManager;
	NotificationManager _notificationManager;

	static final String _kAlarmId = "alarmId"; 
	
	Class<?> _receiverClass;
	
	VLAlarmManager()
	{
	}
	
	Context getContext()
	{
		return VLSystemMediator.getInstance().getContext();
	}
	
	public static VLAlarmManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new VLAlarmManager();
		}
		return _instance;
	}
	
	public void Initialize(Class<?> v_receiverClass)
	{
		{
			_receiverClass = v_receiverClass;
			
			if (_alarmManager == null) _alarmManager = (AlarmManager)getContext()
						.getSystemService(Context.ALARM_SERVICE);

			if (_notificationManager == null) _notificationManager = (NotificationManager)getContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	/**
	 * The alarm fires at the wall-clock time of v_setDate, and RTC_WAKEUP wakes the device to
	 * deliver it.
	 */
	public void SetAlarm(int v_alarmId, VLDate v_setDate)
	{
		Intent alarmIntent = new Intent(getContext(), _receiverClass);
		alarmIntent.putExtra(_kAlarmId, v_alarmId);
		
		// The alarm id doubles as the PendingIntent request code, so alarms with different ids
		// stay separate PendingIntents, while FLAG_ONE_SHOT allows each one to be sent once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), v_alarmId, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		
		long varSetTime = v_setDate.getMilliSecondsSince1970();
		
		_alarmManager.set(AlarmManager.RTC_WAKEUP, varSetTime, pendingIntent);
	}	
	
	
	public void NotifyAlarmReceived(Context v_context, Intent v_intent)
	{
	}	
	
	public int GetAlarmId(Intent v_intent)
	{
		// An intent without the extra yields -1, so callers can tell it apart from a real id.
		int varAlarmId = v_intent.getIntExtra(_kAlarmId, -1);
		
		return varAlarmId;
	}	

}
