/*
 * Resolves cities and time zones from two sources. One source is float arrays compiled into the
 * app, searched by a full nearest-point scan; the other is a SQLite database built from asset
 * parts and opened on the first id lookup. FindNearestCity takes a Location to the closest city
 * row and names it through the id-to-text queries. FindSuggestedCities streams a CSV asset through
 * a bounded byte queue, lets CheckQueue pick rows containing the typed word, then completes each
 * hit from the database. FillTimeZoneInfo reads CountryCode, CityId and coordinates, which in this
 * class only FillCoordsCountryRegionForSuggestedCity sets together.
 */
package com.nornelor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.android.vl.common.VLDataQueueLimited;
import com.android.vl.common.VLDate;
import com.android.vl.common.VLReference;
import com.android.vl.system.VLLocationManager2;
import com.android.vl.system.VLSqliteAssetsHelper;
import com.android.vl.system.VLSystemMediator;
import com.nornelor.data.rowdata.Data_CityCoordToTimeZoneMyId;
import com.nornelor.data.rowdata.Data_CoordToCityIdCountryIdRegionId;
import com.nornelor.data.rowdata.Data_TimeZoneTextToTimeZoneMyId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimeZone;

public class CitiesDataProvider 
{
	static CitiesDataProvider _instance = null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * database helper and the float-array caches are kept across calls.
	 */
	public static CitiesDataProvider getInstance()
	{
		if ( _instance == null )
			_instance = new CitiesDataProvider();
		return _instance;
	}
	
	/**
	 * Stays null until getDatabase runs with a non-null context; from then on every query goes
	 * through this one helper.
	 */
	VLSqliteAssetsHelper _dbHelper;
	
	/**
	 * Returns the global system Context from the system mediator
	 */
	Context getContext()
	{
		return VLSystemMediator.getInstance().getContext();
	}
	
	static final String kDbPackageName = "com.nornelor.ui";
	static final String kDatabaseFileName = "cities_sqlite";
	
	static final int kDatabaseVersion = 10;
	
	static final String kTableCityidToCityText = "cityid_to_citytext";
	static final String kTableCoordToCityIdCountryIdRegionId = "coord_to_cityid_countryid_regionid";
	static final String kTableCountryidToCountryText = "countryid_to_countrytext";
	static final String kTableRegionidToRegionText = "regionid_to_regiontext";
	static final String kTableCountryCodeToTimeZoneText = "countrycode_to_timezonetext";
	static final String kTableCountryIdToCountryCode = "countryid_to_countrycode";
	static final String kTableCityIdToTimeZoneOffset = "cityid_to_timezoneoffset";
	
	static final String kFieldMainId = "_id";
	static final String kFieldCityId = "_id";
	static final String kFieldCountryId = "countryid";
	static final String kFieldRegionId = "regionid";
	static final String kFieldCityText = "citytext";
	static final String kFieldCountryCode = "countrycode";
	static final String kFieldTimeZoneText = "timezonetext";
	static final String kFieldTimeZoneOffset = "timezoneoffset";
	
	static final String kCsvCityidToCityText = "cityid_to_text.csv";
	
	/**
	 * Returns null while the system mediator has no context, and each lookup below turns that into
	 * its empty result. The helper is built once; later calls ask the existing helper for its
	 * database.
	 */
	private SQLiteDatabase getDatabase()
	{
		if ( getContext() == null )
			return null;
		if ( _dbHelper != null )
			return _dbHelper.getDatabase();

		// The four asset parts are listed in suffix order and handed to the helper together with
		// the target file name and version.
		ArrayList<String> dbFileNamesInAssets = new ArrayList<String>();
		dbFileNamesInAssets.add("cities_sqlite.001");
		dbFileNamesInAssets.add("cities_sqlite.002");
		dbFileNamesInAssets.add("cities_sqlite.003");
		dbFileNamesInAssets.add("cities_sqlite.004");
		
		_dbHelper = new VLSqliteAssetsHelper(
				getContext(), 
				kDbPackageName, 
				dbFileNamesInAssets,
				kDatabaseFileName, 
				kDatabaseVersion);
		
		return _dbHelper.getDatabase();
	}
	
	/**
	 * Filled with 25 arrays on the first FindNearestCity call. Each array is a flat run of 5-float
	 * rows: latitude, longitude, city id, country id, region id.
	 */
	ArrayList<float[]> _coordToCityFiles = new ArrayList<float[]>();
	/**
	 * Scans every row of every array and keeps the row with the strictly smallest distance, so on
	 * equal distances the earlier row wins. Returns null when canceled or when no row beats the
	 * starting bound. Otherwise the three name fields come from the database and are "" for any id
	 * without a row.
	 */
	public CityInfo FindNearestCity(Location loc, VLReference<Boolean> ptrCanceled)
	{
		if ( _coordToCityFiles.size() == 0 )
		{
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_0.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_1.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_2.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_3.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_4.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_5.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_6.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_7.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_8.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_9.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_10.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_11.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_12.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_13.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_14.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_15.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_16.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_17.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_18.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_19.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_20.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_21.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_22.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_23.Table);
			_coordToCityFiles.add(Data_CoordToCityIdCountryIdRegionId.VLTable_24.Table);
		}
		
		float lat = (float) loc.getLatitude();
		float lon = (float) loc.getLongitude();
		
		CityInfo city = new CityInfo();
		// Starting bound; a row counts only if its distance from GetDistanceBetweenLocations is
		// below it.
		float minDistance = 1000000000;
		boolean found = false;
		for ( int nFile = 0 ; nFile < _coordToCityFiles.size() ; nFile++ )
		{
			// The cancel flag is polled before each array and each row, so another thread that
			// sets it stops the scan within one distance computation. The method then returns null
			// even if a city was already found.
			if ( ptrCanceled != null && ptrCanceled.get() == true )
				return null;
			float[] file = _coordToCityFiles.get(nFile);
			// Each array length must be a multiple of 5, or reading the last partial row runs past
			// the end of the array.
			int rowSize = 5;
			for ( int index = 0 ; index < file.length ; index += rowSize )
			{
				if ( ptrCanceled != null && ptrCanceled.get() == true )
					return null;
				float lat1 = file[index + 0];
				float lon1 = file[index + 1];
				
				float distance = VLLocationManager2.GetDistanceBetweenLocations(lat, lon, lat1, lon1);
				if ( distance < minDistance )
				{
					found = true;
					minDistance = distance;
					city.Latitude = lat1;
					city.Longitude = lon1;
					// Ids are stored as floats and rounded back, e.g. 1234.0f gives 1234. A float
					// holds every integer exactly only up to 16777216, which bounds the ids this
					// table can carry.
					city.CityId = Math.round(file[index + 2]);
					city.CountryId = Math.round(file[index + 3]);
					city.RegionId = Math.round(file[index + 4]);
				}
			}
		}
		// Catches a cancel set after the last row was checked.
		if ( ptrCanceled != null && ptrCanceled.get() == true )
			return null;
		if ( found == false )
			return null;
		// These three calls go to the database and open it on first use.
		city.CityText = FindCityText(city.CityId);
		city.CountryText = FindCountryText(city.CountryId);
		city.RegionText = FindRegionText(city.RegionId);
		return city;
	}
	
	/**
	 * Looks up the row whose _id equals the id and returns its column 1. With a null projection
	 * the columns come in table order, so column 1 is the one after _id. Returns "" when there is
	 * no database, no cursor or no matching row.
	 */
	public String FindCityText(int id)
	{
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return "";
		Cursor cur = db.query(kTableCityidToCityText, null, "_id = " + id, null, null, null, null);
		if ( cur == null )
			return "";
		boolean res = cur.moveToFirst();
		if ( res == false )
		{
			cur.close();
			return "";
		}
		String text = cur.getString(1);	// Get the text column
		cur.close();
		return text;
	}

	/**
	 * Same lookup as FindCityText, run against the country table.
	 */
	public String FindCountryText(int id)
	{
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return "";
		Cursor cur = db.query(kTableCountryidToCountryText, null, "_id = " + id, null, null, null, null);
		if ( cur == null )
			return "";
		boolean res = cur.moveToFirst();
		if ( res == false )
		{
			cur.close();
			return "";
		}
		String text = cur.getString(1);	// Get the text column
		cur.close();
		return text;
	}

	/**
	 * Same lookup as FindCityText, run against the region table.
	 */
	public String FindRegionText(int id)
	{
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return "";
		Cursor cur = db.query(kTableRegionidToRegionText, null, "_id = " + id, null, null, null, null);
		if ( cur == null )
			return "";
		boolean res = cur.moveToFirst();
		if ( res == false )
		{
			cur.close();
			return "";
		}
		String text = cur.getString(1);	// Get the text column
		cur.close();
		return text;
	}

	/**
	 * Returns 0 when there is no database or no row, so callers cannot tell a missing row from a
	 * real zero offset.
	 */
	public int FindTimeZoneOffsetMinutes(int id)
	{
		int offsetMinutes = 0;
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return offsetMinutes;
		Cursor cur = db.query(kTableCityIdToTimeZoneOffset, null, "_id = " + id, null, null, null, null);
		if ( cur == null )
			return offsetMinutes;
		boolean res = cur.moveToFirst();
		if ( res == false )
		{
			cur.close();
			return offsetMinutes;
		}
		offsetMinutes = cur.getInt(1);	// Get the offset column
		cur.close();
		return offsetMinutes;
	}

	/**
	 * Reads column 1 of the country-id row and returns "" when nothing is found.
	 */
	public String FindCountryCode(int countryid)
	{
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return "";
		Cursor cur = db.query(kTableCountryIdToCountryCode, null, "_id = " + countryid, null, null, null, null);
		if ( cur == null )
			return "";
		boolean res = cur.moveToFirst();
		if ( res == false )
		{
			cur.close();
			return "";
		}
		String code = cur.getString(1);	// Get the code column
		cur.close();
		return code;
	}
	
	/**
	 * Collects column 2 of every row whose countrycode equals the argument, which is bound as a
	 * query parameter. A null argument becomes the string "null" through String.valueOf.
	 */
	public ArrayList<String> FindTimeZoneTexts(String countryCode)
	{
		ArrayList<String> res = new ArrayList<String>();
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return res;
		
		// Table structure
		// Including _id, there are 3 columns: _id, countrycode, timezonetext
		Cursor cur = db.query(kTableCountryCodeToTimeZoneText, null, "countrycode = ?", new String[] { String.valueOf(countryCode) }, null, null, null);
		if ( cur == null )
			return res;
		// On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop does
		// not run and the list stays empty.
		cur.moveToFirst();
		while ( cur.isAfterLast() == false )
		{
			String str = cur.getString(2);	// Get the timezonetext column
			res.add(str);
			cur.moveToNext();
		}
		cur.close();
		return res;
	}
	
	// Looks up the coordinates, country and region of a suggested city by its id.
	// The coordinates are truncated to whole degrees.
	public boolean FillCoordsCountryRegionForSuggestedCity(CityInfo city)
	{
		// Returns false and leaves the city untouched when there is no database or no row for
		// CityId.
		SQLiteDatabase db = getDatabase();
		if ( db == null )
			return false;
		Cursor cur = db.query(kTableCoordToCityIdCountryIdRegionId, null, "_id = " + city.CityId, null, null, null, null);
		if ( cur == null )
			return false;
		boolean r = cur.moveToFirst();
		if ( r == false )
		{
			cur.close();
			return false;
		}
		// Columns 0, 1, 3 and 4 are read by position from the table-ordered result.
		city.Latitude = cur.getFloat(0);
		city.Longitude = cur.getFloat(1);
		// The int cast truncates toward zero, e.g. 52.7 becomes 52 and -3.9 becomes -3.
		city.Latitude = (int)city.Latitude;
		city.Longitude = (int)city.Longitude;
		city.CountryId = cur.getInt(3);
		city.RegionId = cur.getInt(4);
		cur.close();
		
		// The country code is filled here so that FillTimeZoneInfo can use it; CityText from the
		// CSV match is kept as it is.
		city.CountryCode = FindCountryCode(city.CountryId);
		city.CountryText = FindCountryText(city.CountryId);
		city.RegionText = FindRegionText(city.RegionId);
		
		return true;
	}
	
	// Scans the queue for the word and returns how many bytes the position may move ahead
	int CheckQueue(char[] wordCharsL, char[] wordCharsU, VLDataQueueLimited queue, int position, ArrayList<CityInfo> results)
	{
		// A row, including its two line breaks, must fit in 48 bytes. The scan window and both
		// line-break searches use this length.
		int maxRowSize = 48;
		int bytesMoved = 0;
		// The backward search needs 48 bytes behind the position. Once the queue holds more than
		// 48 bytes, the position therefore jumps to index 48, and the jump counts as movement.
		// E.g. position 10 in a 200-byte queue moves to 48 and reports 38.
		if ( position < maxRowSize )
		{
			if ( queue.getCount() > maxRowSize )
			{
				bytesMoved += maxRowSize - position;
				position = maxRowSize;	// keep a full row of bytes behind the position
			}
		}
		// Scans only when 96 bytes lie ahead: 48 for the window and up to 47 more for the
		// end-of-row search. Otherwise it returns just the jump above, often 0, which ends the
		// caller's loop until more bytes arrive.
		if ( position >= maxRowSize && queue.getCount()-position >= maxRowSize*2 )
		{
			// We are actually in the middle of the queue now
			// Look for the first character of our word
			byte bt;
			int char0L = wordCharsL[0];
			int char0U = wordCharsU[0];
			for ( int i = 0 ; i < maxRowSize ; i++ )
			{
				int location = position + i;
				bt = queue.get(location);
				// Bytes are signed, so only characters below 128 can equal a queue byte; other
				// characters never match.
				if ( bt != char0L && bt != char0U )
				{
					continue;
				}
				int loc1 = location;
				// We have a match of the first character. See if the other characters match?
				boolean match = true;
				// The rest of the word is compared byte by byte against both case forms, stopping
				// at the first mismatch.
				for ( int k = 1 ; k < wordCharsL.length ; k++ )
				{
					// Get the next character in the queue. If they don't match then we're not good
					loc1++;
					bt = queue.get(loc1);
					if ( bt != wordCharsL[k] && bt != wordCharsU[k] )
					{
						match = false;
						break;
					}
				}
				if ( match == false )
					continue;
				// If we get here, we have a match!
				// We have a single matching substring found starting at the given position in the queue
				// We will pull in the data of the row that contains it.
				// Find where the beginning of the row is and the end of the row. Finite due to maxRowSize
				int beginningOfRow = -1;
				// Each search looks at most 47 bytes away. The row is the bytes strictly between
				// the nearest LF or CR on each side, which also holds for CRLF endings because the
				// nearest byte of each pair becomes the excluded boundary.
				int endOfRow = -1;
				for ( int k = 1 ; k < maxRowSize ; k++ )
				{
					bt = queue.get(location-k);
					if ( bt == 0x0A || bt == 0x0D )
					{
						beginningOfRow = location-k;
						break;
					}
				}
				for ( int k = 1 ; k < maxRowSize ; k++ )
				{
					bt = queue.get(location+k);
					if ( bt == 0x0A || bt == 0x0D )
					{
						endOfRow = location+k;
						break;
					}
				}
				// A boundary that was not found stays -1. Index 0 is also refused, so the row
				// start must lie past the first queue byte.
				if ( beginningOfRow <= 0 || endOfRow <= 0 )	// line length is too long
					continue;
				// Now pull out the row info
				byte[] data = new byte[endOfRow-beginningOfRow-1];	// both line breaks are excluded
				for ( int k = beginningOfRow+1 ; k < endOfRow ; k++ )
				{
					data[k-(beginningOfRow+1)] = queue.get(k);
				}
				// The first number is the city ID. It is delimited from the rest of the string by the comma
				String str = new String(data);
				// Worked example: the row "123,Paris" has its comma at 3, giving id 123 and
				// CityText "Paris".
				int chPos = str.indexOf(',');
				// Requires at least one byte before the comma and one after it.
				if ( chPos > 0 && chPos < str.length()-1 )
				{
					int num = 0;
					try {
						num = Integer.parseInt(str.substring(0, chPos));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// A failed parse leaves num at 0, so rows with a non-numeric or non-positive
					// id are dropped.
					if ( num > 0 )
					{
						// This is a valid city to the suggestions list
						CityInfo city = new CityInfo();
						city.CityId = num;
						city.CityText = str.substring(chPos+1, str.length());
						results.add(city);
					}
				}
				// Whether a city was added or not, we're done with this match
				bytesMoved += endOfRow - position;
				// Reports movement up to the row's closing line break, so the next call starts
				// past this row and cannot match it again. Only one match is handled per call.
				return bytesMoved;
			}
			// With no match in the 48-byte window, the position moves past the whole window.
			bytesMoved += maxRowSize;	// Don't let go backward...
		}
		return bytesMoved;
	}
	
	public ArrayList<CityInfo> FindSuggestedCities(String sWord)
	{
		// A word under 2 characters after trimming gives an empty list without reading the asset.
		sWord = sWord.trim();
		ArrayList<CityInfo> result = new ArrayList<CityInfo>();
		if ( sWord.length() < 2 )
			return result;
		try {
			InputStream stream = getContext().getAssets().open(kCsvCityidToCityText);
			char[] wordCharsL = sWord.toLowerCase().toCharArray();
			char[] wordCharsU = sWord.toUpperCase().toCharArray();
			int maxBytesToRead = 48;
			byte[] buffer = new byte[maxBytesToRead];
			// The queue holds 384 bytes, eight 48-byte reads. When it drops old bytes, its count
			// grows by less than bytesRead, which the check below detects.
			VLDataQueueLimited queue = new VLDataQueueLimited(maxBytesToRead*8);
			int positionInQueue = 0;
			int totalBytesRead = 0;
			while (true) 
			{
				int bytesRead = stream.read(buffer);
				totalBytesRead += bytesRead;
				if ( bytesRead == 0 )
					break; 
				int count1 = queue.getCount();
				queue.Add(buffer, 0, bytesRead);
				int count2 = queue.getCount();
				// Worked example: count1 is 384, 48 bytes are added and count2 is 384, so 48 bytes
				// were dropped. The position moves back 48 to keep pointing at the same byte.
				if ( count2 != count1 + bytesRead )	// Old bytes were dropped from the queue
				{
					// Adjust the expected queue offset...
					positionInQueue -= bytesRead - (count2-count1);
					if ( positionInQueue < 0 )
						positionInQueue = 0;
				}
				int bytesMoved = 0;
				// Calls CheckQueue until it reports no movement, so every match available in the
				// current queue is collected before the next read.
				do {
					bytesMoved = CheckQueue(wordCharsL, wordCharsU, queue, positionInQueue, result);
					positionInQueue += bytesMoved;
				} while ( bytesMoved > 0 );
				// Ends on a read of 0 or on end of stream (-1), after the pass above has looked at
				// the bytes already queued.
				if ( bytesRead <= 0 )
					break;
			}
			stream.close();
		} catch (IOException e) {
			// On an open or read error, the cities matched so far are returned without their
			// database fields.
			e.printStackTrace();
			return result;
		}
		// We have the city ids. Now fetch the coordinates and all other info
		for ( CityInfo city : result )
		{
			// The boolean result is ignored, so a city with no coordinate row keeps only its id
			// and its CSV name.
			FillCoordsCountryRegionForSuggestedCity(city);
		}
		return result;
	}
	
	/**
	 * Filled with 62 arrays on first use. Each row is 3 floats: latitude, longitude, time zone id.
	 */
	ArrayList<float[]> _coordToTimeZoneMyIdFiles = new ArrayList<float[]>();
	/**
	 * Runs the same nearest-row scan as FindNearestCity, then turns the winning id into a zone
	 * name through a table of string pairs. Returns "" when canceled, when no row is found or when
	 * no pair carries the id, so an empty result has several causes.
	 */
	public String TimeZoneNameByCoordinates(float lat, float lon, VLReference<Boolean> ptrCanceled)
	{
		if ( _coordToTimeZoneMyIdFiles.size() == 0 )
		{
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_0.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_1.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_2.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_3.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_4.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_5.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_6.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_7.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_8.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_9.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_10.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_11.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_12.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_13.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_14.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_15.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_16.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_17.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_18.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_19.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_20.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_21.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_22.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_23.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_24.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_25.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_26.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_27.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_28.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_29.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_30.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_31.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_32.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_33.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_34.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_35.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_36.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_37.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_38.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_39.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_40.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_41.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_42.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_43.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_44.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_45.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_46.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_47.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_48.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_49.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_50.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_51.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_52.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_53.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_54.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_55.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_56.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_57.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_58.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_59.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_60.Table);
			_coordToTimeZoneMyIdFiles.add(Data_CityCoordToTimeZoneMyId.VLTable_61.Table);
		}
		float minDistance = 1000000000;
		boolean found = false;
		int timeZoneMyIdResult = 0;
		for ( int nFile = 0 ; nFile < _coordToTimeZoneMyIdFiles.size() ; nFile++ )
		{
			if ( ptrCanceled != null && ptrCanceled.get() == true )
				return "";
			float[] file = _coordToTimeZoneMyIdFiles.get(nFile);
			int rowSize = 3;
			for ( int index = 0 ; index < file.length ; index += rowSize )
			{
				if ( ptrCanceled != null && ptrCanceled.get() == true )
					return "";
				float lat1 = file[index + 0];
				float lon1 = file[index + 1];
				
				float distance = VLLocationManager2.GetDistanceBetweenLocations(lat, lon, lat1, lon1);
				if ( distance < minDistance )
				{
					found = true;
					minDistance = distance;
					// Rounded as in FindNearestCity; on equal distances the earlier row wins.
					timeZoneMyIdResult = Math.round(file[index + 2]);
				}
			}
		}
		if ( ptrCanceled != null && ptrCanceled.get() == true )
			return "";
		// Now convert the MyId into the time zone text
		if ( found == false )
			return "";
		// Compared as decimal text, e.g. id 17 matches the entry "17".
		String sTimeZoneMyIdResult = "" + timeZoneMyIdResult;
		// Flat pairs: index+0 is the zone name and index+1 the id text. The first pair carrying
		// the id wins.
		String[] data = Data_TimeZoneTextToTimeZoneMyId.Table;
		int rowSize = 2;
		for ( int index = 0 ; index < data.length ; index += rowSize )
		{
			if ( data[index + 1].equals(sTimeZoneMyIdResult) )
				return data[index + 0];
		}
		return "";
	}
	
	public void FillTimeZoneInfo(CityInfo city)
	{
		// Set whatever the offset check below finds. The null flag means this scan cannot be
		// canceled.
		city.TimeZoneName = TimeZoneNameByCoordinates(city.Latitude, city.Longitude, null);
		
		VLDate curDate = VLDate.GetCurrent();
		// An empty code or an unknown country gives an empty list, which leaves
		// TimeZoneOffsetMinutes unchanged.
		ArrayList<String> timeZoneNames = FindTimeZoneTexts(city.CountryCode);
		// Is 0 when the city has no offset row, which then matches any listed zone whose standard
		// offset is zero.
		int offsetMinutes = FindTimeZoneOffsetMinutes(city.CityId);
		int ms, mins;
		
		// Scan the time zone names for the country of this city and set the offset
		// when one of them has the same standard (non-daylight-saving) offset.
		// If the zone is in daylight saving time at the first date, the second date is used instead.
		VLDate date1 = new VLDate(curDate.getYear(), 0, 0);
		VLDate date2 = new VLDate(curDate.getYear(), 6, 0);
		
		for ( String timeZoneName : timeZoneNames )
		{
			// TimeZone.getTimeZone returns GMT for an unrecognized id rather than null, so an
			// unknown name is compared as offset 0 and the null test does not skip it.
			TimeZone tz = TimeZone.getTimeZone(timeZoneName);
			if ( tz == null )
				continue;
			if ( tz.inDaylightTime(date1.getJavaDate()) == false )
			{
				ms = tz.getOffset(date1.getMilliSecondsSince1970());
			}
			else
			{
				ms = tz.getOffset(date2.getMilliSecondsSince1970());
			}
			// Integer division to minutes, e.g. 19800000 ms gives 330.
			mins = ms/60000;
			// Only the stored offset is ever written, and only when one of the country's zones
			// agrees with it; otherwise the field keeps its previous value.
			if ( mins == offsetMinutes )	// Must be for times of the year out of daylight savings
			{
				city.TimeZoneOffsetMinutes = offsetMinutes;
				break;
			}
		}
	}

}
