/*
 * Holds one city's names, ids, coordinates and time-zone data as carried by places and stored by
 * the database layer. Instances sort by city, then region, then country text, ignoring case.
 * assignFrom copies every field from another instance. toRowItemString builds the display line and
 * leaves out an empty region.
 */
package com.nornelor.data;

import java.io.Serializable;

public class CityInfo implements Comparable<CityInfo>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int CityId;
    public String CityText;
    public int CountryId;
    public String CountryCode;
    public String CountryText;
    public int RegionId; // state or province (optional)
    public String RegionText;
    
    public float Latitude;
    public float Longitude;
    
    public int TimeZoneOffsetMinutes; // e.g., for Paris = +60 in winter time and +2*60 = 120 in summer DST, for Los Angeles = -8*60 = -480 in wintertime and -7*60 = -420 in summer DST.
    public String TimeZoneName; // e.g., "Europe/Paris", "America/Los_Angeles"
    
    /**
     * Strings start empty rather than null because compareTo and toRowItemString call methods on
     * them; numeric fields default to zero.
     */
    public CityInfo()
    {
        CityText = "";

        CountryCode = "";
        CountryText = "";

        RegionText = "";
                
        TimeZoneOffsetMinutes = 0;
        TimeZoneName = "";
    }
    
    /**
     * Returns 0 only when city, region and country text all match ignoring case; a null text field
     * on either side throws a NullPointerException.
     */
    @Override
    public int compareTo(CityInfo another)
    {
        int res = this.CityText.compareToIgnoreCase(another.CityText);
        
        if (0 == res)
        {
            res = this.RegionText.compareToIgnoreCase(another.RegionText);
            if (0 == res)
            {
                res = this.CountryText.compareToIgnoreCase(another.CountryText);
                if (0 == res)
                {
                    res = 0;
                }
            }
        }
        
        return res;
    }
    
    /**
     * Copies into this object instead of replacing it, so every holder of this reference sees the
     * new values; string fields end up referring to the same String objects.
     */
    public void assignFrom(CityInfo another)
    {
        this.Latitude = another.Latitude;
        this.Longitude = another.Longitude;
        this.CityId = another.CityId;
        this.CityText = another.CityText;
        this.CountryId = another.CountryId;
        this.CountryCode = another.CountryCode;
        this.CountryText = another.CountryText;
        this.RegionId = another.RegionId;
        this.RegionText = another.RegionText;
        this.TimeZoneOffsetMinutes = another.TimeZoneOffsetMinutes;
        this.TimeZoneName = another.TimeZoneName;
    }

    /**
     * Gives "City, Region, Country", or "City, Country" when the region text is empty.
     */
    public String toRowItemString()
    {
        String res;
        
        if (this.RegionText.length() > 0)
        {
            res = String.format("%s, %s, %s", CityText, RegionText, CountryText);
        }
        else
        {
            res = String.format("%s, %s", CityText, CountryText);
        }
        
        return res;
    }
}
