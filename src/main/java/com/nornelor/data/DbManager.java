/*
 * Persists the app's places, alarms, reminder minutes and current location in one SQLite database
 * reached through a shared instance. getDb lazily builds the inner SQLiteOpenHelper with the
 * Context from VLSystemMediator and caches one writable handle, so that context must exist before
 * the first data call. Each Set or Save method replaces its whole table inside a transaction, and
 * each Get or Load method reads it back into model objects. LoadPlaces merges rows into the
 * existing PlacesManager list rather than replacing it.
 */
package com.nornelor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.vl.system.VLSystemMediator;
import com.nornelor.logic.AlarmInfo;
import com.nornelor.logic.PlaceInfo;
import com.nornelor.logic.PlacesManager;

import java.util.ArrayList;
import java.util.List;

public class DbManager
{
    private static final String _kDatabaseName = "thesabbathapp.db";
 
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * and recreates all four tables and discards stored places, alarms, reminders and location.
     */
    private static final int _kDatabaseVersion = 10;
    
    /**
     * These strings are the on-disk column and table names; changing one without a version bump
     * leaves existing databases with columns the queries no longer match.
     */
    private static final String _kTablePlaces = "places";
    private static final String _kFieldId = "id";
    private static final String _kFieldIsCurLoc = "is_cur_loc";
    private static final String _kFieldLatitude = "latitude";
    private static final String _kFieldLongitude = "longtitude";
    private static final String _kFieldCityId = "city_id";
    private static final String _kFieldCityText = "city_text";
    private static final String _kFieldCountryId = "country_id";
    private static final String _kFieldCountryCode = "country_code";
    private static final String _kFieldCountryText = "country_text";
    private static final String _kFieldRegionId = "region_id";
    private static final String _kFieldRegionText = "region_text";
    private static final String _kFieldTimeZoneOffsetMinutes = "timezone_offset_minutes";
    private static final String _kFieldTimeZoneName = "timezone_name";
    private static final String _kFieldOrder = "place_order";
    
    /**
     * LoadPlaces reads this table by column position, so the order here is fixed: 0 is id, 1
     * is_cur_loc, 2 latitude, 3 longitude, through 12 timezone_name; place_order at 13 is written
     * but not read back.
     */
    private static final String kScriptCreateTablePlaces = 
        "CREATE TABLE " + _kTablePlaces +
        " (" + _kFieldId +" integer primary key autoincrement" + 
               ", " + _kFieldIsCurLoc + " integer not null" + 
               ", " + _kFieldLatitude + " real not null" +
               ", " + _kFieldLongitude + " real not null" +
               ", " + _kFieldCityId + " integer not null" +
               ", " + _kFieldCityText +" text not null" +
               ", " + _kFieldCountryId + " integer not null" +
               ", " + _kFieldCountryCode + " text not null" + 
               ", " + _kFieldCountryText + " text not null" +
               ", " + _kFieldRegionId + " integer not null" +
               ", " + _kFieldRegionText + " text not null" +
               ", " + _kFieldTimeZoneOffsetMinutes + " integer not null" + 
               ", " + _kFieldTimeZoneName + " text not null" +
               ", " + _kFieldOrder + " integer not null" +
               ")";

    private static final String _kTableAlarms = "alarms";
    private static final String _kFieldAlarmId = "alarm_id";
    private static final String _kFieldTimeMs = "time_ms";
    private static final String _kFieldAlarmText = "alarm_text";
    /**
     * GetAllAlarms reads positions 1 to 3 as alarm id, fire time in milliseconds and text.
     * alarm_id has no unique constraint, so duplicate ids can be stored.
     */
    private static final String kScriptCreateTableAlarms =
        "CREATE TABLE " + _kTableAlarms +
        " (" + _kFieldId + " integer primary key autoincrement" +
            ", " + _kFieldAlarmId + " integer not null" +
            ", " + _kFieldTimeMs + " integer not null" +
            ", " + _kFieldAlarmText + " text not null" +
            ")";
    
    private static final String _kTableReminder = "reminder";
    private static final String _kFieldMinutes = "minutes";
    /**
     * Position 1, minutes, is the only column GetReminderMinutes reads.
     */
    private static final String kScriptCreateTableReminder =
        "CREATE TABLE " + _kTableReminder +
        " (" + _kFieldId + " integer primary key autoincrement" +
            ", " + _kFieldMinutes + " integer not null" +
            ")";
    
    private static final String _kTableCurLocation = "curlocation";
    /**
     * SetCurLocation clears this table before each insert, leaving one row; GetCurLocation reads
     * it by column name, so the column order here is not relied on.
     */
    private static final String kScriptCreateTableCurLocation = 
        "CREATE TABLE " + _kTableCurLocation +
        " (" + _kFieldId + " integer primary key autoincrement" +
            ", " + _kFieldLatitude + " real not null" +
            ", " + _kFieldLongitude + " real not null" +
            ", " + _kFieldCityText + " text not null" +
            ", " + _kFieldCountryText + " text not null" +
            ", " + _kFieldRegionText + " text not null" +
            ")";

    private SQLiteDatabase _db;
    private DBHelper _dbHelper;

    
    /**
     * Opens the database on first use and caches the handle for the instance's lifetime.
     * getWritableDatabase may run onCreate or onUpgrade on that first call and throws if the file
     * cannot be opened, so the first data call carries that cost and risk.
     */
    SQLiteDatabase getDb()
    {
        if (null == _db)
        {
            if (null == _dbHelper)
            {
                _dbHelper = new DBHelper(getContext());
            }
            if (null != _dbHelper)
            {
                _db = _dbHelper.getWritableDatabase();
            }
        }
        
        return _db;
    }
    
    /**
     * Creates the shared instance on first call. The constructor also stores itself in _instance,
     * so a package-level new DbManager() replaces the shared one.
     */
    public static DbManager getInstance()
    {
        if (null == _instance)
        {
            _instance = new DbManager();
        }
        return _instance;
    }
    
    static DbManager _instance;
    
    
    DbManager()
    {
        Log.v("DbManager", "DbManager()");

        _instance = this;
    }
    
    Context getContext()
    {
        return VLSystemMediator.getInstance().getContext();
    }

    
    class DBHelper extends SQLiteOpenHelper
    {
        public DBHelper(Context context)
        {
            super(context, _kDatabaseName, null, _kDatabaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(kScriptCreateTablePlaces);
            db.execSQL(kScriptCreateTableAlarms);
            db.execSQL(kScriptCreateTableReminder);
            db.execSQL(kScriptCreateTableCurLocation);
        }

        /**
         * Drops all four tables and recreates them through onCreate, so every upgrade starts from
         * empty tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // TODO: deal with update script
            
            db.execSQL("DROP TABLE IF EXISTS " + _kTablePlaces);
            db.execSQL("DROP TABLE IF EXISTS " + _kTableAlarms);
            db.execSQL("DROP TABLE IF EXISTS " + _kTableReminder);
            db.execSQL("DROP TABLE IF EXISTS " + _kTableCurLocation);
            onCreate(db);
        }
    }
                
    /**
     * Rewrites the places table from PlacesManager's current list. The always-true where clause "2
     * > 1" deletes every row, then each place is inserted with its list index as place_order and a
     * current-location flag set only for index 0. If anything throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back, so the previous rows survive.
     */
    public void 
    SavePlaces()
    { 
        Log.v("DbManager", "SavePlaces()");

        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            List<PlaceInfo> places = PlacesManager.getInstance().GetAllPlaces();
            
            db.beginTransaction();
            
            try
            {  
                db.delete(_kTablePlaces, "2 > 1", null);
                
                CityInfo city;
                
                int placeIndex = -1;
                for(PlaceInfo place : places)
                {
                    placeIndex++;
                    
                    city = place.getCityInfo(); 
                    
                    ContentValues values = new ContentValues();
                    values.put(_kFieldIsCurLoc, placeIndex == 0 ? 1 : 0);
                    values.put(_kFieldLatitude, city.Latitude);
                    values.put(_kFieldLongitude, city.Longitude);
                    values.put(_kFieldCityId, city.CityId);
                    values.put(_kFieldCityText, city.CityText);
                    values.put(_kFieldCountryId, city.CountryId);
                    values.put(_kFieldCountryCode, city.CountryCode);
                    values.put(_kFieldCountryText, city.CountryText);
                    values.put(_kFieldRegionId, city.RegionId);
                    values.put(_kFieldRegionText, city.RegionText);
                    values.put(_kFieldTimeZoneOffsetMinutes, city.TimeZoneOffsetMinutes);
                    values.put(_kFieldTimeZoneName, city.TimeZoneName);
                    values.put(_kFieldOrder, placeIndex);
                    
                    db.insert(_kTablePlaces, null, values);
                }
                
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    
    // TODO: to think about removing places by user
    public void LoadPlaces()
    {
        // Reads every row, then merges into PlacesManager in place. The first row's city
        // overwrites place 0, and later rows overwrite the place at the same index or are
        // appended. Surplus places at the end are deleted down to the row count, but never below
        // one.
        Log.v("DbManager", "LoadPlaces()");
        
        SQLiteDatabase db = getDb();

        if (null != db)
        {
            // TODO: protect by try / catch
            
            ArrayList<PlaceInfo> newPlaces = new ArrayList<PlaceInfo>();
            
            // TODO: sort by _kField_Order
            Cursor cur = db.query(_kTablePlaces, null, "2>1", null, null, null, null);

            // Positions follow kScriptCreateTablePlaces. The is_cur_loc flag only reaches
            // PlacesManager for appended places, since existing places receive the city fields
            // alone.
            cur.moveToFirst();
            while (!cur.isAfterLast())
            {
                PlaceInfo place = new PlaceInfo();
                
                CityInfo city = new CityInfo();
                
                place.setIsCurrentLocationType(cur.getInt(1) != 0 ? true : false);
                
                city.Latitude = cur.getFloat(2);
                city.Longitude = cur.getFloat(3);
                city.CityId = cur.getInt(4);
                city.CityText = cur.getString(5);
                city.CountryId = cur.getInt(6);
                city.CountryCode = cur.getString(7);
                city.CountryText = cur.getString(8);
                city.RegionId = cur.getInt(9);
                city.RegionText = cur.getString(10);
                city.TimeZoneOffsetMinutes = cur.getInt(11);
                city.TimeZoneName = cur.getString(12);
                
                place.setCityInfo(city);
                
                newPlaces.add(place);
                
                cur.moveToNext();
            }
            
            cur.close();

            PlacesManager manr = PlacesManager.getInstance();
            
            // PlacesManager must already hold at least one place, because get(0) throws on an
            // empty list. Its city is overwritten through assignFrom, so the place object itself
            // stays the same.
            PlaceInfo placeCur0 = manr.GetAllPlaces().get(0);
            
            if (newPlaces.size() > 0)
            {
                PlaceInfo placeCur1 = newPlaces.get(0);

                placeCur0.getCityInfo().assignFrom(placeCur1.getCityInfo());
            }
            
            // With 4 places held and 2 rows stored, place 1 is overwritten and the loop below
            // deletes places 3 and 2; with 1 place held and 3 rows stored, rows 1 and 2 are
            // appended.
            for(int i = 1; i < newPlaces.size(); i++)
            {
                PlaceInfo oldPlace = null;
                
                if (i < manr.GetPlacesCount())
                {
                    oldPlace = manr.GetPlaceAt(i);
                }
                
                PlaceInfo place = newPlaces.get(i);
                
                if (null != oldPlace)
                {
                    oldPlace.getCityInfo().assignFrom(place.getCityInfo());
                }
                else
                {
                    manr.AddPlace(place);
                }
            }
            
            // The count > 1 test keeps place 0 even when the table is empty.
            while ((manr.GetPlacesCount() > newPlaces.size()) && (manr.GetPlacesCount() > 1))
            {
                manr.DeletePlaceAt(manr.GetPlacesCount() - 1);
            }
        }
    }
    
    
    
    /**
     * Builds a fresh AlarmInfo per row, with the fire time restored from the stored milliseconds;
     * returns an empty list, never null, when there are no rows or no database.
     */
    public ArrayList<AlarmInfo> GetAllAlarms()
    {
        Log.v("DbManager", "GetAllAlarms()");
        
        ArrayList<AlarmInfo> result = new ArrayList<AlarmInfo>();
        
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            Cursor cur = db.query(_kTableAlarms, null, "2>1", null, null, null, null);
            
            cur.moveToFirst();
            while (!cur.isAfterLast())
            {
                AlarmInfo alarm = new AlarmInfo();

                alarm.AlarmId = cur.getInt(1);
                alarm.FireDate.setMilliSecondsSince1970(cur.getLong(2));
                alarm.Message = cur.getString(3);
                
                result.add(alarm);
                
                Log.v("DbManager", "GetAllAlarms(): result.add(alarm); AlarmId = " + alarm.AlarmId);

                
                cur.moveToNext();
            }
            
            cur.close();
            
            Log.v("DbManager", "GetAllAlarms(): return result");

            return result;
        }
        
        return result;
    }
    
    /**
     * Linear search over a full reload of the table; returns the first row with that id in query
     * order, or null if none matches.
     */
    public AlarmInfo GetAlarmById(int alarmId)
    {
        Log.v("DbManager", "GetAlarmById(alarmId) alarmId = " + alarmId);
        
        AlarmInfo result = null;
        
        ArrayList<AlarmInfo> allAlarms = GetAllAlarms();
        
        for(AlarmInfo alarm : allAlarms)
        {
            if (alarm.AlarmId == alarmId)
            {
                result = alarm;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Removes every row with this alarm_id. The id is an int, so concatenating it into the where
     * clause yields a plain numeric comparison. This runs outside any transaction.
     */
    public void DeleteAlarmById(int alarmId)
    {
        Log.v("DbManager", "DeleteAlarmById(alarmId) alarmId = " + alarmId);
        
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            db.delete(_kTableAlarms, _kFieldAlarmId + " = " + alarmId, null);
        }
    }
    
    /**
     * Replaces the table with exactly the given list, and an empty list clears it. Any exception,
     * including a NullPointerException from a null list, rolls the delete back and leaves the old
     * alarms in place.
     */
    public void 
    SetAllAlarms(ArrayList<AlarmInfo> alarms)
    {
        Log.v("DbManager", "SetAllAlarms(...)");

        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            db.beginTransaction();
            
            try
            {  
                db.delete(_kTableAlarms, "2 > 1", null);
                
                for(AlarmInfo alarm : alarms)
                {
                    ContentValues values = new ContentValues();
                    values.put(_kFieldAlarmId, alarm.AlarmId);
                    values.put(_kFieldTimeMs, alarm.FireDate.getMilliSecondsSince1970());
                    values.put(_kFieldAlarmText, alarm.Message);
                    
                    db.insert(_kTableAlarms, null, values);
                    
                    Log.v("DbManager", "SetAllAlarms(...) alarmId = " + alarm.AlarmId);
                }
                
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Returns the stored minute values in query order; the list is empty when the table has no
     * rows or no database is open.
     */
    public ArrayList<Integer> GetReminderMinutes()
    {
        ArrayList<Integer> result = new ArrayList<Integer>();
        
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            Cursor cur = db.query(_kTableReminder, null, "2>1", null, null, null, null);
            
            cur.moveToFirst();
            while (!cur.isAfterLast())
            {
                Integer mins = new Integer(cur.getInt(1));
                result.add(mins);
                
                cur.moveToNext();
            }
            
            cur.close();
            
            return result;
        }
        
        return result;
    }
    
    /**
     * Same replace-all pattern as SetAllAlarms: a null element throws inside the loop and rolls
     * back the whole write.
     */
    public void SetReminderMinutes(ArrayList<Integer> minutesArray)
    {
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            db.beginTransaction();
            
            try
            {  
                db.delete(_kTableReminder, "2 > 1", null);
                
                for(Integer mins : minutesArray)
                {
                    ContentValues values = new ContentValues();
                    values.put(_kFieldMinutes, mins.intValue());
                    
                    db.insert(_kTableReminder, null, values);
                }
                
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    
    // curlocation
    public void SetCurLocation(CityInfo cityInfo)
    {
        
        // Only coordinates and the three text fields are stored, so the ids, country code and
        // time-zone data of cityInfo are not persisted.
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            db.beginTransaction();
            
            try
            {  
                db.delete(_kTableCurLocation, "2 > 1", null);
                
                ContentValues values = new ContentValues();
                values.put(_kFieldLatitude, cityInfo.Latitude);
                values.put(_kFieldLongitude, cityInfo.Longitude);
                values.put(_kFieldCityText, cityInfo.CityText);
                values.put(_kFieldRegionText, cityInfo.RegionText);
                values.put(_kFieldCountryText, cityInfo.CountryText);
                
                db.insert(_kTableCurLocation, null, values);
                                
                db.setTransactionSuccessful();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Returns null when the table has no row, but a blank CityInfo when no database handle exists.
     * Only the first row is read, by column name, and fields that SetCurLocation does not store
     * keep the constructor defaults.
     */
    public CityInfo GetCurLocation()
    {
        CityInfo result = new CityInfo();
        
        SQLiteDatabase db = getDb();
        
        if (null != db)
        {
            Cursor cur = db.query(_kTableCurLocation, null, "2>1", null, null, null, null);
            
            boolean found = false;
            
            cur.moveToFirst();
            if (!cur.isAfterLast())
            {
                result.Latitude = cur.getFloat(cur.getColumnIndex(_kFieldLatitude));
                
                result.Longitude = cur.getFloat(cur.getColumnIndex(_kFieldLongitude));

                result.CityText = cur.getString(cur.getColumnIndex(_kFieldCityText));

                result.RegionText = cur.getString(cur.getColumnIndex(_kFieldRegionText));

                result.CountryText = cur.getString(cur.getColumnIndex(_kFieldCountryText));

                found = true;
            }
            
            cur.close();
            
            if (!found)
            {
                result = null;
            }
        }
        
        return result;
    }
    
}
