/*
 * Lazily created singleton that chooses between the network and GPS location providers through a
 * small step machine driven by a one-second VLTimer. StartUpdates puts the machine at step 1. The
 * timer listener then starts the network provider, waits five seconds, and starts GPS only if the
 * network still has no last known location. From then on it keeps GPS running only while the
 * network has none. getCurLocation prefers the network's last known fix and falls back to GPS.
 * Static helpers order two locations by latitude and then longitude, and give great-circle
 * distances in meters.
 */
package com.android.vl.system;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLVersionable;

public class VLLocationManager1 extends VLVersionable
{
	/**
	 * The anonymous timer listener adds itself to this list through its constructor, so this
	 * manager holds a reference to it for as long as the manager lives.
	 */
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();

	/**
	 * Passed to requestLocationUpdates as the minimum time between updates, 30000 ms, and the
	 * minimum movement before a notification, 100 m.
	 */
	static final int _locationUpdatesInterval = 30000;
	static final int _minDistanceForNotifications = 100;
	static final boolean _canUseGpsProvider = true;
	static final boolean _canUseNetworkProvider = true;
	static final long _delayWaitForNetworkProvider = 5000;

	VLTimer _timerEmulation;
	int _emulateMovingInterval = 10000;
	int _checkProvidersInterval = 1000;
	double _emulationMovingStep = 1;


	Location _curLocation;

	static VLLocationManager1 _instance;
	
	boolean _updatesStarted = false;
	public void StartUpdates()
	{
		if (!_updatesStarted)
		{
			_updatesStarted = true;
			_curStep = _stepJustStarted;
		}
	}

	/**
	 * Back to step 0: the timer keeps ticking but leaves the providers alone until StartUpdates.
	 */
	public void StopUpdates()
	{
		if (_updatesStarted)
		{
			_updatesStarted = false;
			_curStep = 0;
			
			if (_providerNetwork != null) _providerNetwork.StopUpdates();
			if (_providerGps != null) _providerGps.StopUpdates();
		}
	}

	
	/*
	 * 1. start provider Network and wait while it starts giving us location info
	 * 2. if not started to give info for _delayWaitForNetworkProvider interval - start provider GPS
	 * 3. if top provider has started to give info - decline the other provider
	 */
	
	static final int _stepJustStarted = 1;
	static final int _stepWaitForNetworkProvider = 2;
	static final int _stepEnd = 3;
	
	long _timeStartWaitForNetworkProvider;
	
	class LocationProviderManager extends VLVersionable implements LocationListener
	{
		public LocationProviderManager(String v_providerStr)
		{
			_providerStr = v_providerStr;
			
			  _locationManager = (LocationManager)VLSystemMediator.getInstance()
				 .getContext()
				 .getSystemService(Context.LOCATION_SERVICE);
		}
		
		Location _curLocation;
 
		String _providerStr = "";
	 
		boolean _updatesStarted = false;
		/**
		 * The flag keeps repeated calls, such as the timer's call on every tick in the final step,
		 * from registering this listener more than once.
		 */
		public void StartUpdates()
		{
			if (!_updatesStarted)
			{
				_updatesStarted = true;
		 
				if (_locationManager != null)
					_locationManager.requestLocationUpdates(_providerStr,
						_locationUpdatesInterval, _minDistanceForNotifications,
						this);
			}
		}
		public void StopUpdates()
		{
			if (_updatesStarted)
			{
				_updatesStarted = false;

				if (_locationManager != null)
					_locationManager.removeUpdates(this);
			}
		}
		
		LocationManager _locationManager;
	 
		@Override
		public void onLocationChanged(Location location) 
		{
			  // Kept until the next getCurLocation call, which replaces it with the provider's
			  // last known location.
			  _curLocation = location;
			  
			  ModifyVersion();
		}
	 
		@Override
		public void onProviderDisabled(String provider) {
			   ModifyVersion();
		}
 
		@Override
		public void onProviderEnabled(String provider) {
			   ModifyVersion();
		}
 
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			   ModifyVersion();
		}

		public Location getCurLocation()
		{
			if (_locationManager == null)
			{
 				
 				return null;
			}
 
			// Each call asks the system again, so the result reflects any provider that updated
			// since the last call, and it is null when the provider has never produced a fix.
			_curLocation = _locationManager
					.getLastKnownLocation(_providerStr);
			
			return _curLocation;
		}
		
		public boolean isLocationServiceAvailable()
		{
			boolean result = false;
			
			if (_locationManager != null)
			{
				Context context = VLSystemMediator.getInstance()
		 				  .getContext();

				// If this setting is null or empty, no provider is allowed, and the method returns
				// false without asking the location manager.
				final String varAllowedProviders = Settings.Secure
						.getString(context.getContentResolver(),
							Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

				// ask the provider only if any location providers are allowed
				if (varAllowedProviders != null
					&& !varAllowedProviders.equals(""))
				{
					result = _locationManager
						.isProviderEnabled(_providerStr);
				}
			}

			
			return result;
		}
	 };
	 
	 LocationProviderManager _providerNetwork = new LocationProviderManager(LocationManager.NETWORK_PROVIDER);
	 LocationProviderManager _providerGps = new LocationProviderManager(LocationManager.GPS_PROVIDER);
	 
	 /**
	  * Built in a field initializer, which runs after _checkProvidersInterval has been set to 1000
	  * only because that field is declared earlier in the class.
	  */
	 VLTimer _timerCheckProviders = new VLTimer(_checkProvidersInterval);
	 
	 /**
	  * 0 means idle; StartUpdates sets 1, and the listener moves it through 2 and 3.
	  */
	 int _curStep = 0;
	 
	 /**
	  * The listener runs once per second while updates are started. An unavailable service sends
	  * the machine back to step 1 with both providers stopped, so it restarts from the network
	  * provider.
	  */
	 VLLocationManager1()
	 {
		_timerCheckProviders.getMsgrTimerEvent().Subscribe(new VLMessageListener(_listenerReferences)
		{
			@Override
			public void OnMessage(VLBinder parBinder, Object parMessage)
			{
				long curTime = SystemClock.elapsedRealtime();
				
				// While updates are stopped, ticks do nothing, so the step stays where StopUpdates
				// left it.
				if (!_updatesStarted) return;
				if (!IsLocationServiceAvailable())
				{
					_curStep = _stepJustStarted;
					
					if (_providerNetwork != null)
						_providerNetwork.StopUpdates();
					if (_providerGps != null)
						_providerGps.StopUpdates();
				}
				else
				{
					if (_curStep == _stepJustStarted)
					{
						if (_providerNetwork != null)
							_providerNetwork.StartUpdates();
						
						_curStep = _stepWaitForNetworkProvider;
						
						_timeStartWaitForNetworkProvider = curTime;
						if (_providerNetwork == null) _timeStartWaitForNetworkProvider += _delayWaitForNetworkProvider;
					}
					else if (_curStep == _stepWaitForNetworkProvider)
					{
						// The wait is over once at least _delayWaitForNetworkProvider ms have
						// passed; for example, with the wait starting at 10000, a tick at 15000
						// gives 15000 - 5000 >= 10000 and moves on.
						if ((curTime - _delayWaitForNetworkProvider) >= _timeStartWaitForNetworkProvider)
						{
							//we are waiting long enough data from network provider
							//if there is no data - the same we should start GPS provider
							if (_providerNetwork == null
									|| _providerNetwork.getCurLocation() == null)
							{
								if (_providerGps != null)
									_providerGps.StartUpdates();
							}
							
							// Step 3 is reached whether or not GPS was started, so a network fix
							// present at that moment leaves GPS off.
							_curStep = _stepEnd;
						}
					}
					else
					{
						//there is data - good - so we can avoid of updating GPS
						if (_providerNetwork != null
								&& _providerNetwork.getCurLocation() != null)
						{
							// Once the network reports a location, GPS is stopped; StopUpdates
							// does nothing if GPS was never started.
							if (_providerGps != null)
								_providerGps.StopUpdates();
						}
						
						//if the network provider gives no data, start GPS updates again
						if (_providerNetwork != null
								&& _providerNetwork.getCurLocation() == null)
						{
							// Runs on every tick while the network has no location, so GPS comes
							// back after a network loss; the flag in StartUpdates turns repeated
							// calls into no-ops.
							if (_providerGps != null)
								_providerGps.StartUpdates();
						}
					}
				}
			}
		});
		
		// Ticks begin at the first getInstance call, but each one returns early until StartUpdates
		// has run.
		_timerCheckProviders.Start();		
	 }

	 public static VLLocationManager1 getInstance()
	 {
		  if (_instance == null) _instance = new VLLocationManager1();
		  return _instance;
	 }
	 
	 public static int CompareLocations(Location v_loc1, Location v_loc2)
	 {
		 int varRet = 0;

		 // Latitude decides first, and longitude only breaks ties; equal coordinates give 0, and
		 // so does a NaN coordinate, because every comparison with it is false.
		 if (v_loc1.getLatitude() > v_loc2.getLatitude()) 
		 {
			 varRet = 1;
		 }
		 else if (v_loc1.getLatitude() < v_loc2.getLatitude()) 
		 {
			 varRet = -1;
		 }
		 else if (v_loc1.getLongitude() > v_loc2.getLongitude()) 
		 {
			 varRet = 1;
		 }
		 else if (v_loc1.getLongitude() < v_loc2.getLongitude()) 
		 {
			 varRet = -1;
		 }
		 
		 return varRet;
	 }	

	 static double toRadian(double val)
	 {
		 return Math.PI * val / 180.0;
	 }
	 
	 /**
	  * все в градусах
	  */
	 public static double GetDistanceBetweenLocations(double lat1, double long1, double lat2, double long2)
	 {
			// For a one-degree change in latitude on one meridian, deltaLat is 0.017453 rad, a =
			// sin²(0.0087266) ≈ 7.615e-5, c ≈ 0.017453, and d ≈ 111195 m.
			double R = 6371000; // meters
		  double deltaLat = toRadian(lat2-lat1);
		  double deltaLon = toRadian(long2-long1);
		  double a = Math.sin(deltaLat/2) * Math.sin(deltaLat/2) +
		          Math.cos(toRadian(lat1)) * Math.cos(toRadian(lat2)) *
		          Math.sin(deltaLon/2) * Math.sin(deltaLon/2);
		  // Rounding can push sqrt(a) slightly above 1, which is outside the domain of asin;
		  // clamping it to 1 caps the result at half the circumference.
		  double c = 2 * Math.asin(Math.min(1,Math.sqrt(a)));
		  double d = R * c;

		  return d;
	 }

	 /**
	  * все в градусах
	  */
	 public static float GetDistanceBetweenLocations(float lat1, float long1, float lat2, float long2)
	 {
		 return (float) GetDistanceBetweenLocations(
				 (double)lat1, (double)long1, (double)lat2, (double)long2); 
	 }
	 
	 
		public static double GetDistanceBetweenLocations(Location curLocation, Location destLocation) 
		{
			  // The destination is passed first, but the haversine result does not depend on which
			  // point comes first.
			  double distanceToDest = GetDistanceBetweenLocations(
					  destLocation.getLatitude(), destLocation.getLongitude(),
					  curLocation.getLatitude(), curLocation.getLongitude()); 
			  
			  return distanceToDest;
		  }
	 
		public Location getCurLocation()
		{
			Location result = null;
			
			// The GPS fix is read only when the network has none, so a stale network fix still
			// wins over a fresher GPS fix.
			if (_providerNetwork != null) result = _providerNetwork.getCurLocation();
			
			if (result == null && _providerGps != null) result = _providerGps.getCurLocation();

			_curLocation = result;
			
			return _curLocation;
		}
		
		public boolean IsLocationServiceAvailable()
		{
			// True if either provider reports itself enabled; the timer listener stops both
			// providers when this is false.
			return (_providerNetwork != null && _providerNetwork.isLocationServiceAvailable())
					|| (_providerGps != null && _providerGps.isLocationServiceAvailable());
		}
 }
