/*
 * Turns the user's chosen reminder offsets, in minutes, into alarms before the Sabbath begin and
 * end times of the current-location place. The offsets are loaded from DbManager when the
 * singleton is first built. SaveSettings writes them with a trailing 0, and LoadSettings strips
 * that 0 again. UpdateAlarms builds every future alarm and rewrites the stored list only when it
 * differs. It then arms only the earliest alarm through VLAlarmManager. While the location is
 * unknown, it starts location updates and retries after 2 seconds on a Handler.
 */
package com.nornelor.logic;

import android.os.Handler;
import android.util.Log;

import com.android.vl.common.VLDate;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.system.VLAlarmManager;
import com.android.vl.system.VLLocationManager2;
import com.nornelor.data.DbManager;

import java.util.ArrayList;
import java.util.TimeZone;

public class AlarmsManager
{
	//--------------------------------------------------------------------------------
	// Variables
	
	//--------------------------------------------------------------------------------
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	/**
	 * Created lazily by getInstance, which does no locking.
	 */
	static AlarmsManager _instance;
	
	//--------------------------------------------------------------------------------
	static final int _defaultMinutes = 30;
	
	//--------------------------------------------------------------------------------
	ArrayList<Integer> _allMinutesArray = new ArrayList<Integer>();
	/**
	 * The offsets in use; LoadSettings replaces it with the database list itself, while
	 * SetMinutesArray clears and refills it in place.
	 */
	ArrayList<Integer> _minutesArray = new ArrayList<Integer>();
	
	
	//--------------------------------------------------------------------------------
	// Constructor 
	AlarmsManager()
	{
		Log.v("AlarmsManager", "AlarmsManager()");
		
		// The fixed set of choices offered; nothing here changes it after construction, and
		// getAllMinutesArray hands out copies.
		_allMinutesArray.add(new Integer(15));
		_allMinutesArray.add(new Integer(30));
		_allMinutesArray.add(new Integer(45));
		_allMinutesArray.add(new Integer(60));
		_allMinutesArray.add(new Integer(120));
		
		// LoadSettings may call UpdateAlarms, so building this singleton can also build
		// PlacesManager and ApiMediator and touch location updates.
		LoadSettings();
	}

	//--------------------------------------------------------------------------------
	
	void LoadSettings()
	{
		ArrayList<Integer> arr = DbManager.getInstance().GetReminderMinutes();
		// An empty stored list means nothing was saved yet: fall back to 30 minutes, persist it
		// and schedule alarms at once.
		if (arr.size() == 0)
		{
			_minutesArray.clear();
			_minutesArray.add(new Integer(_defaultMinutes));
			SaveSettings();
			UpdateAlarms();
		}
		else 
		{
			// Drop the 0 terminator written by SaveSettings()
			for (Integer iVal : arr)
			{
				int iVal2 = iVal.intValue();
				if (iVal2 == 0)
				{
					// Breaking right after the removal keeps the for-each from advancing over a
					// modified list, which would throw ConcurrentModificationException; only the
					// first 0 met is removed.
					arr.remove(iVal);
					break;
				}
			}
			
			_minutesArray = arr;
		}
	}
	
	void SaveSettings()
	{
		// Copies first so the appended 0 never enters _minutesArray; for example [30, 60] is
		// stored as [30, 60, 0].
		ArrayList<Integer> arr = new ArrayList<Integer>(_minutesArray);
		arr.add(new Integer(0));
		DbManager.getInstance().SetReminderMinutes(arr);
	}

	/**
	 * Alarms not more than this many minutes in the future are skipped.
	 */
	static final int _minutesDelay = 1;
	
	/**
	 * Keeps at most one delayed retry pending while the location is unknown; the retry clears it
	 * before calling UpdateAlarms again.
	 */
	boolean _UpdateAlarms_HandlePosted = false;
	
	public void UpdateAlarms()
	{
		VLDate dateNow = VLDate.GetCurrent();
		PlacesManager pm = PlacesManager.getInstance();
		pm.Load();
		PlaceInfo curLocPlace = pm.getCurLocPlace();
		if (!curLocPlace.isLocationAvailable())
		{
			if (!_UpdateAlarms_HandlePosted)
			{
				_UpdateAlarms_HandlePosted = true;
				VLLocationManager2.getInstance().StartUpdates();
				// new Handler() binds to the calling thread's Looper, so this path needs a thread
				// that has one; the retry then runs on that same thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){ public void run()
				{	
					_UpdateAlarms_HandlePosted = false;
					UpdateAlarms();
				}}, 2000);
			}
			
			return;
		}
		
		// Once a location is known, updates are stopped unless the UI is running and may still
		// want them.
		if (!(ApiMediator.getInstance().isUiRunning()))
		{
			VLLocationManager2.getInstance().StopUpdates();
		}
		
		VLDate dateSabBegin = curLocPlace.GetSabbathBeginDateTime();
		VLDate dateSabEnd = curLocPlace.GetSabbathEndDateTime();
		
		// Convert local to UTC
		TimeZone timeZone = TimeZone.getDefault();
		// getOffset returns milliseconds and ticks are 100 ns, hence the factor 10000; at UTC+2, a
		// 3,600,000 ms offset times two is subtracted, so 18:00 local becomes 16:00.
		dateSabBegin = new VLDate (dateSabBegin.getTicks() - 10000L * timeZone.getOffset(dateSabBegin.getMilliSecondsSince1970()));
		dateSabEnd = new VLDate (dateSabEnd.getTicks() - 10000L * timeZone.getOffset(dateSabEnd.getMilliSecondsSince1970()));
		
		ArrayList<AlarmInfo> newAlarmsArray = new ArrayList<AlarmInfo>();
		for (Integer iMinutesVal : _minutesArray)
		{
			int minutes = iMinutesVal.intValue();
			
			//--------------------------------------------------------------------------------
			// { begins .q
			{
				// minutes * 60 * 10^7 is the offset in ticks; for 30 minutes that is
				// 18,000,000,000 ticks, so the L suffix is needed to keep it from overflowing int.
				VLDate infoDate = new VLDate (dateSabBegin.getTicks() - minutes * 60 * 10000000L);
				
				if (infoDate.getTicks() - dateNow.getTicks() > _minutesDelay * 60 * 10000000L) // only if more than 1 minute ahead
				{
					AlarmInfo ai = new AlarmInfo();
					// The id is the fire time in whole minutes since 1970, so the same Sabbath and
					// offset give the same id on each run, which lets the comparison below match
					// stored alarms.
					ai.AlarmId = (int)(infoDate.getMilliSecondsSince1970() / 60000);
					ai.FireDate = infoDate;
					
					// The message shows the fire time converted back to local time.
					String s = String.format("%s - Sabbath begins in %d minutes", infoDate.ToLocalDate().TimeToString(), minutes);
					ai.Message = s;
					
					newAlarmsArray.add(ai);
				}
			}
			// } begins .q
			
			//--------------------------------------------------------------------------------
			// { ends .q
			{
				// Same as above but measured back from the Sabbath end; a 30-minute offset fires
				// 30 minutes before the Saturday sunset.
				VLDate infoDate = new VLDate (dateSabEnd.getTicks() - minutes * 60 * 10000000L);
				
				if (infoDate.getTicks() - dateNow.getTicks() > _minutesDelay * 60 * 10000000L) // only if more than 1 minute ahead
				{
					AlarmInfo ai = new AlarmInfo();
					ai.AlarmId = (int)(infoDate.getMilliSecondsSince1970() / 60000);
					ai.FireDate = infoDate;
					
					String s = String.format("%s - Sabbath ends in %d minutes", infoDate.ToLocalDate().TimeToString(), minutes);
					ai.Message = s;
					
					newAlarmsArray.add(ai);
				}
			}
			// } ends .q
		}
		
		ArrayList<AlarmInfo> dbAlarmsArray = DbManager.getInstance().GetAllAlarms();
		
		boolean sameRing = false;
		// The lists count as the same only when their sizes match and every new alarm has a stored
		// alarm with an equal id, fire date and message.
		if (newAlarmsArray.size() == dbAlarmsArray.size())
		{
			sameRing = true;
			
			for (AlarmInfo a2 : newAlarmsArray)
			{
				boolean sameBuf = false;
				for (AlarmInfo a3 : dbAlarmsArray)
				{
					if (a3.AlarmId == a2.AlarmId &&
							a3.FireDate.equals(a2.FireDate) && a3.Message.equals(a2.Message))
					{
						sameBuf = true;
						break;
					}
				}
				
				if (!sameBuf)
				{
					sameRing = false;
					break;
				}
			}
		}
		
		// The database is written only on a change, which keeps the frequent timer-driven calls
		// cheap.
		if (!sameRing)
			DbManager.getInstance().SetAllAlarms(newAlarmsArray);
		
		// Picks the alarm with the earliest fire date; on equal dates the first one in the list
		// wins.
		AlarmInfo nextAi = null;
		for (AlarmInfo ai : newAlarmsArray)
		{
			if (nextAi == null)
				nextAi = ai;
			else if (ai.FireDate.compareTo(nextAi.FireDate) < 0)
				nextAi = ai;
		}
		
		// With no alarm ahead, for example an empty offset list, nothing is armed here.
		if (nextAi != null)
		{
			Log.v("AlarmsManager", "UpdateAlarms(): VLAlarmManager.getInstance().SetAlarm(...) AlarmId = " + nextAi.AlarmId);
			// Only the next alarm is armed; the later ones get armed by later UpdateAlarms calls,
			// such as those from ApiMediator's timer.
			VLAlarmManager.getInstance().SetAlarm(nextAi.AlarmId, nextAi.FireDate);
		}
	}
	
	
	//--------------------------------------------------------------------------------
	// Get instance

	public static AlarmsManager getInstance()
	{
		if (_instance == null)
			_instance = new AlarmsManager();
		return _instance;
	}
	
	//--------------------------------------------------------------------------------
	// Properties
	
	public ArrayList<Integer> getAllMinutesArray()
	{
		// Returns a copy, so callers cannot change the offsets held here.
		return new ArrayList<Integer> (_allMinutesArray);
	}
	
	public ArrayList<Integer> getMinutesArray()
	{
		return new ArrayList<Integer> (_minutesArray);
	}
	
	public void SetMinutesArray(ArrayList<Integer> value)
	{
		// Refilling in place keeps the same list object; saving and rescheduling follow, so a
		// change takes effect at once.
		_minutesArray.clear();
		_minutesArray.addAll(value);
		
		SaveSettings();
		
		UpdateAlarms();
		
		return;
	}

}
