/*
 * Tracks device location through Android's LocationManager for up to three providers (gps,
 * network, passive) chosen at construction, and offers haversine distance helpers. StartUpdates
 * registers one continuous listener per usable provider, and every callback on those listeners
 * calls ModifyVersion inherited from VLVersionable; the fixes themselves are not stored.
 * getLastBestLocation reads the providers' last known fixes and can fire a one-shot request, and
 * getCurLocation wraps it with fixed limits only while continuous updates run. Provider
 * availability is cached in flags refreshed by the constructor, StartUpdates and StopUpdates.
 */
package com.android.vl.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.android.vl.logic.VLVersionable;

import java.util.List;

public class VLLocationManager2 extends VLVersionable {

	private final LocationManager _locationManager;
	
	/**
	 * Whether the provider was enabled in system settings at the last updateLocationDeviceStatus
	 * call; these flags are not live.
	 */
	private boolean _gpsAvailable;
	private boolean _networkAvailable;
	private boolean _passiveAvailable;
	/**
	 * True only while this class holds a continuous registration on that provider; StopUpdates
	 * uses these flags to remove only what StartUpdates added.
	 */
	private boolean _gpsUpdatesEnabled;
	private boolean _networkUpdatesEnabled;
	private boolean _passiveUpdatesEnabled;
	/**
	 * Which providers the caller allows; fixed at construction, and getInstance allows all three.
	 */
	private final boolean _useGps;
	private final boolean _useNetwork;
	private final boolean _usePassive;
	private final Context _context;
	
	/**
	 * Shared type for the three continuous listeners; every callback, whatever its arguments, only
	 * calls ModifyVersion.
	 */
	protected class VLLocationListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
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
		
	}
	
	/**
	 * One listener object per provider, so removeUpdates can drop a single provider's registration
	 * without touching the others.
	 */
	VLLocationListener _gpsListener = new VLLocationListener();
	VLLocationListener _networkListener = new VLLocationListener();
	VLLocationListener _passiveListener = new VLLocationListener();
	
	private static VLLocationManager2 _instance;
	
	/**
	 * Lazily builds the shared instance with all providers allowed. VLSystemMediator.Initialize
	 * must have run first, otherwise the context is null and the constructor's getSystemService
	 * call throws NullPointerException.
	 */
	public static VLLocationManager2 getInstance(){
		if (_instance==null){
    		Context context = VLSystemMediator.getInstance().getContext();
    		_instance = new VLLocationManager2(context,true,true,true);
    	}
    	return _instance;
	}
	
	/**
	 * Makes repeated StartUpdates or StopUpdates calls do nothing until the other one has run.
	 */
	private boolean _updatesStarted = false;
	
	public void StartUpdates(){
		if (!_updatesStarted){
			_updatesStarted = true;
			// Availability is refreshed first, so a provider enabled since construction is picked
			// up.
			updateLocationDeviceStatus();
			if (_useGps){
				if (_gpsAvailable){
					// Minimum interval is 10000 ms for gps and 1000 ms for network and passive,
					// with minimum distance 0 so movement never filters fixes. This overload
					// delivers callbacks on the calling thread's Looper.
					_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, _gpsListener);
					_gpsUpdatesEnabled = true;
					Log.v(getClass().getCanonicalName(),"Enabled gps location updates");
				}else{
					Log.v(getClass().getCanonicalName(),"Couldn't enable gps location updates, not available");
				}
			}
			if (_useNetwork){
				if (_networkAvailable){
					_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, _networkListener);
					_networkUpdatesEnabled = true;
					Log.v(getClass().getCanonicalName(),"Enabled network location updates");
				}else{
					Log.v(getClass().getCanonicalName(),"Couldn't enable network location updates, not available");
				}
			}
			if (_usePassive){
				if (_passiveAvailable){
					_locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, _passiveListener);
					_passiveUpdatesEnabled = true;
					Log.v(getClass().getCanonicalName(),"Enabled passive location updates");
				}else{
					Log.v(getClass().getCanonicalName(),"Couldn't enable passive location updates, not available");
				}
			}
		}
	}
	
	/**
	 * Only providers that were actually registered are removed, with any single or best-location
	 * request still waiting for a fix. Availability is refreshed afterwards so
	 * IsLocationServiceAvailable reflects the current settings.
	 */
	public void StopUpdates(){
		if (_updatesStarted){
			_updatesStarted = false;
			if(_gpsUpdatesEnabled){
				_locationManager.removeUpdates(_gpsListener);
				_gpsUpdatesEnabled = false;
				Log.v(getClass().getCanonicalName(),"Disabled gps updates");
			}
			if(_networkUpdatesEnabled){
				_locationManager.removeUpdates(_networkListener);
				_networkUpdatesEnabled = false;
				Log.v(getClass().getCanonicalName(),"Disabled network updates");
			}
			if(_passiveUpdatesEnabled){
				_locationManager.removeUpdates(_passiveListener);
				_passiveUpdatesEnabled = false;
				Log.v(getClass().getCanonicalName(),"Disabled passive updates");
			}
			_locationManager.removeUpdates(_singleUpdateListener);
			_locationManager.removeUpdates(_bestLocationListener);
			updateLocationDeviceStatus();
		}
	}
	
	/**
	 * Zero minimum time and distance, so the first fix the chosen provider produces ends the
	 * request.
	 */
	public void requestSingleUpdate(){
		requestSingleUpdate(0, 0);
	}
	
	/**
	 * GPS is preferred; network is used only when GPS is not used or not available. With neither,
	 * nothing is requested and nothing is logged. The listener removes itself on the first fix, so
	 * this yields one location; StopUpdates removes it while it still waits.
	 */
	public void requestSingleUpdate(long minTime,float minDistance){
		if (_useGps && _gpsAvailable){
			_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, _singleUpdateListener);
			Log.v(getClass().getCanonicalName(),"Started single gps location update");
		}else if(_useNetwork && _networkAvailable){
			_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, _singleUpdateListener);
			Log.v(getClass().getCanonicalName(),"Started single network location update");
		}
	}
	
	
    /**
     * One-shot listener for getLastBestLocation's refresh request: it logs the first fix and
     * unregisters itself, and the fix is not handed back to any caller.
     */
    private final LocationListener _bestLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			Log.v(getClass().getCanonicalName(),"Received getLastBestLocation update: "+location);
			_locationManager.removeUpdates(_bestLocationListener);
		}
	};
	
    private final LocationListener _singleUpdateListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			if (_gpsAvailable){
				Log.v(getClass().getCanonicalName(),"Received single gps location update: "+location);
			}else{
				Log.v(getClass().getCanonicalName(),"Received single network location update: "+location);
			}
			_locationManager.removeUpdates(_singleUpdateListener);
		}
	};
    
    private final BroadcastReceiver _locProviderDisabledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, false)) {
            }
        }
    };
    
    protected LocationListener _bestInactiveLocationProviderListener =
            new LocationListener() {
        public void onLocationChanged(Location l) {
        }

        public void onProviderDisabled(String provider) {
        	Log.v(getClass().getCanonicalName(), "Provider disabled: " + provider);
        }

        public void onProviderEnabled(String provider) {
        	Log.v(getClass().getCanonicalName(), "Provider enabled: " + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
	
	public VLLocationManager2(Context context,boolean useGps,boolean useNetwork,boolean usePassive){
		_context = context;
		_useGps	= useGps;
		_useNetwork = useNetwork;
		_usePassive = usePassive;
		_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		updateLocationDeviceStatus();
	}
	
	/**
	 * Chooses among every provider's last known fix. A fix newer than minTime replaces the current
	 * choice only with a smaller accuracy radius; an older fix is kept only while no newer one has
	 * been seen, and then the most recent older one wins. Example with minTime = now-120000: A at
	 * now-60000 with accuracy 20 is taken by the first branch; B at now-300000 with accuracy 5 is
	 * then ignored because bestAccuracy is no longer MAX_VALUE. Returns null when no provider has
	 * a fix.
	 */
	public Location getLastBestLocation(long minTime,float minDistance,boolean updateIfNeeded) {
	    Log.v(getClass().getCanonicalName(),"getLastBestLocation minDist: "+minDistance+" minTime: "+minTime);
		Location bestResult = null;
	    // MAX_VALUE marks that no fresh fix has been chosen yet; the second branch below relies on
	    // it.
	    float bestAccuracy = Float.MAX_VALUE;
	    long bestTime = Long.MIN_VALUE;
	    
	
	    	// Every provider the system knows, including disabled ones and ones not allowed by the
	    	// use flags.
	    	List<String> matchingProviders = _locationManager.getAllProviders();
	        for (String provider: matchingProviders) {
	            Location location = _locationManager.getLastKnownLocation(provider);
	            if (location != null) {
	                float accuracy = location.getAccuracy();
	                long time = location.getTime();
	                
	                // A fix timed exactly at minTime matches neither branch and is skipped.
	                if (time>minTime && accuracy < bestAccuracy) {
	                    bestResult = location;
	                    bestAccuracy = accuracy;
	                    bestTime = time;
	                }else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime){
	                	bestResult = location;
	                	bestTime = time;
	                }
	            }
	        }
	    
	
	    // minDistance is compared with the accuracy radius, not with a distance moved. In the
	    // example bestTime is recent but 20 > 8, so a request is made when updateIfNeeded is set;
	    // with no fix at all bestTime stays MIN_VALUE and the time test alone triggers it.
	    if (updateIfNeeded && (bestTime < minTime || bestAccuracy > minDistance)) {
	    	Log.v(getClass().getCanonicalName(),"Best result is beyond limits, requesting a location update.");
	        if (_useGps && _gpsAvailable) {
	            // Callbacks run on the main thread's Looper, unlike the registrations made in
	            // StartUpdates; gps is preferred over network as in requestSingleUpdate.
	            _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f,
	            		_bestLocationListener, _context.getMainLooper());
	        } else if(_useNetwork && _networkAvailable) {
	        	_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f,
	            		_bestLocationListener, _context.getMainLooper());
	        }
	    }
	    return bestResult;
	}
	
	private void updateLocationDeviceStatus(){
		boolean gpsAvailable = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkAvailable = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean passiveAvailable = _locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
		_gpsAvailable = gpsAvailable;
		_networkAvailable = networkAvailable;
		_passiveAvailable = passiveAvailable;
		
		Log.v(getClass().getCanonicalName(),"Update location device status. gps: "+_gpsAvailable+" -- network: "+_networkAvailable+" -- passive: "+_passiveAvailable);
	}
	
	public boolean IsLocationServiceAvailable(){
		// Reads the cached flags, so a settings change is seen only after construction,
		// StartUpdates or StopUpdates refreshes them.
		return _gpsAvailable || _networkAvailable || _passiveAvailable;
	}
	
	public Location getCurLocation(){
		// Returns null unless a provider was available at the last refresh and a continuous
		// registration from StartUpdates is still active.
		if (IsLocationServiceAvailable() && (_gpsUpdatesEnabled || _networkUpdatesEnabled || _passiveUpdatesEnabled)){
			// Prefers fixes from the last two minutes (2*60*1000 ms) and falls back to the newest
			// older one; with updateIfNeeded false, the 8 only feeds the refresh test that is
			// skipped.
			return getLastBestLocation((System.currentTimeMillis()-2 * 60 * 1000), 8L, false);
		}else{
			return null;
		}
	}
	
	// Orders by latitude first, then by longitude
	public static int CompareLocations(Location loc1,Location loc2){
		if(loc1.getLatitude() > loc2.getLatitude()){
			return 1;
		}else if (loc1.getLatitude() < loc2.getLatitude()){
			return -1;
		}else if (loc1.getLongitude() > loc2.getLongitude()){
			return 1;
		}else if (loc1.getLongitude() < loc2.getLongitude()){
			return -1;
		}else {
			// Zero only when both latitude and longitude match exactly.
			return 0;
		}
	}
	
	/**
	 * Degrees to radians, e.g. 180 gives Math.PI.
	 */
	static double toRadian(double deg) {
		return Math.PI*deg/180;
	}
	
	/**
	 * Great-circle distance in metres by the haversine formula on a sphere of radius 6371000 m.
	 * Example: (0,0) to (0,1) gives dLon = 0.0174533, a = 7.615e-5, c = 0.0174533 and about 111195
	 * m.
	 */
	public static double GetDistanceBetweenLocations(double latitudeA,double longitudeA,double latitudeB,double longitudeB){
		double R = 6371000; // metres
		double dLat = toRadian(latitudeB-latitudeA);
		double dLon = toRadian(longitudeB-longitudeA);
		
		double a =
		         Math.sin(dLat/2) * Math.sin(dLat/2) +
		         Math.cos(toRadian(latitudeA)) * Math.cos(toRadian(latitudeB)) *
		         Math.sin(dLon/2) * Math.sin(dLon/2);
		       // Math.min keeps the asin argument at most 1 when rounding pushes sqrt(a) just
		       // above it, which would otherwise give NaN.
		       double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
		       double d = R * c;
		       return d;
	} 
	
	/**
	 * Widens to double for the calculation and narrows only the final result.
	 */
	public static float GetDistanceBetweenLocations(float latitudeA,float longitudeA,float latitudeB,float longitudeB){
		return (float) GetDistanceBetweenLocations((double)latitudeA, (double)longitudeA, (double)latitudeB, (double)longitudeB);
	} 
	
	public static double GetDistanceBetweenLocations(Location loc1,Location loc2){
		// loc2 is passed as point A and loc1 as point B; the result is the same either way since
		// the formula is symmetric.
		double latitudeA = loc2.getLatitude();
		double longitudeA = loc2.getLongitude();
		double latitudeB = loc1.getLatitude();
		double longitudeB = loc1.getLongitude();
		return GetDistanceBetweenLocations(latitudeA, longitudeA, latitudeB, longitudeB);
	} 
	
}
