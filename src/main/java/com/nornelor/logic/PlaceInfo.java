/*
 * Describes one place, either the device's current location or a stored city, and works out its
 * local time and its Sabbath begin and end times from sunset. Each instance subscribes to
 * ApiMediator and bumps its own version on every change there. Local time is ApiMediator's current
 * date shifted by the place's time-zone offset. The coming Friday or Saturday is found by stepping
 * one day at a time, and its sunset comes from VLSunsetCalculator using the place's coordinates
 * and offset. When that sunset has already passed, the next week's date is used instead. Places
 * sort by city, and on a tie the current location comes first.
 */
package com.nornelor.logic;

import android.location.Location;

import com.android.vl.common.VLDate;
import com.android.vl.logic.VLBinder;
import com.android.vl.logic.VLMessageListener;
import com.android.vl.logic.VLVersionable;
import com.android.vl.utilities.VLSunsetCalculator;
import com.nornelor.data.CityInfo;

import java.util.TimeZone;

public class PlaceInfo extends VLVersionable implements Comparable<PlaceInfo>
{
	//--------------------------------------------------------------------------------
	// Variables
	VLMessageListener.References _listenerReferences = new VLMessageListener.References();
	/**
	 * When true, the coordinates and time zone come from the device rather than _cityInfo.
	 */
	boolean _isCurrentLocationType;
	CityInfo _cityInfo;
	
	//--------------------------------------------------------------------------------
	// Constructor 
	public PlaceInfo()
	{
		// Starts with an empty CityInfo, so getCityInfo is non-null until setCityInfo stores
		// something else.
		_cityInfo = new CityInfo();
		
		ApiMediator.getInstance().getMsgrVersionChanged().Subscribe(new VLMessageListener(_listenerReferences)
		{
			public void OnMessage(VLBinder sender, Object args)
			{
				ModifyVersion();
			}
		});
	}
	
	//--------------------------------------------------------------------------------
	// Compare
	public int compareTo(PlaceInfo another)
	{
		int res = getCityInfo().compareTo(another.getCityInfo());
		if (res == 0)
		{
			boolean curLocType1 = isCurrentLocationType();
			boolean curLocType2 = another.isCurrentLocationType();
			// Ties on city are broken by location type: the current location comes first.
			if (curLocType1 != curLocType2)
				res = curLocType1 ? -1 : 1;
			else 
				res = 0;
		}
		
		return res;
	}
	
	//--------------------------------------------------------------------------------
	// Properties
	public boolean isCurrentLocationType()
	{
		return _isCurrentLocationType;
	}

	public void setIsCurrentLocationType(boolean value)
	{
		if (_isCurrentLocationType != value)
		{
			_isCurrentLocationType = value;
			ModifyVersion();
		}
	}

	public CityInfo getCityInfo()
	{
		return _cityInfo;
	}

	public void setCityInfo(CityInfo cityInfo)
	{
		// Compares references, so an equal but distinct CityInfo still bumps the version.
		if (_cityInfo != cityInfo)
		{
			_cityInfo = cityInfo;
			ModifyVersion();
		}
	}
	
	public boolean isLocationAvailable()
	{
		// Only the current-location type depends on a fix; a city place always reports itself
		// available.
		boolean res = true;
		
		if (_isCurrentLocationType)
		{
			Location loc = ApiMediator.getInstance().getCurLocation();
			if (loc == null)
				res = false;
		}
		
		return res;
	}

	public String toRowItemString()
	{
		String res = _isCurrentLocationType ?
				"Current Location" :
				_cityInfo.toRowItemString();
		return res;
	}
	
	//--------------------------------------------------------------------------------
	public VLDate getLocalDate()
	{
		VLDate curDate = ApiMediator.getInstance().getCurDate();
		int offsetMins = getTimeZoneOffsetMinutes();
		// Adds the offset in ticks; at +120 minutes that is 120 * 60 * 10^7 = 72,000,000,000
		// ticks, so the current date is treated as UTC.
		VLDate locDate = new VLDate( curDate.getTicks() + offsetMins * 60 * 10000000L );
		return locDate;
	}

	public VLDate getFridayLocalDate(boolean forNextWeek)
	{
		VLDate result;
		
		VLDate curLocDate = getLocalDate();
		
		// step forward day by day until Friday (5)
		result = curLocDate;
		int iters = 0;
		// Capped at 8 steps so the loop always ends; starting from Tuesday (2) it takes 3 steps,
		// and on a Friday it takes none and returns today.
		while( result.getDayOfWeek() != 5 && iters < 8)
		{
			++iters;
			result = new VLDate(result.getTicks() + 10000000L * 3600L * 24L);
		}
		
		if (forNextWeek)
		{
			// Seven one-day steps move the result to the following week's Friday.
			for (int i = 0; i < 7; i++)
				result = new VLDate(result.getTicks() + 10000000L * 3600L * 24L);
		}
		
		int year = result.getYear();
		int month = result.getMonth();
		int day = result.getDay();
		// Rebuilding from year, month and day drops the time of day, leaving midnight.
		result = new VLDate(year, month, day);
		return result;
	}
	
	//--------------------------------------------------------------------------------
	public VLDate getSaturdayLocalDate(boolean forNextWeek)
	{
		VLDate result;
		
		VLDate curLocDate = getLocalDate();
		
		result = curLocDate;
		int iters = 0;
		// step forward day by day until Saturday (6)
		while( result.getDayOfWeek() != 6 && iters < 8)
		{
			++iters;
			result = new VLDate(result.getTicks() + 10000000L * 3600L * 24L);
		}
		
		if (forNextWeek)
		{
			// Seven one-day steps move the result to the following week's Saturday.
			for (int i = 0; i < 7; i++)
				result = new VLDate(result.getTicks() + 10000000L * 3600L * 24L);
		}

		result = new VLDate( result.getYear(), result.getMonth(), result.getDay() );
		return result;
	}
	
	//--------------------------------------------------------------------------------
	public int getTimeZoneOffsetMinutes()
	{
		int res;
		
		VLDate curDate = ApiMediator.getInstance().getCurDate();
		
		// The current location uses the device's zone, while a city uses its named zone; both give
		// the offset at the current instant, daylight saving included.
		if (_isCurrentLocationType)
		{
			TimeZone timeZone = TimeZone.getDefault();
			
			int ms = timeZone.getOffset(curDate.getMilliSecondsSince1970());
			// Integer division by 60000: for example, 19,800,000 ms becomes 330 minutes, which is
			// UTC+5:30.
			res = ms / 60000;
		}
		else
		{
			// When no zone is returned, the stored fixed offset of the city is used.
			TimeZone timeZone = TimeZone.getTimeZone(_cityInfo.TimeZoneName);
			if (timeZone != null)
			{
				int ms = timeZone.getOffset(curDate.getMilliSecondsSince1970());
				
				res = ms / 60000;
			}
			else
			{
				res = _cityInfo.TimeZoneOffsetMinutes;
			}
		}
		
		return res;
	}
	
	//--------------------------------------------------------------------------------
	public double GetSunriseHour(VLDate locDate)
	{
		double result;
		
		float lat = 0.0F;
		float lon = 0.0F;
		// Without a fix, the current location falls back to latitude and longitude 0,0.
		if (_isCurrentLocationType)
		{
			Location loc = ApiMediator.getInstance().getCurLocation();
			if (loc != null) { lat = (float)loc.getLatitude(); lon = (float)loc.getLongitude(); }
		}
		else
		{
			lat = _cityInfo.Latitude;
			lon = _cityInfo.Longitude;
		}
		
		// Converts minutes to hours: for example, 330 becomes 5.5.
		double offsetH = getTimeZoneOffsetMinutes() / 60.0;
		result = VLSunsetCalculator.getHourOfSunrise(locDate, lat, lon, offsetH);
		
		return result;
	}
	
	public double GetSunsetHour(VLDate locDate)
	{
		double result;
		
		float lat = 0.0F;
		float lon = 0.0F;
		if (_isCurrentLocationType)
		{
			Location loc = ApiMediator.getInstance().getCurLocation();
			if (loc != null) { lat = (float)loc.getLatitude(); lon = (float)loc.getLongitude(); }
		}
		else
		{
			lat = _cityInfo.Latitude;
			lon = _cityInfo.Longitude;
		}
		
		double offsetH = getTimeZoneOffsetMinutes() / 60.0;
		result = VLSunsetCalculator.getHourOfSunset(locDate, lat, lon, offsetH);
		
		return result;
	}
	
	//--------------------------------------------------------------------------------
	
	public VLDate GetSabbathBeginDateTime()
	{
		VLDate locDate = getLocalDate();
		
		VLDate dateSab = getFridayLocalDate(false);
		VLDate sabDateTime = null;
		// At most two passes: this week's Friday, then next week's Friday if that sunset is
		// already behind the local time.
		for ( int i = 0; i < 2; i++ )
		{
			int year = dateSab.getYear();
			int month = dateSab.getMonth();
			int day = dateSab.getDay();
			
			double fHourSun = GetSunsetHour( dateSab );
			
			// The fractional sunset hour is split into clock parts. For example, 18.76 becomes
			// 18:45:36.
			int hoursSun = (int)fHourSun;
			int minsSun = (int)( ( fHourSun - hoursSun ) * 60 );
			int secsSun = (int)( ( ( fHourSun - hoursSun ) - (double)minsSun / 60 ) * 3600 );
			
			// datetime of the coming Sabbath sunset
			sabDateTime = new VLDate ( year, month, day, hoursSun, minsSun, secsSun );
			
			// if already passed - get datetime for the next friday
			if ( sabDateTime.compareTo(locDate) < 0 && i == 0 )
			{
				// For example, on a Friday at 20:00 with sunset at 19:30, this Friday has passed,
				// so next Friday is used.
				dateSab = getFridayLocalDate(true);
			}
			else	// found!
				break;
		}
		
		// The result is the place's local wall time, not UTC.
		return sabDateTime;
	}

	//--------------------------------------------------------------------------------
	
	public VLDate GetSabbathEndDateTime()
	{
		VLDate locDate = getLocalDate();
		
		// Works like GetSabbathBeginDateTime but uses the Saturday sunset, so on a Saturday after
		// sunset the following Saturday is returned.
		VLDate dateSab = getSaturdayLocalDate(false);
		VLDate sabDateTime = null;
		
		for (int i = 0; i < 2; ++i)
		{
			int year = dateSab.getYear();
			int month = dateSab.getMonth();
			int day = dateSab.getDay();
			
			double fHourSun = GetSunsetHour(dateSab);
			
			int hoursSun = (int)fHourSun;
			int minsSun = (int)( ( fHourSun - hoursSun ) * 60 );
			int secsSun = (int)( ( ( fHourSun - hoursSun ) - (double)minsSun / 60 ) * 3600 );
			sabDateTime = new VLDate ( year, month, day, hoursSun, minsSun, secsSun );
			
			if ( sabDateTime.compareTo(locDate) < 0 && i == 0 )
			{
				dateSab = getSaturdayLocalDate(true);
			}
			else	// found!
				break;
		}
		
		return sabDateTime;
	}
}
