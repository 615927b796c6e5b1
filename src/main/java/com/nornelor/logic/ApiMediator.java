/*
 * Holds the state shared by the rest of the logic: the last known location, a current date
 * refreshed by a timer, a user-chosen other date, and whether the UI is running. It extends
 * VLVersionable and calls ModifyVersion when the location manager or the city searcher reports a
 * change, on each timer tick, and when the other date changes. Subscribers such as PlaceInfo
 * follow that version. StartUpdating starts a 3-second timer that also drives
 * AlarmsManager.UpdateAlarms. The constructor restores the last saved location from DbManager, so
 * a position is at hand before any fix arrives.
 */
package com.nornelor.logic;

import android.location.Location;
import android.util.Log;

import com.android.vl.common.VLDate;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLVersionable;
import com.android.vl.system.VLLocationManager2;
import com.android.vl.system.VLTimer;
import com.nornelor.data.CityInfo;
import com.nornelor.data.DbManager;

import java.util.Date;

public class ApiMediator extends VLVersionable
{
	//--------------------------------------------------------------------------------
	// Static
	
	public static final boolean RoundFoundCityCoordinatesToFloorWhenFoundByCurLocation = false;
	public static final boolean RoundFoundCityCoordinatesToFloorWhenFoundByPattern = true;
	
	public static final String kAppName = "The Sabbath App";
	
	public static final String kFlurryApiKey = "YOUR_FLURRY_API_KEY";
	
	public static final String kUrlNorneLorApp = "http://reminder-app.example";
	public static final String kUrlBlessChannel = "http://partner-channel.example";
	public static final String kEmailSuggestions = "suggestions@reminder-app.example";
	public static final String kEmailSupport = "support@reminder-app.example";
	
	public static final String kFacebookAppPageLink = "http://www.facebook.com/pages/Example-App-Page/000000000000000";
	
	//--------------------------------------------------------------------------------
	// Variables
	VLTimer _timer;
	
	/**
	 * Timer period in milliseconds: the current date and the alarms refresh every 3 seconds.
	 */
	final int _updateInterval = 3000;
	
	//--------------------------------------------------------------------------------
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	static ApiMediator _instance;
	/**
	 * Stays null until the database or the location manager supplies a location.
	 */
	Location _currentLocation;
	
	/**
	 * Set from outside; AlarmsManager reads it to decide whether to stop location updates.
	 */
	boolean _isUiRunning = false;
	
	/**
	 * Both dates start at the construction time; _curDate changes only on timer ticks, so it stays
	 * frozen until StartUpdating runs.
	 */
	VLDate _otherDate;
	VLDate _curDate;
	
	//--------------------------------------------------------------------------------
	// Constructor 
	ApiMediator()
	{
		Log.v("ApiMediator", "ApiMediator()");
		
		//--------------------------------------------------------------------------------
		// Instance
		_instance = this;
		
		//--------------------------------------------------------------------------------
		VLLocationManager2.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences)
		{
			public void OnMessage(VLBinder sender, Object args)
			{
				ModifyVersion();
			}
		});
		
		// A change in either the location source or the city search marks this object changed,
		// which in turn reaches every subscribed PlaceInfo.
		NearestCitySearcher.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences)
		{
			public void OnMessage(VLBinder sender, Object args)
			{
				ModifyVersion();
			}
		});
		
		Date dt = new Date();
		_otherDate = new VLDate (dt);
		_curDate = new VLDate (dt);
		
		// Restore saved location
		{
			CityInfo cityInfo = DbManager.getInstance().GetCurLocation();
			if (cityInfo != null)
			{
				// Only latitude and longitude are restored; the provider name is empty.
				_currentLocation = new Location("");
				_currentLocation.setLatitude(cityInfo.Latitude);
				_currentLocation.setLongitude(cityInfo.Longitude);
			}
		}
	}
	
	public void StartUpdating()
	{
		// The null check means repeated calls start at most one timer; it is never stopped here.
		if (_timer == null)
		{
			_timer = new VLTimer(_updateInterval);
			_timer.getMsgrTimerEvent().Subscribe(new VLMessageListener(_listenerReferences)
			{
				public void OnMessage(VLBinder sender, Object args)
				{
					Date dt = new Date();
					_curDate = new VLDate (dt);
					
					ModifyVersion();
					
					// Each tick also recomputes alarms, so reminders follow the moving clock and
					// location.
					AlarmsManager.getInstance().UpdateAlarms();
				}
			});
			
			Log.v("ApiMediator", "ApiMediator(): _timer.Start()");
			_timer.Start();
		}
	}
	
	//--------------------------------------------------------------------------------
	// Get instance
	public static ApiMediator getInstance()
	{
		if (_instance == null)
			_instance = new ApiMediator();
		return _instance;
	}
	
	//--------------------------------------------------------------------------------
	// Properties
	
	public Location getCurLocation()
	{
		// A fresh fix replaces the cached value; when the manager has none, the cached or restored
		// location is returned, which may still be null.
		Location locNew = VLLocationManager2.getInstance().getCurLocation();
		if (locNew != null)
		{
			_currentLocation = locNew;
		}
		
		return _currentLocation;
	}
	
	public VLDate getOtherDate()
	{
		return _otherDate;
	}
	
	public void setOtherDate(VLDate value)
	{
		// Only a different date bumps the version, so setting the same date twice notifies once.
		if (_otherDate.compareTo(value) != 0)
		{
			_otherDate = value;
			ModifyVersion();
		}
	}
	
	public VLDate getCurDate()
	{
		return _curDate;
	}
	
	public boolean isUiRunning()
	{
		return _isUiRunning;
	}
	
	public void setIsUiRunning(boolean value)
	{
		// Plain setter with no version bump.
		_isUiRunning = value;
	}
}
