/*
 * Stores and reads back a driving recorder's data in an Android SQLite database: GPS positions,
 * routes and their pauses, map markers, expense records, place names, addresses and help messages.
 * Callers get the data back as maps, lists, string arrays, comma-joined coordinate strings or JSON
 * text. The constructor only waits for external storage and keeps the context. initTables must run
 * before any other method, because it creates dbHelper and database (both start null) and seeds
 * the default places and help messages. Routes are linked to positions only by time: a tRoute
 * row's beginTime and endTime select the tPosition rows whose positionTime falls between them. The
 * cost reports group tCost rows by local-time year, then run one query per year and cost kind.
 */
package com.obvarex.android.drivingrecorder.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.routebd.RoutePoint;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DatabaseAdapter {
	// for database
	static String databaseName = "";
	private Context context = null;
	/**
	 * Opened by initTables as a writable database. Every insert, update, delete and query below
	 * goes through it.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Created in initTables. tableExists reads through it, and close releases it.
	 */
	private TripDatabaseHelper dbHelper = null;

	public DatabaseAdapter(Context context) {
		Log.d("DrivingRecorder", "DB:new MyDatabaseAdapter()...DATABASE_NAME=" + databaseName);
		// Blocks the calling thread, polling every 200 ms while the storage state is
		// MEDIA_CHECKING. Any other state, mounted or not, ends the wait.
		while (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
			try {
				// An interrupt is caught and ignored, so the loop keeps polling until the state
				// changes.
				Thread.sleep(200);
				Log.i("DrivingRecorder", "external storage checking...!");
			} catch (Exception eInterrupt) { // may be interrupted

			}
		}
		databaseName = "drivingRecorder2.sql";
		this.context = context;
	}

	/**
	 * Turns an odometer span and the fuel used over it into a locale-specific economy figure. For
	 * the English and Hong Kong locales listed, and for zh_TW, it returns distance per fuel unit;
	 * for every other locale it returns fuel per 100 distance units. Example: max 10500, min
	 * 10000, multiple 40 gives 500/40 = 12.5 for en_US and 100*40/500 = 8 for zh_CN. Float
	 * division does not throw, so a zero divisor yields Infinity or NaN.
	 */
	private static float convertByLocale(String locale, float max, float min, float multiple) {
		if ("en_US".equals(locale) || "en_GB".equals(locale) || "en_HK".equals(locale) || "zh_HK".equals(locale)) {
			return (max - min) / multiple;
		} else if ("zh_TW".equals(locale)) {
			return (max - min) / multiple;
		} else {// "zh_CN" or others
			return 100 * multiple / (max - min);
		}
	}

	/**
	 * 判断数据库中的某个表是否存在
	 */
	private boolean tableExists(String tabName) {
		// Reports whether tabName is a table by counting matching sqlite_master rows of type
		// table. The name is trimmed first. A null name, or any exception during the query, yields
		// false.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tabName.trim()
					+ "' ";
			// Reads through the helper's readable database rather than the database field.
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0) > 0;
			}
			cursor.close();
		} catch (Exception e) {
			return false;
		}
		return result;
	}

	/*** database methods ***/
	public final int countPositionsSince(long minPositionTime) {
		// -1 is returned when no count was made, so callers can tell that apart from a real count
		// of 0.
		int result = -1;
		// A value of 1000 or less is taken as "no start time" and skips the query. The same
		// threshold is used by every time-range reader below.
		if (minPositionTime > 1000) {
			String whereClause = " positionTime>=" + minPositionTime;
			Cursor cursor = database.query("tPosition", new String[] { "count(*)" }, whereClause, null, null, null,
					null);
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public final int updatePlace(String id, String place) {
		ContentValues values = new ContentValues();
		values.put("place", place);
		// The id is bound as a parameter. The return value is the number of rows changed, which is
		// 0 for an unknown id.
		return database.update("tPlace", values, "_id=?", new String[] { id });
	}

	public final long insertMarker(double lat, double lng, String markerDesc) {
		ContentValues values = new ContentValues();
		values.put("lat0", lat);
		values.put("lng0", lng);
		// New markers store only the first coordinate pair; the second pair starts at 0.
		// getMarkersJson outputs all four values.
		values.put("lat1", 0);
		values.put("lng1", 0);
		// makeTime is the only time on a marker. getMarkersJson selects and orders markers by it.
		values.put("makeTime", System.currentTimeMillis());
		values.put("desc", markerDesc);
		return database.insert("tMarker", "_id", values);
	}

	/**
	 * Stores one expense row and returns its new _id, or -1 on failure. costTime is the caller's
	 * time for the expense, while makeTime records when the row was written. The yearly reports
	 * bucket rows by costTime; getCostsByYear also uses makeTime to break ties. sentTime is not
	 * set here; buildCostJson only picks rows whose sentTime is 0.
	 */
	public final long insertCost(int costKind, int petrol, String item, String phone, String insuranceNo, float r1,
			float r2, float r3, float mileage, String place, float lat, float lng, long gpsTime, int score,
			String remark, long costTime) {
		ContentValues values = new ContentValues();
		values.put("costKind", costKind);
		values.put("petrol", petrol);
		values.put("item", item);
		values.put("phone", phone);
		values.put("insuranceNo", insuranceNo);
		values.put("r1", r1);
		values.put("r2", r2);
		values.put("r3", r3);
		values.put("mileage", mileage);
		values.put("place", place);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("gpsTime", gpsTime);
		values.put("score", score);
		values.put("remark", remark);
		values.put("makeTime", System.currentTimeMillis());
		values.put("costTime", costTime);
		return database.insert("tCost", "_id", values);
	}

	/**
	 * Records one pause interval for a route. Pauses are tied to the route only by routeId, which
	 * deleteRoute uses to remove them.
	 */
	public final long insertRoutePause(long routeId, long pauseFrom, long pauseTo) {
		ContentValues values = new ContentValues();
		values.put("routeId", routeId);
		values.put("fromTime", pauseFrom);
		values.put("toTime", pauseTo);
		return database.insert("tRoutePause", "_id", values);
	}

	/**
	 * Stores one position fix. Bearing comes from getDirection and accuracy from getRadius.
	 */
	public final long insertPosition(BDLocation location) {
		ContentValues values = new ContentValues();
		values.put("lat", location.getLatitude());
		values.put("lng", location.getLongitude());
		values.put("alt", location.getAltitude());
		values.put("speed", location.getSpeed());
		values.put("bearing", location.getDirection());
		values.put("accuracy", location.getRadius());
		// positionTime is parsed from the location's time string by RecorderUtils.parseTimestamp.
		// Every route, speed and point query selects rows by this column, so its units must match
		// the route begin and end times.
		values.put("positionTime", RecorderUtils.parseTimestamp(location.getTime()));
		return database.insert("tPosition", "_id", values);
	}

	public final long insertPlace(String place) {
		ContentValues values = new ContentValues();
		values.put("place", place);
		// createTime is set here. The default places seeded by initTables leave it at the column
		// default of 0.
		values.put("createTime", System.currentTimeMillis());
		return database.insert("tPlace", "_id", values);
	}

	/**
	 * Returns the positions between period_start and period_end as LatLng points in ascending time
	 * order. A start of 1000 or less returns an empty list. An end of 1000 or less leaves the
	 * range open, so it runs to the newest position.
	 */
	public final ArrayList getRouteLatLngs(long period_start, long period_end) {
		ArrayList result = new ArrayList();
		if (period_start > 1000) {
			StringBuilder whereClause = new StringBuilder(100);
			whereClause.append(" positionTime>=" + period_start);
			if (period_end > 1000)
				whereClause.append(" and positionTime<=" + period_end);
			Cursor cursor = database.query("tPosition", new String[] { "_id", "lat", "lng", "lat1", "lng1" },
					whereClause.toString(), null, null, null, " positionTime ASC ");
			while (cursor.moveToNext()) {
				// Builds each point from the lat and lng columns (indexes 1 and 2), read as
				// floats.
				result.add(new LatLng(cursor.getFloat(1), cursor.getFloat(2)));
			}
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Returns one list per local-time year that has costs. Each list starts with a map holding
	 * "year", followed by one map per cost in that year, newest costTime first. A costKind above 0
	 * narrows both queries to that kind; 0 includes every kind.
	 */
	public final List getCostsByYear(int costKind) {
		List costsList = new ArrayList();
		String condition = null;
		if (costKind > 0) {
			condition = " costKind=" + costKind;
		}
		// Groups tCost by the local-time year of costTime (stored in milliseconds, hence the
		// division by 1000). This yields one cursor row per year, with that year in column 1.
		Cursor yearCursor = database.query("tCost", new String[] { "_id",
				"strftime('%Y', costTime/1000, 'unixepoch','localtime')", "count(*)" }, condition, null,
				" strftime('%Y', costTime/1000, 'unixepoch','localtime')", null, " costTime DESC ", null);
		if (yearCursor.getCount() > 0) {
			costsList = new ArrayList();
			while (yearCursor.moveToNext()) {
				String year = yearCursor.getString(1);
				List listForRow = new ArrayList();// 将每一年的所有花费存入list中
				Map mapForRow = new HashMap();// 将每一年作为第一项存入list中
				mapForRow.put("year", year);
				listForRow.add(mapForRow);
				// Builds inclusive bounds for the year in the JVM default time zone. Example: for
				// "2020" the bounds are 2020-01-01 00:00:00.000000001 and 2020-12-31
				// 23:59:59.999999999. getTime keeps whole milliseconds, so these become exactly
				// midnight and 23:59:59.999.
				Long minTime = Timestamp.valueOf(year + "-01-01 00:00:00.000000001").getTime();
				Long maxTime = Timestamp.valueOf(year + "-12-31 23:59:59.999999999").getTime();
				String whereClause = " costKind=" + costKind + " and costTime>=" + minTime + " and costTime<="
						+ maxTime;
				// Kind 0 drops the costKind filter so that every kind in the year is listed.
				if (costKind == 0) {
					whereClause = " costTime>=" + minTime + " and costTime<=" + maxTime;
				}

				// get one year's costs
				Cursor cursor = database.query("tCost",
						new String[] { "_id", "costKind", "petrol", "item", "phone", "insuranceNo", "r1", "r2", "r3",
								"mileage", "place", "score", "remark",
								"datetime(costTime/1000,'unixepoch','localtime')" }, whereClause, null, null, null,
						" costTime DESC , makeTime DESC ", null);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					int kind = cursor.getInt(1);
					int petrol = cursor.getInt(2);
					String item = cursor.getString(3);
					String phone = cursor.getString(4);
					String insuranceNo = cursor.getString(5);
					float r1 = cursor.getFloat(6);
					float r2 = cursor.getFloat(7);
					float r3 = cursor.getFloat(8);
					float mileage = cursor.getFloat(9);
					String place = cursor.getString(10);
					int score = cursor.getInt(11);
					String remark = cursor.getString(12);
					// A local-time string in SQLite's datetime form, YYYY-MM-DD HH:MM:SS.
					String date = cursor.getString(13);
					Map dataListForRow = new HashMap();
					dataListForRow.put("id", id);
					dataListForRow.put("costKind", kind);
					dataListForRow.put("petrol", petrol);
					dataListForRow.put("item", item);
					dataListForRow.put("phone", phone);
					dataListForRow.put("insuranceNo", insuranceNo);
					dataListForRow.put("r1", r1);
					dataListForRow.put("r2", r2);
					dataListForRow.put("r3", r3);
					dataListForRow.put("mileage", mileage);
					dataListForRow.put("place", place);
					dataListForRow.put("score", score);
					dataListForRow.put("remark", remark);
					dataListForRow.put("date", date);
					listForRow.add(dataListForRow);
				}
				if (cursor != null) {
					cursor.close();
				}
				// end of one year cost query
				costsList.add(listForRow);
			}
			if (yearCursor != null) {
				yearCursor.close();
			}
		} else {// no data cursor
			if (yearCursor != null) {
				yearCursor.close();
			}
		}
		return costsList;
	}

	/**
	 * Must be called once before any other method. It opens the database, creates tPlace if it is
	 * missing, and seeds the default rows of tPlace and tHelpMessage.
	 */
	public final void initTables() {
		this.dbHelper = new TripDatabaseHelper(context);

		try {
			this.database = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			Log.e("DrivingRecorder", "Couldn't get database " + ex);
			// On failure the error is shown as a toast along with databaseName, and the method
			// continues with the following steps.
			Toast.makeText(this.context, databaseName + "------" + ex.toString(), Toast.LENGTH_LONG).show();
		}

		Log.d("DrivingRecorder", "DB:iniatializePlace...");
		// create table tPlace, for store place name
		if (!tableExists("tPlace")) {
			database.execSQL("CREATE TABLE tPlace (_id INTEGER PRIMARY KEY,place TEXT,createTime INTEGER default 0)");
		}
		// database count
		try {
			Cursor placeCursor = database.query("tPlace", new String[] { "_id" }, null, null, null, null, null);
			int count = placeCursor.getCount();
			placeCursor.close();
			// The six default places are inserted only when the table is empty. If the user
			// deletes every place, the defaults come back on the next initTables. One
			// ContentValues is reused, and each put replaces the previous place value before the
			// next insert.
			if (count == 0) {
				ContentValues values = new ContentValues();
				values.put("place", context.getString(R.string.place1));
				database.insert("tPlace", "_id", values);
				values.put("place", context.getString(R.string.place2));
				database.insert("tPlace", "_id", values);
				values.put("place", context.getString(R.string.place3));
				database.insert("tPlace", "_id", values);
				values.put("place", context.getString(R.string.place4));
				database.insert("tPlace", "_id", values);
				values.put("place", context.getString(R.string.place5));
				database.insert("tPlace", "_id", values);
				values.put("place", context.getString(R.string.place6));
				database.insert("tPlace", "_id", values);
			}
		} catch (Exception e1) {
			// A failure in counting or seeding places is only printed, so the help-message step
			// below still runs.
			e1.printStackTrace();
		}

		// fill table tHelpMessage with the default SOS help messages when it is empty
		Cursor msgCursor = null;
		try {
			msgCursor = database.query("tHelpMessage", new String[] { "_id" }, null, null, null, null, null);
			int count = msgCursor.getCount();
			msgCursor.close();
			// Seeds the six default help messages under the same empty-table rule as places. No
			// CREATE is issued for tHelpMessage here, so a failing query lands in the catch.
			if (count == 0) {
				ContentValues values = new ContentValues();
				values.put("msg", context.getString(R.string.sos1));
				database.insert("tHelpMessage", "_id", values);
				values.put("msg", context.getString(R.string.sos2));
				database.insert("tHelpMessage", "_id", values);
				values.put("msg", context.getString(R.string.sos3));
				database.insert("tHelpMessage", "_id", values);
				values.put("msg", context.getString(R.string.sos4));
				database.insert("tHelpMessage", "_id", values);
				values.put("msg", context.getString(R.string.sos5));
				database.insert("tHelpMessage", "_id", values);
				values.put("msg", context.getString(R.string.sos6));
				database.insert("tHelpMessage", "_id", values);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (msgCursor != null)
				msgCursor.close();
		}

	}

	public final void updateRouteLink(long routeId, String link) {
		ContentValues values = new ContentValues();
		values.put("link", link);
		// Overwrites only the link column of the route row whose _id matches.
		database.update("tRoute", values, "_id=" + routeId, null);
	}

	/**
	 * Completes the row created by beginRoute. It stamps endTime with the current time and stores
	 * the totals and the encoded points. getRoutesSince lists a route only once its endTime is
	 * above 1000, so a route appears there only after this call.
	 */
	public final void endRoute(long routeId, String routeName, long timeInterval, float distance,
			float currentAverageSpeed, float currentMaxSpeed, String encodedPoints) {
		ContentValues values = new ContentValues();
		values.put("routeName", routeName);
		values.put("endTime", System.currentTimeMillis());
		values.put("duration", timeInterval);
		values.put("distance", distance);
		values.put("averageSpeed", currentAverageSpeed);
		values.put("maxSpeed", currentMaxSpeed);
		values.put("points", encodedPoints);
		database.update("tRoute", values, "_id=" + routeId, null);
		Log.d("DrivingRecorder", "The route end:" + new Timestamp(System.currentTimeMillis()).toString());
		Log.d("DrivingRecorder", "The route(" + routeName + ") has been saved! points:" + encodedPoints);
	}

	/**
	 * Returns two parallel arrays: row 0 holds each place _id as a string, and row 1 holds the
	 * name at the same index. If the query fails, the error is toasted through the given context
	 * and the array built so far is returned. Before the query that array is 2 by 1 with nulls.
	 */
	public final String[][] queryPlaces(Context context) {
		Cursor placeCursor = null;
		String[][] result = new String[2][1];
		try {
			placeCursor = database.query("tPlace", new String[] { "_id", "place", "createTime" }, null, null, null,
					null, null);
			// The array is sized to the cursor's row count, so an empty table gives two
			// zero-length rows.
			result = new String[2][placeCursor.getCount()];
			int i = 0;
			while (placeCursor.moveToNext()) {
				result[0][i] = Integer.valueOf(placeCursor.getInt(0)).toString();
				result[1][i] = placeCursor.getString(1);
				i++;
			}
			placeCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			RecorderUtils.showToast(context, "查询地点错误：" + e.toString());
		}
		return result;
	}

	public final int deletePlace(String place) {
		// Deletes by name, not by id, so every row with that exact name is removed. The return
		// value is the count.
		return database.delete("tPlace", " place=?", new String[] { place });
	}

	public final int updateHelpMessage(String id, String helpMsg) {
		ContentValues values = new ContentValues();
		values.put("msg", helpMsg);
		return database.update("tHelpMessage", values, "_id=?", new String[] { id });
	}

	/**
	 * Rewrites every stored field of a cost except costKind, which keeps its original value.
	 * makeTime is refreshed to the current time.
	 */
	public final long updateCost(int id, int petrol, String item, String phone, String insuranceNo, float r1, float r2,
			float r3, float mileage, String place, float lat, float lng, long gpsTime, int score, String remark,
			long costTime) {
		ContentValues values = new ContentValues();
		values.put("petrol", petrol);
		values.put("item", item);
		values.put("phone", phone);
		values.put("insuranceNo", insuranceNo);
		values.put("r1", r1);
		values.put("r2", r2);
		values.put("r3", r3);
		values.put("mileage", mileage);
		values.put("place", place);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("gpsTime", gpsTime);
		values.put("score", score);
		values.put("remark", remark);
		values.put("makeTime", System.currentTimeMillis());
		values.put("costTime", costTime);
		return database.update("tCost", values, " _id=" + id, null);
	}

	/**
	 * Returns the positions between minTime and maxTime in ascending time order, one map per fix
	 * with positionTime, lat, lng, speed and bearing. It uses the same rules as getRouteLatLngs: a
	 * start of 1000 or less gives an empty list, and an end of 1000 or less leaves the range open.
	 */
	public final List getPositionMaps(long minTime, long maxTime) {
		List list = new ArrayList();
		if (minTime > 1000) {
			StringBuilder whereClause = new StringBuilder(100);
			whereClause.append(" positionTime>=" + minTime);
			if (maxTime > 1000)
				whereClause.append(" and positionTime<=" + maxTime);
			Cursor cursor = database.query("tPosition",
					new String[] { "_id", "lat", "lng", "positionTime", "speed", "bearing" }, whereClause.toString(),
					null, null, null, " positionTime ASC ");
			while (cursor.moveToNext()) {
				Map map = new HashMap();
				map.put("positionTime", cursor.getLong(3));
				map.put("lat", cursor.getFloat(1));
				map.put("lng", cursor.getFloat(2));
				map.put("speed", cursor.getFloat(4));
				map.put("bearing", cursor.getFloat(5));
				list.add(map);
			}
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * Builds a table for display. The first map is a header of labels, item0 to item12. Each later
	 * map is one year: item0 is the year, item1 is the total of r3 over all kinds, and item2 to
	 * item12 are the totals for kinds 1 to 11. Amounts are formatted as currency in the default
	 * locale. With no costs at all, the result is an empty list with no header.
	 */
	public final List getYearlyCostSummary(Context context) {
		List dataList = new ArrayList();
		NumberFormat numberFormatter = NumberFormat.getCurrencyInstance();
		// get all the years' amount
		Cursor yearCursor = database.query("tCost", new String[] { "_id",
				"strftime('%Y', costTime/1000, 'unixepoch','localtime')", "count(*)" }, null, null,
				" strftime('%Y', costTime/1000, 'unixepoch','localtime')", null, " costTime DESC ", null);
		if (yearCursor.getCount() > 0) {
			Map mapForDescription = new HashMap();
			mapForDescription.put("item0", context.getString(R.string.year));
			mapForDescription.put("item1", context.getString(R.string.costTotal));
			mapForDescription.put("item2", context.getString(R.string.petrolCost));
			mapForDescription.put("item3", context.getString(R.string.parkCost));
			mapForDescription.put("item4", context.getString(R.string.washCost));
			mapForDescription.put("item5", context.getString(R.string.highwayCost));
			mapForDescription.put("item6", context.getString(R.string.serviceCost));
			mapForDescription.put("item7", context.getString(R.string.repairCost));
			mapForDescription.put("item8", context.getString(R.string.njCost));
			mapForDescription.put("item9", context.getString(R.string.insuranceCost1));
			mapForDescription.put("item10", context.getString(R.string.insuranceCost2));
			mapForDescription.put("item11", context.getString(R.string.fineCost));
			mapForDescription.put("item12", context.getString(R.string.otherCost));
			dataList.add(mapForDescription);
			while (yearCursor.moveToNext()) {
				String year = yearCursor.getString(1);
				Map mapForYear = new HashMap();// 将每一年作为第一项存入list中
				mapForYear.put("item0", year);
				// kind 0 fills item1 with the all-kinds total, and kind k fills item(k+1). For
				// example, kind 1 goes to item2, which sits under the petrolCost header label.
				for (int kind = 0; kind < 12; kind++) {
					Long minTime = Timestamp.valueOf(year + "-01-01 00:00:00.000000001").getTime();
					Long maxTime = Timestamp.valueOf(year + "-12-31 23:59:59.999999999").getTime();
					String whereClause = " costKind=" + kind + " and costTime>=" + minTime + " and costTime<="
							+ maxTime;
					if (kind == 0) {
						whereClause = " costTime>=" + minTime + " and costTime<=" + maxTime;
					}
					// The range covers one year, so grouping by year gives at most one row,
					// holding sum(r3). If a kind has no costs that year there is no row, and its
					// cell is left as an empty string.
					Cursor cursor = database.query("tCost", new String[] { "_id", "sum(r3)" }, whereClause, null,
							" strftime('%Y', costTime/1000, 'unixepoch','localtime')", null, " costTime DESC ", null);
					if (cursor.moveToNext()) {
						mapForYear.put("item" + (kind + 1), numberFormatter.format(cursor.getFloat(1)));
					} else {
						mapForYear.put("item" + (kind + 1), "");
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				dataList.add(mapForYear);
			}
			if (yearCursor != null) {
				yearCursor.close();
			}
		} else {// no data cursor
			if (yearCursor != null) {
				yearCursor.close();
			}
		}
		return dataList;
	}

	/**
	 * Returns the cost row as a map with the same keys as the per-cost maps of getCostsByYear. An
	 * unknown id, or any negative id, gives an empty map.
	 */
	public final Map getCost(int costId) {
		Map dataMap = new HashMap();
		String whereClause = " _id=" + costId;
		if (costId < 0) {
			// 1=2 never matches, so a negative id runs the query but returns no rows.
			whereClause = " 1=2 ";
		}
		Cursor cursor = database.query("tCost",
				new String[] { "_id", "costKind", "petrol", "item", "phone", "insuranceNo", "r1", "r2", "r3",
						"mileage", "place", "score", "remark", "datetime(costTime/1000,'unixepoch','localtime')" },
				whereClause, null, null, null, null, null);
		if (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			int kind = cursor.getInt(1);
			int petrol = cursor.getInt(2);
			String item = cursor.getString(3);
			String phone = cursor.getString(4);
			String insuranceNo = cursor.getString(5);
			float r1 = cursor.getFloat(6);
			float r2 = cursor.getFloat(7);
			float r3 = cursor.getFloat(8);
			float mileage = cursor.getFloat(9);
			String place = cursor.getString(10);
			int score = cursor.getInt(11);
			String remark = cursor.getString(12);
			String date = cursor.getString(13);
			dataMap.put("id", id);
			dataMap.put("costKind", kind);
			dataMap.put("petrol", petrol);
			dataMap.put("item", item);
			dataMap.put("phone", phone);
			dataMap.put("insuranceNo", insuranceNo);
			dataMap.put("r1", r1);
			dataMap.put("r2", r2);
			dataMap.put("r3", r3);
			dataMap.put("mileage", mileage);
			dataMap.put("place", place);
			dataMap.put("score", score);
			dataMap.put("remark", remark);
			dataMap.put("date", date);
		}
		if (cursor != null) {
			cursor.close();
		}
		return dataMap;
	}

	public final void close() {
		// Closing the helper closes the database it opened. Calls made after this go through the
		// closed database field until initTables runs again.
		dbHelper.close();
	}

	/**
	 * Removes the route and its pauses. Its positions stay, because they are not tied to the route
	 * by id.
	 */
	public final void deleteRoute(long routeId) {
		database.delete("tRoute", "_id=" + routeId, null);
		database.delete("tRoutePause", " routeId=" + routeId, null);
	}

	public final void updateRouteName(long routeId, String newName) {
		ContentValues values = new ContentValues();
		values.put("routeName", newName);
		database.update("tRoute", values, "_id=" + routeId, null);
	}

	public final int deleteCost(int costId) {
		return database.delete("tCost", " _id=" + costId, null);
	}

	public final int updateMarkerDesc(long markerId, String desc) {
		ContentValues values = new ContentValues();
		values.put("desc", desc);
		// The return value is the number of markers changed.
		return database.update("tMarker", values, " _id=" + markerId, null);
	}

	public final long insertAddress(String city, String address) {
		ContentValues values = new ContentValues();
		values.put("city", city);
		values.put("address", address);
		values.put("makeTime", System.currentTimeMillis());
		return database.insert("tAddress", "_id", values);
	}

	/**
	 * Returns every kind-1 cost in ascending costTime order, each as a map with the date and r1,
	 * r2 and r3.
	 */
	public final List getFuelCostList() {
		List list = new ArrayList();
		StringBuilder whereClause = new StringBuilder("");
		whereClause.append(" costKind=1 ");
		Cursor fuelCursor = database.query("tCost",
				new String[] { "_id", "r1", "r2", "r3", "datetime(costTime/1000,'unixepoch','localtime')" },
				whereClause.toString(), null, null, null, " costTime ASC ");
		while (fuelCursor.moveToNext()) {
			HashMap map = new HashMap();
			// The first 10 characters of the datetime string are the date, YYYY-MM-DD.
			map.put("date", fuelCursor.getString(4).substring(0, 10));
			map.put("r1", fuelCursor.getFloat(1));
			map.put("r2", fuelCursor.getFloat(2));
			map.put("r3", fuelCursor.getFloat(3));
			list.add(map);
		}
		if (fuelCursor != null)
			fuelCursor.close();
		return list;
	}

	/**
	 * Builds the transposed form of the yearly table. The first map is the header: item0 is empty
	 * and item1 to itemN hold the years in query order. It is followed by 13 rows. Row 0 is
	 * mileage driven, row 1 is the total cost, and rows 2 to 12 are the cost kinds 1 to 11. In
	 * every row, item(i+1) is the value for year[i]. With no costs the result is an empty list.
	 */
	public final List getCostStatistics(Context context) {
		List dataList = new ArrayList();
		NumberFormat numberFormatter = NumberFormat.getCurrencyInstance();
		// get all the years' amount
		Cursor yearCursor = database.query("tCost", new String[] { "_id",
				"strftime('%Y', costTime/1000, 'unixepoch','localtime')", "count(*)" }, null, null,
				" strftime('%Y', costTime/1000, 'unixepoch','localtime')", null, " costTime DESC ", null);
		if (yearCursor.getCount() > 0) {
			int yearCount = yearCursor.getCount();
			String[] year = new String[yearCount];
			Map mapForDescription = new HashMap();
			mapForDescription.put("item0", "");
			int i = 0;
			while (yearCursor.moveToNext()) {
				year[i] = yearCursor.getString(1);
				mapForDescription.put("item" + (i + 1), year[i]);
				i++;
			}
			dataList.add(mapForDescription);
			// The years are copied into year[] first, so the cursor can be closed before the
			// nested queries.
			if (yearCursor != null) {
				yearCursor.close();
			}
			for (int kind = 0; kind < 13; kind++) {// mileage and other 12
													// costs' details
				Map mapForYear = new HashMap();
				switch (kind) {
				case 0: {
					mapForYear.put("item0", context.getString(R.string.mileageTotal));
					break;
				}
				case 1: {
					mapForYear.put("item0", context.getString(R.string.costTotal));
					break;
				}
				case 2: {
					mapForYear.put("item0", context.getString(R.string.petrolCost));
					break;
				}
				case 3: {
					mapForYear.put("item0", context.getString(R.string.parkCost));
					break;
				}
				case 4: {
					mapForYear.put("item0", context.getString(R.string.washCost));
					break;
				}
				case 5: {
					mapForYear.put("item0", context.getString(R.string.highwayCost));
					break;
				}
				case 6: {
					mapForYear.put("item0", context.getString(R.string.serviceCost));
					break;
				}
				case 7: {
					mapForYear.put("item0", context.getString(R.string.repairCost));
					break;
				}
				case 8: {
					mapForYear.put("item0", context.getString(R.string.njCost));
					break;
				}
				case 9: {
					mapForYear.put("item0", context.getString(R.string.insuranceCost1));
					break;
				}
				case 10: {
					mapForYear.put("item0", context.getString(R.string.insuranceCost2));
					break;
				}
				case 11: {
					mapForYear.put("item0", context.getString(R.string.fineCost));
					break;
				}
				case 12: {
					mapForYear.put("item0", context.getString(R.string.otherCost));
					break;
				}
				}

				// Reuses i as the year index. Its earlier use, counting years, is finished by this
				// point.
				for (i = 0; i < yearCount; i++) {
					Long minTime = Timestamp.valueOf(year[i] + "-01-01 00:00:00.000000001").getTime();
					Long maxTime = Timestamp.valueOf(year[i] + "-12-31 23:59:59.999999999").getTime();
					Cursor cursor = null;
					if (kind == 0) {// mileage
						// Only rows with a recorded odometer reading (mileage at least 0.001)
						// count. They are read newest first.
						String whereClause = " mileage>=0.001  and costTime>=" + minTime + " and costTime<=" + maxTime;
						cursor = database.query("tCost", new String[] { "_id", "mileage" }, whereClause, null, null,
								null, " costTime DESC ", null);
						int count = 0;
						float mileageStart = 0;
						float mileageEnd = 0;
						// The first row read (the latest reading) becomes mileageStart, and the
						// last row (the earliest reading) is left in mileageEnd. Example: readings
						// 12000, 11500 and 11000 in one year give 12000 - 11000 = 1000.
						while (cursor.moveToNext()) {
							mileageEnd = cursor.getFloat(1);
							count++;
							if (count == 1) {
								mileageStart = mileageEnd;
							}
						}
						// A single reading gives no distance, so the cell is left empty. With no
						// readings at all, both values stay 0 and the difference 0 is formatted.
						if (count == 1) {// only 1 mileage record means 0
											// mileage during the period
							mapForYear.put("item" + (1 + i), "");
						} else {
							mapForYear.put("item" + (1 + i), RecorderUtils.formatDecimal(mileageStart - mileageEnd, 0));
						}
					} else {// other 12 cost(r3)
						// Row kind maps to cost kind kind-1. Row 1 drops the filter to total every
						// kind.
						String whereClause = " costKind=" + (kind - 1) + " and costTime>=" + minTime
								+ " and costTime<=" + maxTime;
						if (kind == 1) {
							whereClause = " costTime>=" + minTime + " and costTime<=" + maxTime;
						}
						cursor = database.query("tCost", new String[] { "_id", "sum(r3)" }, whereClause, null,
								" strftime('%Y', costTime/1000, 'unixepoch','localtime')", null, " costTime DESC ",
								null);
						if (cursor.moveToNext()) {
							mapForYear.put("item" + (1 + i), numberFormatter.format(cursor.getFloat(1)));
						} else {
							mapForYear.put("item" + (1 + i), "");
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				dataList.add(mapForYear);
			}
		} else {// no data cursor
			if (yearCursor != null) {
				yearCursor.close();
			}
		}
		return dataList;
	}

	public final int deleteMarker(long markerId) {
		return database.delete("tMarker", " _id=" + markerId, null);
	}

	/**
	 * createTime is set here. The defaults seeded by initTables leave it unset.
	 */
	public final long insertHelpMessage(String helpMsg) {
		ContentValues values = new ContentValues();
		values.put("msg", helpMsg);
		values.put("createTime", System.currentTimeMillis());
		return database.insert("tHelpMessage", "_id", values);
	}

	/**
	 * Deletes by message text, so every identical message is removed. Returns the count.
	 */
	public final int deleteHelpMessage(String helpMsg) {
		String whereClause = "msg=?";
		String[] whereArgs = new String[] { helpMsg };
		int count = database.delete("tHelpMessage", whereClause, whereArgs);
		return count;
	}

	/**
	 * Returns all addresses newest first, as maps with aid, city and address.
	 */
	public final List getAddresses() {
		List dataList = new ArrayList();
		Cursor cursor = database.query("tAddress", new String[] { "_id", "city", "address" }, null, null, null, null,
				" makeTime DESC ");
		while (cursor.moveToNext()) {
			int aid = cursor.getInt(0);
			String city = cursor.getString(1);
			String address = cursor.getString(2);
			Map map = new HashMap();
			map.put("aid", aid);
			map.put("city", city);
			map.put("address", address);
			dataList.add(map);
		}
		if (cursor != null)
			cursor.close();
		return dataList;
	}

	/**
	 * begin route, save initial data into database
	 */
	public final long beginRoute(String routeName) {
		ContentValues values = new ContentValues();
		values.put("routeName", routeName);
		values.put("beginTime", System.currentTimeMillis());
		Log.d("DrivingRecorder", "The route begin:" + new Timestamp(System.currentTimeMillis()).toString());
		return database.insert("tRoute", "_id", values);
	}

	/**
	 * Returns parallel arrays of ids (row 0) and message texts (row 1), the same shape as
	 * queryPlaces. On failure the error is only printed, and the 2 by 1 array of nulls, or the
	 * partly filled array, is returned.
	 */
	public final String[][] queryHelpMessages() {
		Cursor helpMessageCursor = null;
		int[] sizes = { 2, 1 };
		String[][] result = new String[sizes[0]][sizes[1]];
		try {
			helpMessageCursor = database.query("tHelpMessage", new String[] { "_id", "msg", "createTime" }, null, null,
					null, null, null);
			sizes = new int[] { 2, helpMessageCursor.getCount() };
			result = new String[sizes[0]][sizes[1]];
			int i = 0;
			while (helpMessageCursor.moveToNext()) {
				result[0][i] = Integer.valueOf(helpMessageCursor.getInt(0)).toString();
				result[1][i] = helpMessageCursor.getString(1);// message
				i++;
			}
			helpMessageCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helpMessageCursor != null)
				helpMessageCursor.close();
		}
		return result;
	}

	public final int deleteAddress(int aid) {
		String whereClause = "_id=?";
		String[] whereArgs = new String[] { Integer.toString(aid) };
		int count = database.delete("tAddress", whereClause, whereArgs);
		return count;
	}

	/**
	 * Returns the route as a map with the same keys as getRoutesSince, or an empty map when no row
	 * has that id.
	 */
	public final Map getRoute(long routeId) {
		Map result = new HashMap();
		Cursor cursor = database.query("tRoute", new String[] { "_id", "routeName", "beginTime", "endTime", "duration",
				"distance", "averageSpeed", "maxSpeed", "points", "shareTime", "routeType", "link" }, "_id=" + routeId,
				null, null, null, null);
		if (cursor.moveToNext()) {
			result.put("routeId", cursor.getInt(0));
			result.put("routeName", cursor.getString(1));
			result.put("beginTime", cursor.getLong(2));
			result.put("endTime", cursor.getLong(3));
			result.put("duration", cursor.getLong(4));
			result.put("distance", cursor.getFloat(5));
			result.put("averageSpeed", cursor.getFloat(6));
			result.put("maxSpeed", cursor.getFloat(7));
			result.put("points", cursor.getString(8));
			result.put("shareTime", cursor.getLong(9));
			result.put("routeType", cursor.getInt(10));
			result.put("link", cursor.getString(11));
		}
		if (cursor != null)
			cursor.close();
		return result;
	}

	/**
	 * Returns two economy figures from kind-1 costs, where mileage is an odometer reading and r1
	 * is the fuel amount. The first figure covers only the span between the two latest readings;
	 * the second covers all readings. Both are {0, 0} when fewer than two rows have a reading of
	 * at least 1.
	 */
	public final float[] computeFuelEconomy(String locale) {
		float max, min, multiple;
		// fuel economy-1
		Cursor fuelCursor = database.query("tCost", new String[] { "_id", "mileage", "r1" },
				" costKind=1 and mileage>=1 ", null, null, null, " costTime DESC ", null);
		if (fuelCursor.getCount() >= 2) {
			// get 2 mileage numbers
			fuelCursor.moveToNext();
			max = fuelCursor.getFloat(1);// the 1st mileage
			fuelCursor.moveToNext();
			min = fuelCursor.getFloat(1);// the 2nd mileage
			fuelCursor.close();

			// get multiple sum
			multiple = 0;
			fuelCursor = database.query("tCost", new String[] { "_id", "mileage", "r1" }, " costKind=1 ", null, null,
					null, " costTime DESC ", null);
			int count = 0;
			// Sums fuel starting at the latest row with a reading, including later rows without a
			// reading. It stops at the next row that has a reading, and that row's fuel is left
			// out. Example, newest first: A (10500, 30), B (no reading, 10), C (10000, 35). This
			// gives multiple 40 over 500 distance units, so 12.5 for en_US and 8 for zh_CN.
			while (fuelCursor.moveToNext()) {
				float tempMileage = fuelCursor.getFloat(1);
				float tempFuel = fuelCursor.getFloat(2);
				if (count == 0) {// the first filling
					if (tempMileage >= 1) {
						multiple += tempFuel;
						count++;
					}
				} else if (count == 1) {// count the fuel between the 2 mileage
					if (tempMileage >= 1) {// last filling
						break;
					} else {
						multiple += tempFuel;
					}
				}
			}
			fuelCursor.close();
		} else {
			fuelCursor.close();
			return new float[] { 0, 0 };
		}
		float fuelEconomy1 = convertByLocale(locale, max, min, multiple);

		// fuel economy-2
		// find the min mileage item first
		fuelCursor = database.query("tCost", new String[] { "_id", "mileage", "r1" }, " costKind=1 and mileage>=1 ",
				null, null, null, " costTime DESC ", null);
		int count = 0;
		// Walks every reading, newest first. The first sets max and the last leaves min at the
		// earliest reading, so the span covers the whole history.
		while (fuelCursor.moveToNext()) {
			min = fuelCursor.getFloat(1);
			count++;
			if (count == 1) {
				max = min;
			}
		}
		fuelCursor.close();
		// compute multiple
		multiple = 0;
		fuelCursor = database.query("tCost", new String[] { "_id", "mileage", "r1" }, " costKind=1 ", null, null, null,
				" costTime DESC ", null);
		count = 0;
		while (fuelCursor.moveToNext()) {
			float tempMileage = fuelCursor.getFloat(1);
			float tempFuel = fuelCursor.getFloat(2);
			if (count == 0) {
				if (tempMileage >= 1) {
					multiple += tempFuel;
					count++;
				}
			} else if (count == 1) {
				// Adds fuel from the latest reading down to the row whose reading equals min.
				// Unlike the first figure, intermediate readings do not stop the sum, so their
				// fuel is included.
				if (tempMileage == min) {
					break;
				} else {
					multiple += tempFuel;
				}
			}
		}
		fuelCursor.close();
		float fuelEconomy2 = convertByLocale(locale, max, min, multiple);
		return new float[] { fuelEconomy1, fuelEconomy2 };
	}

	/**
	 * Returns the positions in a time range as two comma-joined coordinate lists in ascending
	 * time. Element 0 is lat,lng pairs. Element 1 is lat1,lng1 pairs, or "same" when every row's
	 * two pairs agree within 0.000001. A start of 1000 or less returns two empty strings. An empty
	 * range gives "" and "same".
	 */
	public final String[] getRoutePointsEncoded(long start, long end) {
		String[] points = new String[] { "", "" };
		StringBuilder[] sb = new StringBuilder[2];
		if (start > 1000) {
			String whereClause = " positionTime>=" + start;
			if (end > 1000)
				whereClause += " and positionTime<=" + end;
			Cursor cursor = database.query("tPosition", new String[] { "_id", "lat", "lng", "lat1", "lng1", "speed",
					"accuracy", "positionTime", }, whereClause, null, null, null, " positionTime ASC ");
			// Reserves about 21 characters per row in each builder.
			int i = 0, count = cursor.getCount() * 21;
			boolean isSameLatlng = true;// assume the lat/lng are all the same
			sb[0] = new StringBuilder(count);
			sb[1] = new StringBuilder(count);
			Log.d("DrivingRecorder", "begin to getRoutePoints---");
			while (cursor.moveToNext()) {
				String comma = "";
				if (i++ != 0)
					comma = ",";
				// The comma goes before every pair except the first. Example: rows (30.1, 120.2)
				// and (30.3, 120.4) produce 30.1,120.2,30.3,120.4.
				sb[0].append(comma).append(cursor.getFloat(1)).append(",").append(cursor.getFloat(2));
				sb[1].append(comma).append(cursor.getFloat(3)).append(",").append(cursor.getFloat(4));
				// Once a single row differs, the flag stays false for the rest of the loop.
				if (isSameLatlng) {
					if ((Math.abs(cursor.getFloat(1) - cursor.getFloat(3)) < 0.000001)
							&& (Math.abs(cursor.getFloat(2) - cursor.getFloat(4)) < 0.000001)) {
						isSameLatlng = true;
					} else {
						isSameLatlng = false;
					}
				}
			}
			Log.d("DrivingRecorder", "end to getRoutePoints---");
			points[0] = sb[0].toString();
			if (isSameLatlng) {
				points[1] = "same";
			} else {
				points[1] = sb[1].toString();
			}
			if (cursor != null)
				cursor.close();
		}
		return points;
	}

	/**
	 * Stamps sentTime with the current time on every cost whose sentTime is below 10000, and
	 * returns how many rows changed. buildCostJson picks only rows whose sentTime is 0, so stamped
	 * rows drop out of its next result.
	 */
	public final int markCostsSent() {
		ContentValues values = new ContentValues();
		values.put("sentTime", System.currentTimeMillis());
		return database.update("tCost", values, " sentTime<10000 ", null);
	}

	/**
	 * @return cursor
	 */
	public final Cursor querySpeeds(long start, long end) {
		Cursor cursor = null;
		if (start > 1000) {
			String whereClause = " positionTime>=" + start;
			if (end > 1000)
				whereClause += " and positionTime<=" + end;
			cursor = database.query("tPosition", new String[] { "speed", "positionTime" }, whereClause, null, null,
					null, " positionTime ASC ");
		}
		return cursor;
	}

	/**
	 * Builds text for all unsent costs (sentTime 0), newest first. The text holds the device id
	 * under 'm' and one object per cost under 'c', with short keys for the columns. Keys and
	 * string values use single quotes, and the text is assembled by concatenation rather than
	 * through a JSON library. Returns null when no cost is unsent.
	 */
	public final String buildCostJson(String deviceId) {
		String json = null;
		json = "{'m':'" + deviceId + "', 'c':[";
		Cursor cursor = database.query("tCost",
				new String[] { "_id", "costKind", "petrol", "item", "phone", "insuranceNo", "r1", "r2", "r3",
						"mileage", "place", "score", "remark", "costTime", "makeTime" },
				"sentTime=0 ", null, null, null, " costTime DESC ");

		if (cursor.getCount() > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				// A separator goes before every element except the first.
				if (i++ > 0)
					json += ",";

				json += "{'i':" + cursor.getInt(0) + ",'ck':" + cursor.getInt(1) + ",'pt':" + cursor.getInt(2)
						+ ",'it':'" + cursor.getString(3) + "','ph':'" + cursor.getString(4) + "','in':'"
						+ cursor.getString(5) + "','r1':" + cursor.getFloat(6) + ",'r2':" + cursor.getFloat(7)
						+ ",'r3':" + cursor.getFloat(8) + ",'ml':" + cursor.getFloat(9) + ",'pl':'"
						+ cursor.getString(10) + "','sc':" + cursor.getInt(11) + ",'rm':'" + cursor.getString(12)
						+ "','ct':" + cursor.getLong(13) + ",'mt':" + cursor.getLong(14) + "}";
			}
			json += "]}";
			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
			return null;
		}
		return json;
	}

	/**
	 * Looks up the route's begin and end times and returns its positions through getRouteLatLngs.
	 * An unknown id leaves the start at 0, which gives an empty list. An end time that is 0 or
	 * missing leaves the range open to the newest position.
	 */
	public final ArrayList getRouteLatLngsByRoute(int routeId) {
		long startTime = 0, endTime = 0;
		Cursor cursor = database.query("tRoute", new String[] { "beginTime", "endTime" }, " _id=" + routeId, null,
				null, null, null);
		if (cursor.moveToNext()) {
			startTime = cursor.getLong(0);
			endTime = cursor.getLong(1);
		}
		if (cursor != null)
			cursor.close();
		return this.getRouteLatLngs(startTime, endTime);
	}

	/**
	 * Returns routes that began at or after minBeginTime and have been ended, newest first. Each
	 * route is a map with the same keys as getRoute.
	 */
	public final List getRoutesSince(long minBeginTime) {
		List dataList = new ArrayList();
		Cursor cursor = database.query("tRoute",
				new String[] { "_id", "routeName", "beginTime", "endTime", "duration", "distance", "averageSpeed",
						"maxSpeed", "points", "shareTime", "routeType", "link" },
				" beginTime>=" + minBeginTime + " and endTime>1000", null, null, null, " beginTime DESC ");
		while (cursor.moveToNext()) {
			Map map = new HashMap();
			map.put("routeId", cursor.getInt(0));
			map.put("routeName", cursor.getString(1));
			map.put("beginTime", cursor.getLong(2));
			map.put("endTime", cursor.getLong(3));
			map.put("duration", cursor.getLong(4));
			map.put("distance", cursor.getFloat(5));
			map.put("averageSpeed", cursor.getFloat(6));
			map.put("maxSpeed", cursor.getFloat(7));
			map.put("points", cursor.getString(8));
			map.put("shareTime", cursor.getLong(9));
			map.put("routeType", cursor.getInt(10));
			map.put("link", cursor.getString(11));
			dataList.add(map);
		}
		if (cursor != null) {
			cursor.close();
		}
		return dataList;
	}

	/**
	 * Returns every help message text, then appends the more2 string as a last entry. The list is
	 * therefore never empty.
	 */
	public final List getHelpMessages(Context context) {
		List helpList = new ArrayList();
		Cursor helpMessageCursor = database.query("tHelpMessage", new String[] { "msg" }, null, null, null, null, null);
		while (helpMessageCursor.moveToNext()) {
			helpList.add(helpMessageCursor.getString(0));
		}
		helpList.add(context.getString(R.string.more2));
		if (helpMessageCursor != null)
			helpMessageCursor.close();
		return helpList;
	}

	/**
	 * Returns markers with makeTime in the half-open range from minTime up to, but not including,
	 * maxTime, oldest first. The result is {"data":[...]}. Each marker has "ll" (four comma-joined
	 * coordinates), "d", "t" (makeTime) and "i" (the _id). With no matches it is {"data":[]}.
	 */
	public final String getMarkersJson(long minTime, long maxTime) {
		String result = null;

		StringBuilder json = new StringBuilder(1000);
		json.append("{\"data\":[");
		Cursor cursor = database.query("tMarker", new String[] { "_id", "lat0", "lng0", "lat1", "lng1", "desc",
				"makeTime" }, " makeTime>=" + minTime + " and makeTime<" + maxTime, null, null, null,
				" makeTime ASC ");
		int cnt = 0;
		while (cursor.moveToNext()) {
			if (cnt++ > 0)
				json.append(",");
			// The description goes through JSONObject.quote, which adds quotes and escapes it. The
			// coordinates are written inside one quoted string.
			json.append("{\"ll\":\"").append(cursor.getFloat(1)).append(",").append(cursor.getFloat(2))
					.append(",").append(cursor.getFloat(3)).append(",").append(cursor.getFloat(4)).append("\",")
					.append("\"d\":").append(JSONObject.quote(cursor.getString(5)))
					.append(",\"t\":").append(cursor.getLong(6)).append(",").append("\"i\":").append(cursor.getLong(0))
					.append("}");
		}
		json.append("]}");
		if (cursor != null)
			cursor.close();
		result = json.toString();
		Log.d("DrivingRecorder", "DB:from " + minTime + " to " + maxTime + ",MARKERS=" + result);
		return result;
	}

	/**
	 * Finds the route's time window like getRouteLatLngsByRoute, then returns a sample of its
	 * positions as RoutePoint objects. An unknown route, or a begin time of 1000 or less, gives an
	 * empty list.
	 */
	public final ArrayList getRoutePoints(int routeId) {
		long beginTime = 0, endTime = 0;
		Cursor cursor = database.query("tRoute", new String[] { "beginTime", "endTime" }, " _id=" + routeId, null,
				null, null, null);
		if (cursor.moveToNext()) {
			beginTime = cursor.getLong(0);
			endTime = cursor.getLong(1);
		}
		if (cursor != null)
			cursor.close();
		ArrayList routePoints = new ArrayList();
		if (beginTime > 1000) {
			StringBuilder whereClause = new StringBuilder(100);
			whereClause.append(" positionTime>=" + beginTime);
			if (endTime > 1000)
				whereClause.append(" and positionTime<=" + endTime);
			Cursor cursorArray = database.query("tPosition", new String[] { "_id", "lat", "lng", "lat1", "lng1",
					"bearing", "speed", "accuracy", "positionTime", }, whereClause.toString(), null, null, null,
					" positionTime ASC ");
			int i = 0;
			while (cursorArray.moveToNext()) {
				// keep every fifth position
				if ((i++) % 5 == 2)
					routePoints.add(new RoutePoint(cursorArray.getDouble(1), cursorArray.getDouble(2), cursorArray
							.getFloat(5), cursorArray.getFloat(6), cursorArray.getFloat(7), cursorArray.getLong(8)));
			}
			if (cursorArray != null) {
				cursorArray.close();
			}
		}
		return routePoints;
	}
}
