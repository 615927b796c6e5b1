/*
 * Provides a prebuilt SQLite database shipped as one or more asset files: on first use it joins
 * the assets into one file in the app's database directory and opens it through a SQLiteOpenHelper
 * subclass. The outer getDatabase builds the helper once and caches whatever it returns, including
 * null after a failed copy, so later calls do not retry. The inner helper's getDatabase does the
 * work once per helper: it copies when no openable file exists, and recopies when SQLiteOpenHelper
 * reports through onUpgrade that the stored version is below the one passed to the constructor.
 */
package com.android.vl.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VLSqliteAssetsHelper {
			
		final String _dbName;
		
		ArrayList<String> _dbFileNamesInAssets = new ArrayList<String>();
		
		SQLiteDatabase _database;
		DataBaseHelper _dbHelper;
		Context _context;
		String _packageName;
		int _dbVersion;
		
	public VLSqliteAssetsHelper(Context context,String packageName,ArrayList<String> dbFileNamesInAssets,String dbName,int version){
		_packageName = packageName;
		_dbFileNamesInAssets.clear();
		// The caller's list is copied, so changing it later does not change which assets are
		// joined.
		_dbFileNamesInAssets.addAll(dbFileNamesInAssets);
		_dbName = dbName;
		_context = context;
		_dbVersion = version;
	}
	
	public SQLiteDatabase getDatabase(){
		if (_database == null && _dbHelper == null){
			     // The directory where SQLiteOpenHelper keeps dbName, so the copied file is the one
			     // it opens; it is made here, since it does not exist before the first database.
			     java.io.File dbDir = _context.getDatabasePath(_dbName).getParentFile();
			     dbDir.mkdirs();
			     String dbPath = dbDir.getPath() + "/";
			     // dbPath ends in a separator because copyDataBase and the inner getDatabase
			     // append the database name directly.
			     _dbHelper = new DataBaseHelper(_context,dbPath,_dbFileNamesInAssets,_dbName,_dbVersion);
			     _database = _dbHelper.getDatabase();
		}
		return _database;
	}
	
    private class DataBaseHelper extends SQLiteOpenHelper {
 
    	
        final String _dbPath;
        final String _dbName;
        
    	ArrayList<String> _dbFileNamesInAssets = new ArrayList<String>();
        
        private SQLiteDatabase _dataBase; 
       
        /**
         * Set at the start of the first getDatabase call, so every later call returns the cached
         * _dataBase, null included.
         */
        boolean _initialized = false;
        
        /**
         * Set only from onUpgrade, which runs inside getWritableDatabase; getDatabase reads it
         * right after that call.
         */
        boolean _needUpgrade = false;
       
        final Context _context;
       
        public DataBaseHelper(Context context,String DBPath,ArrayList<String> dbFileNamesInAssets,String DBName,int version) {
        	super(context, DBName, null, version);
            this._context = context;
            this._dbPath = DBPath;
            _dbFileNamesInAssets.clear();
    		_dbFileNamesInAssets.addAll(dbFileNamesInAssets);
            this._dbName = DBName;
        }	
 
        /**
         * Left empty: opening a copy creates no tables, and the asset tables are used as copied.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
 
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if (newVersion> oldVersion){
        		Log.v("Database Upgrade","Database version higher than old.");
        		_needUpgrade = true;
        	}
        }
 
        // Concatenates all asset parts into a single database file
        private void copyDataBase() throws IOException {
        	Log.v("VLSqliteAssetsHelper","private void copyDataBase()");
        	String outFileName = _dbPath+this._dbName;
        	OutputStream myOutput = new FileOutputStream(outFileName);
        	byte[] buffer = new byte[1024];
        	// Assets are appended in list order, so the list order is the byte order of the
        	// resulting file; an existing file at the path is overwritten.
        	for (int iFile=0;iFile<_dbFileNamesInAssets.size();++iFile){
	        	 String sFileName = _dbFileNamesInAssets.get(iFile);
		         InputStream myInput = _context.getAssets().open(sFileName);
		         int length;
		        
		         while ((length = myInput.read(buffer))>0){
		        	 myOutput.write(buffer, 0, length);
		         }
		 
		         myInput.close();
        	}
	         
	         myOutput.flush();
	         myOutput.close();
        }
        public SQLiteDatabase getDatabase() {
 

    			if (!_initialized ){
    				_initialized = true;
		            SQLiteDatabase checkDB = null;
		            
		            
		            String dbFullPath = this._dbPath + this._dbName;
		            try{
		                // Opening read-only throws SQLiteException when the file is missing or
		                // unreadable, and that case triggers the first copy.
		                checkDB = SQLiteDatabase.openDatabase(dbFullPath, null, SQLiteDatabase.OPEN_READONLY);
		            } catch(SQLiteException ex) {
		                try {
							copyDataBase();
						} catch (IOException e) {
							e.printStackTrace();
							// No database rather than an empty one without the asset tables
							_context.deleteDatabase(this._dbName);
							return null;
						}
		            }
		            if(checkDB != null) {
		            	checkDB.close();
		            	// Opening writable lets SQLiteOpenHelper compare the stored version with
		            	// the constructor's version and call onUpgrade; the handle is closed again
		            	// before the file may be deleted and replaced.
		            	this._dataBase = getWritableDatabase();
		            	this._dataBase.close();
		            	_dataBase = null;	            
		            	            	
		            	if (_needUpgrade){
		            		_context.deleteDatabase(this._dbName);
		            		try {
								copyDataBase();
							} catch (IOException e) {
								e.printStackTrace();
								_context.deleteDatabase(this._dbName);
								return null;
							}
		            	}
		    	        this._dataBase = getReadableDatabase();
		            }else{
		            	// A fresh copy is opened directly, without the writable version check
		            	// above.
		            	this._dataBase = getReadableDatabase();
		            }

    			}
            
            return this._dataBase;
        }
    }
}
