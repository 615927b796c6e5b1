/*
 * Computes the local clock hour of sunrise or sunset for a date and position using approximate
 * solar-position formulas. Calculate carries the whole chain: approximate time, the sun's mean
 * anomaly, true longitude, right ascension, declination and hour angle, then local mean time. It
 * then applies the caller's time-zone offset. The public getters only pick the event and its
 * zenith, two of them reading coordinates from a Location.
 */
package com.android.vl.utilities;

import android.location.Location;

import com.android.vl.common.VLDate;

public class VLSunsetCalculator
{
    /**
     * Zenith values are thousandths of a degree, since Calculate divides by 1000: 90730 becomes
     * 90.73 degrees.
     */
    final static int kZenithForSunrise1 = 90730;
    final static int kZenithForSunset1 = 90940;
    final static int kZenithForSunriseAndSunset = 90500;
    final static int kZenithForCivilTwilight = 96000;
    final static int kZenithForAstronomicalTwilight = 10800;
    final static int kZenithForNauticalTwilight = 102000;
        
    
    static double Deg2Rad(double deg)
    {
        return (deg * Math.PI) / 180;
    }

    static double Rad2Deg(double rad)
    {
        return (rad * 180) / Math.PI;
    }

    /**
     * Wraps value into [a1, a2) by adding or subtracting the span: 370 in [0, 360) gives 10, and
     * -30 in [0, 24) gives 18. Expects a finite value; NaN fails both tests and comes back
     * unchanged.
     */
    static double FixValue(double value, double a1, double a2)
    {
        while (value<a1) 
        { 
            value += ((a2)-(a1)); 
        }
        while (value>=a2) 
        { 
            value -= ((a2)-(a1)); 
        }
        return value; 
    }

    /**
     * sunrise_or_sunset is 0 for sunrise and anything else for sunset. The result is a fractional
     * hour in [0, 24), 6.5 meaning 06:30, or NaN when the sun never reaches the zenith that day.
     */
    static double 
    Calculate(
              VLDate date,
              double latitude,
              double longitude, 
              int sunrise_or_sunset, 
              double zenith, 
              double utcOffset
              )
    {

        double 
        lng_hour, 
        t, 
        M, 
        RAquadrant, 
        RA, 
        sinDec, 
        cosDec, 
        L, 
        Lquadrant, 
        cosH, 
        H, 
        T, 
        UT;    

        // calculate the day of the year
        int dayOfYear = date.getDayOfYear();
        // lng_hour turns degrees into hours at 15 per hour, and t adds to N the fraction for 06:00
        // or 18:00 local time: longitude 30 gives lng_hour 2 and a sunrise t of N + 4/24.
        int N = dayOfYear + 1;

        // convert the longitude to hour (longitude is in degrees)
        lng_hour = longitude / 15.0;

        // calculate the approximate time
        
        if (0 == sunrise_or_sunset)
        {
            // sunrise
            t = N + ((6.0 - lng_hour) / 24.0);
        }
        else
        {
            // sunset
            t = N + ((18.0 - lng_hour) / 24.0);
        }
       
        // Sun's mean anomaly
        M = (0.9856 * t) - 3.289;

       // Sun's true longitude
        L = M + 1.916 * Math.sin(Deg2Rad(M)) + 0.020 * Math.sin(Deg2Rad(2 * M)) + 282.634;
        L = FixValue(L, 0, 360);


       // Sun's right ascension
       RA = Rad2Deg(Math.atan(0.91764 * Math.tan(Deg2Rad(L))));
       RA = FixValue(RA, 0, 360);

       // right ascension value needs to be in the same quadrant as L
       Lquadrant = (Math.floor(L / 90 )) * 90;
       // atan only yields -90 to 90 degrees, so RA is shifted into L's quadrant: L = 100 gives
       // -79.1, wrapped to 280.9, then moved by 90 - 270 to 100.9.
       RAquadrant = (Math.floor(RA / 90)) * 90;
       RA = RA + (Lquadrant - RAquadrant);

       // right ascension value needs to be converted into hours
       RA = RA / 15;


       // Sun's Declination
       sinDec = 0.39782 * Math.sin(Deg2Rad(L));
       cosDec = Math.cos(Math.asin(sinDec));

       // Sun's local hour angle
       cosH = (Math.cos(Deg2Rad(zenith/1000.0)) - (sinDec * Math.sin(Deg2Rad(latitude)))) / (cosDec * Math.cos(Deg2Rad(latitude)));

       // finish calculating H and convert into hours
       if (0 == sunrise_or_sunset)
       {
           // If |cosH| exceeds 1, Math.acos yields NaN and so does the result. Sunrise takes 360
           // minus the angle, placing the hour angle on the morning side.
           H = 360 - Rad2Deg(Math.acos(cosH));
       }
       else
       {  
           H = Rad2Deg(Math.acos(cosH));
       }
       H = H / 15;

       // calculate local mean time of rising/setting
       T = H + RA - (0.06571 * t) - 6.622;

       // adjust back to UTC
       UT = T - lng_hour;
       // Adds the zone offset in hours, then wraps into [0, 24): 23 + 3 gives 2.
       UT = FixValue(UT + utcOffset, 0, 24);  
       
       return UT;
    }
   

    public static double 
    getHourOfSunrise(
                     VLDate date, 
                     double latitude, 
                     double longitude, 
                     double timeZoneInH
                     )
    {
        double res = Calculate(date, latitude, longitude, 0, kZenithForSunrise1, timeZoneInH);
        return res;
    }
    
    public static double 
    getHourOfSunrise(
                     VLDate date, 
                     Location loc, 
                     double timeZoneInH
                     )
    {
        double res = Calculate(date, loc.getLatitude(), loc.getLongitude(), 0, kZenithForSunrise1, timeZoneInH);
        return res;
    }
    
    public static double 
    getHourOfSunset(
                     VLDate date, 
                     double latitude, 
                     double longitude, 
                     double timeZoneInH
                     )
    {
        double res = Calculate(date, latitude, longitude, 1, kZenithForSunset1, timeZoneInH);
        return res;
    }

    public static double 
    getHourOfSunset(
                     VLDate date, 
                     Location loc, 
                     double timeZoneInH
                     )
    {
        double res = Calculate(date, loc.getLatitude(), loc.getLongitude(), 1, kZenithForSunset1, timeZoneInH);
        return res;
    }
}
