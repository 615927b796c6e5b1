/*
 * Finds the city nearest to given coordinates on a background thread and publishes the result.
 * SetCoords ignores moves within _minBounds degrees, cancels any search still running, and submits
 * a new one. The worker stores its result and then sets the volatile _searchCompleted. A 1-second
 * timer calls CheckCityFound, which adopts the result, saves coordinates and names through
 * DbManager, and bumps the version. Saved state is loaded after construction via a posted
 * Runnable.
 */
package com.nornelor.logic;

import android.location.Location;
import android.os.Handler;

import com.android.vl.common.VLReference;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLVersionable;
import com.android.vl.system.VLTimer;
import com.nornelor.data.CitiesDataProvider;
import com.nornelor.data.CityInfo;
import com.nornelor.data.DbManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NearestCitySearcher extends VLVersionable
{
	//--------------------------------------------------------------------------------
	// Variables
	
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	/**
	 * Set both by the constructor and by getInstance; created lazily with no locking.
	 */
	static NearestCitySearcher _instance = null;

	//--------------------------------------------------------------------------------
	ExecutorService _executor;
	/**
	 * True from submitting a search until its result is adopted or it is cancelled.
	 */
	boolean _searching = false;
	/**
	 * Coordinates of the last accepted request; they are 0,0 until Load or SetCoords sets them.
	 */
	double _latitude = 0.0, _longitude = 0.0;
	
	CityInfo _cityInfo;
	CityInfo _newCityInfo;
	/**
	 * About 0.009 degrees, roughly 1 km of latitude; smaller moves start no new search.
	 */
	final double _minBounds = 0.009000000000000001;
	VLReference<Boolean> _canceled = new VLReference<Boolean>(false);
	/**
	 * Volatile because the worker thread sets it and the timer callback reads it.
	 */
	volatile boolean _searchCompleted;
	
	VLTimer _timer;
	
	//--------------------------------------------------------------------------------
	// Constructor 
	NearestCitySearcher()
	{
		_instance = this;
		
		// Polls every second for a finished search.
		_timer = new VLTimer(1000);
		_timer.getMsgrTimerEvent().Subscribe(new VLMessageListener(_listenerReferences)
		{
			public void OnMessage(VLBinder sender, Object args)
			{
				CheckCityFound();
			}
		});
		_timer.Start();
		
		// Loading is deferred to a later pass of the current thread's message loop; until then
		// _cityInfo is null and the coordinates are 0,0.
		new Handler().post(new Runnable() {
			@Override
			public void run()
			{
				Load();
			}
		});
	}
	
	//--------------------------------------------------------------------------------
	// Get instance

	public static NearestCitySearcher getInstance()
	{
		if (_instance == null)
			_instance = new NearestCitySearcher();
		return _instance;
	}
	
	//--------------------------------------------------------------------------------
	
	void Save()
	{
		CityInfo info = new CityInfo();
		// Coordinates are narrowed to float; city names are copied only when a city is known.
		info.Latitude = (float) _latitude;
		info.Longitude = (float) _longitude;
		if (_cityInfo != null)
		{
			info.CityText = _cityInfo.CityText;
			info.RegionText = _cityInfo.RegionText;
			info.CountryText = _cityInfo.CountryText;
		}
		
		DbManager.getInstance().SetCurLocation(info);
	}
	
	void Load()
	{
		CityInfo info = DbManager.getInstance().GetCurLocation();
		
		// After Load, _cityInfo is never null, but its names stay at their defaults when nothing
		// was saved.
		_cityInfo = new CityInfo();
		if (info != null)
		{
			_latitude = info.Latitude;
			_longitude = info.Longitude;
			
			_cityInfo.CityText = info.CityText;
			_cityInfo.RegionText = info.RegionText;
			_cityInfo.CountryText = info.CountryText;
		}
	}
	
	//--------------------------------------------------------------------------------

	void CheckCityFound()
	{
		// Both flags are needed: _searching alone is set before any result exists, and the worker
		// sets _searchCompleted.
		if (_searching && _searchCompleted)
		{
			_cityInfo = _newCityInfo;
			_searching = false;
			Save();
			
			ModifyVersion();
		}
	}
	
	//--------------------------------------------------------------------------------
	// Properties
	public boolean IsSearching()
	{
		return _searching;
	}
	
	public void SetCoords (double lat, double lon)
	{
		// Adopts a result that has already finished first, so the cancel below does not throw it
		// away.
		CheckCityFound();
		
		double lat_diff = Math.abs(_latitude - lat);
		double lon_diff = Math.abs(_longitude - lon);

		// Moving from 51.500 to 51.505 (a difference of 0.005) is ignored; moving to 51.510 (a
		// difference of 0.010) starts a search.
		if (lat_diff <= _minBounds && lon_diff <= _minBounds)
			return;
		
		if (_searching)
		{
			_canceled.set(true);
			_executor.shutdown();
			try
			{
				// Blocks the caller until the cancelled worker ends, for up to 1 s. It drops its
				// result once FindNearestCity returns.
				_executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			
			// Dropping the shut-down pool makes the check below create a fresh one.
			_executor = null;
			_searching = false;
		}
		
		_latitude = lat;
		_longitude = lon;
		
		if (_executor == null)
		{
			_executor = Executors
					.newFixedThreadPool(2);
		}
		
		// Each search has its own flag, so one that outlives the wait still sees its cancel.
		_canceled = new VLReference<Boolean>(false);
		final VLReference<Boolean> canceled = _canceled;
		_searching = true;
		// Clearing the previous result means CheckCityFound only ever adopts this search's city.
		_newCityInfo = null;
		_searchCompleted = false;
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// The loop runs at most once; each exit is a break or a cancel.
				while (!canceled.get())
				{
					Location loc = new Location("");
					loc.setLatitude(_latitude);
					loc.setLongitude(_longitude);
					// The flag is passed in so the search itself can stop early when cancelled.
					CityInfo cityInfo = CitiesDataProvider.getInstance().FindNearestCity(loc, canceled);
					
					if (canceled.get())
						break;
					
					// The city is written before the volatile flag, so a thread that sees
					// _searchCompleted as true also sees this city.
					_newCityInfo = cityInfo;
					_searchCompleted = true;
					break;
				}
			}
		};
		
		_executor.submit(runnable);
		
		// Bumping the version lets observers see IsSearching turn true.
		ModifyVersion();
	}
	
	public CityInfo getCityInfo()
	{
		return _cityInfo;
	}
}
