/*
 * Creates and migrates the trip database's SQLite schema through a SQLiteOpenHelper, opened under
 * the name held in DatabaseAdapter.databaseName at schema version 6. Android calls onCreate for a
 * new database, which builds every table and index of version 6 at once. It calls onUpgrade when
 * the stored version is lower, which replays each version step in order. Both paths must produce
 * the same schema, so a new table belongs both in onCreate and in a new numbered case, with
 * DATABASE_VERSION raised to match.
 */
package com.obvarex.android.drivingrecorder.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TripDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion and
     * this value as newVersion.
     */
    private static final int DATABASE_VERSION = 6;

    TripDatabaseHelper(Context context) {
        super(context, DatabaseAdapter.databaseName, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside the framework's transaction, when the file has no schema yet. The plain
     * CREATE TABLE statements here fail if their table already exists.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Create the tables.
        db.execSQL("CREATE TABLE tMessage (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"message TEXT," + 
        		"address TEXT," + 
        		"makeTime INTEGER default 0," + 
        		"lat REAL," + 
        		"lng REAL," + 
        		"gpsTime INTEGER default 0)"
        );
        db.execSQL("CREATE TABLE tPhoto (" + 
        		"_id INTEGER PRIMARY KEY," +
				"photo BLOB," +
				"photoInfo TEXT," +
				"address TEXT," +
				"makeTime INTEGER default 0," +
				"lat REAL," +
				"lng REAL," +
				"gpsTime INTEGER default 0)"
		);
				
        db.execSQL("CREATE TABLE tGps (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"lat REAL," + 
        		"lng REAL," + 
        		"alt REAL," + 
				"speed REAL," +
        		"bearing REAL," + 
				"gpsTime INTEGER default 0)"
		);
        
        db.execSQL("CREATE TABLE tSentout (" + 
        		"_id INTEGER PRIMARY KEY," + 
        		"cmdKind INTEGER default 0," +
        		"cmdData BLOB," +
        		"createdTime INTEGER default 0," +
        		"sentTime INTEGER default 0)"
		);
        
        db.execSQL("CREATE TABLE tCost (" + 
        		"_id INTEGER PRIMARY KEY," + 
        		"costKind INTEGER default 0," +
        		"petrol INTEGER default 0," +
        		"item TEXT," +
        		"phone TEXT," +
        		"insuranceNo TEXT," +
        		"r1 REAL  default 0," +
        		"r2 REAL  default 0," +
        		"r3 REAL  default 0," +
        		"mileage REAL default 0," +
        		"place TEXT," +
        		"lat REAL," +
        		"lng REAL," +
        		"gpsTime INTEGER default 0," +
        		"score INTEGER default 0," +
        		"remark TEXT," +
				"costTime INTEGER default 0," +
	    		"makeTime INTEGER default 0," +
        		"sentTime INTEGER default 0)"
        );
        
        db.execSQL("CREATE TABLE tPlace (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"place TEXT," +
        		"createTime INTEGER default 0)"
        );
        
        // IF NOT EXISTS, used here and in upgrade step 4, lets the statement succeed when the
        // table is already there; the other tables have no such guard.
        db.execSQL("CREATE TABLE IF NOT EXISTS tHelpMessage (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"msg TEXT," +
        		"createTime INTEGER default 0)"
        );
        
        // Rows inserted without alt, speed, bearing or accuracy get -1 for them rather than 0.
        db.execSQL("CREATE TABLE tPosition (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"lat REAL," + 
        		"lng REAL," + 
        		"lat1 REAL," + 
        		"lng1 REAL," + 
        		"alt REAL default -1," + 
        		"speed REAL default -1," + 
        		"bearing REAL default -1," + 
        		"accuracy REAL default -1," + 
        		"positionTime INTEGER default 0," + 
        		"sentTime INTEGER default 0)"
        );
        
        // Text columns default to an empty string, and routeType defaults to -1, when an insert
        // omits them.
        db.execSQL("CREATE TABLE tRoute (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"routeName TEXT default'',"+
        		"routeType INTEGER default -1," + 
        		"beginTime INTEGER default 0," + 
        		"endTime INTEGER default 0," + 
        		"duration INTEGER default 0," + 
        		"distance REAL default 0," +
        		"averageSpeed REAL default 0," +
        		"maxSpeed REAL default 0," +
        		"points TEXT default'',"+
        		"link TEXT default'',"+
        		"shareTime INTEGER default 0)"
        );
        
        db.execSQL("CREATE TABLE tRoutePause (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"routeId INTEGER," + 
        		"fromTime INTEGER default 0," + 
        		"toTime INTEGER default 0)"
        );
        
        db.execSQL("CREATE TABLE tMarker (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"lat0 REAL," + 
        		"lng0 REAL," + 
        		"lat1 REAL," + 
        		"lng1 REAL," + 
        		"desc TEXT default'',"+
        		"makeTime INTEGER default 0)"
        );
        
        db.execSQL("CREATE TABLE tAddress (" + 
        		"_id INTEGER PRIMARY KEY," +
        		"city TEXT default'',"+
        		"address TEXT default'',"+
        		"makeTime INTEGER default 0)"
        );
        
        // Unique on the pair: a second row with the same city and address is rejected, while the
        // same address under a different city is allowed.
        db.execSQL("CREATE UNIQUE INDEX addressIndex ON " + 
        		"tAddress(" +
        		"city, " +
        		"address)"
        );
        
    }

    /**
     * Steps through every version after oldVersion up to newVersion. From 3 to 6, cases 4, 5 and 6
     * all run in that order; from 5 to 6, only case 6 runs.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        for (int i = oldVersion+1; i <= newVersion; i++){
        	switch(i){
        	case 4:
        		db.execSQL("CREATE TABLE IF NOT EXISTS tHelpMessage (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"msg TEXT," +
                		"createTime INTEGER default 0)"
                );
        		break;
        	// Version 5 adds the position, route, route pause and marker tables, with the same
        	// definitions as onCreate.
        	case 5:
                db.execSQL("CREATE TABLE tPosition (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"lat REAL," + 
                		"lng REAL," + 
                		"lat1 REAL," + 
                		"lng1 REAL," + 
                		"alt REAL default -1," + 
                		"speed REAL default -1," + 
                		"bearing REAL default -1," + 
                		"accuracy REAL default -1," + 
                		"positionTime INTEGER default 0," + 
                		"sentTime INTEGER default 0)"
                );
                
                db.execSQL("CREATE TABLE tRoute (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"routeName TEXT default'',"+
                		"routeType INTEGER default -1," + 
                		"beginTime INTEGER default 0," + 
                		"endTime INTEGER default 0," + 
                		"duration INTEGER default 0," + 
                		"distance REAL default 0," +
                		"averageSpeed REAL default 0," +
                		"maxSpeed REAL default 0," +
                		"points TEXT default'',"+
                		"link TEXT default'',"+
                		"shareTime INTEGER default 0)"
                );
                
                db.execSQL("CREATE TABLE tRoutePause (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"routeId INTEGER," + 
                		"fromTime INTEGER default 0," + 
                		"toTime INTEGER default 0)"
                );
                
                db.execSQL("CREATE TABLE tMarker (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"lat0 REAL," + 
                		"lng0 REAL," + 
                		"lat1 REAL," + 
                		"lng1 REAL," + 
                		"desc TEXT default'',"+
                		"makeTime INTEGER default 0)"
                );
        		break;
        	// Version 6 adds tAddress and then its unique index, which must follow the table it
        	// names.
        	case 6:
                db.execSQL("CREATE TABLE tAddress (" + 
                		"_id INTEGER PRIMARY KEY," +
                		"city TEXT default'',"+
                		"address TEXT default'',"+
                		"makeTime INTEGER default 0)"
                );
                
                db.execSQL("CREATE UNIQUE INDEX addressIndex ON " + 
                		"tAddress(" +
                		"city, " +
                		"address)"
                );
        		break;
        	// Versions without a case, such as 2 and 3, change nothing.
        	default:
                break;
        	}
        }
    }

}
