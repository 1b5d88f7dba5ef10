/*
 * Static helpers for the recorder: great-circle distance, formatting and parsing of timestamps
 * built on the fixed "yyyy-mm-dd hh:mm:ss.f" text of java.sql.Timestamp, typed getters and setters
 * over a private preference file, and small display and locale helpers. Most preference helpers
 * read and write the named file "com.obvarex.android.drivingrecorder.prefs". getPrefString instead
 * reads the default shared preferences, so a key written through one set is not seen through the
 * other. Trial, ad and payment checks read the named file through getPrefLong, and the marker and
 * route start times read their day counts through getPrefString. saveCurrentPosition writes
 * location fields into the named file after parseTimestamp turns the location's time text into
 * milliseconds.
 */
package com.obvarex.android.drivingrecorder.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Holds only static members, and nothing here creates an instance.
 */
public final class RecorderUtils {
    private static String SERVER_IP = "203.0.113.33";
    private static int SERVER_PORT = 8925;
    private static int SERVER_PORT_BACKUP = 8926;

    /**
     * Radius in meters used by calculateDistance; it is held as a float but multiplied in double
     * arithmetic.
     */
    private static float EARTH_RADIUS = 6378137.0f;
    
    /**
     * Converts degrees to radians by multiplying by pi/180, so 180 gives pi.
     */
    private static double toRadians(double d) {
		return Math.PI * d / 180.0;
	}

	/** 
	 * Calculates the great-circle distance between two points in meters
	 *
	 * @param lat1 latitude of the starting point.
	 * @param lon1 longitude of the starting point.
	 * @param lat2 latitude of the ending point.
	 * @param lon2 longitude of the ending point.
	 *
	 * @return float distance (in meters).
	 */
	public static float calculateDistance(double lat1, double lon1, double lat2, double lon2) {
		/* Get the radian values from our degrees based latitude/longitude values */
		double radianLat1 = toRadians(lat1);
		double radianLong1 = toRadians(lon1);

		double radianLat2 = toRadians(lat2);
		double radianLong2 = toRadians(lon2);

		// The order of subtraction does not matter, because each difference only enters through
		// the square of a sine.
		double dLat = radianLat1 - radianLat2;
		double dLong = radianLong1 - radianLong2;

		// Haversine term: a = sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLong/2). The central angle
		// c below is in radians, so for one degree of latitude along a meridian c is pi/180 and d
		// comes to about 111,319.49 m.
		double a = Math.pow(Math.sin(dLat / 2.0), 2) + Math.cos(radianLat1) * Math.cos(radianLat2) * Math.pow(Math.sin(dLong / 2.0), 2);
		double c = 2.0 * Math.asin(Math.sqrt(a));

		double d = EARTH_RADIUS * c; // now in meters

		// Rounding happens in double; the cast to float then keeps only about seven significant
		// digits, so distances in the thousands of meters keep fewer than four decimals.
		return (float) (Math.round(d * 10000) / 10000.0);//保留小数点后4位数,单位为米
	}
	
	/**
	 * Plain product: 2.5f and 4 give 10.0f.
	 */
	public static float scaleByInt(float f, int n) {
		return f * n;
	}
	
	/**
	 * Divides the int by the float, not the reverse: f = 4.0f and n = 10 give 2.5f. An f of zero
	 * yields infinity or NaN rather than an exception.
	 */
	public static float inverseScaleByInt(float f, int n) {
		return n / f;
	}
	
    /**
     * Returns the first nameLength characters of the Timestamp text, shortened relative to the
     * current local day; nameLength must not exceed that text's length or substring throws. With
     * relative dates on and nameLength 16, a time today gives "hh:mm" and yesterday gives
     * yesterdayText + "hh:mm". An earlier day in the same year gives "mm-dd hh:mm", and anything
     * else gives "yyyy-mm-dd hh:mm".
     */
    public static String formatSmartTime(long timestamp, int nameLength, boolean showRelativeDate, String yesterdayText) {
    	String result;
    	// Below 12 characters no time-of-day part, which starts at index 11, would be left to
    	// show, so only the plain prefix is used.
    	if (nameLength < 12 || !showRelativeDate) {
    		result = new Timestamp(timestamp).toString().substring(0, nameLength);
    	} else {
    		long timeNow = System.currentTimeMillis();
    		String todayPart = new Timestamp(timeNow).toString().substring(0, nameLength);
    		// Yesterday is taken as now minus 24 hours; 24*3600*1000 is 86,400,000 and fits in an
    		// int.
    		String yesterdayPart = new Timestamp(timeNow - 24*3600*1000).toString().substring(0, nameLength);
    		String datePart = new Timestamp(timestamp).toString().substring(0, nameLength);
    		// The first 10 characters are the yyyy-mm-dd day, so these checks compare calendar
    		// days in the default time zone.
    		if (todayPart.substring(0,10).equals(datePart.substring(0,10))) {
    			result = datePart.substring(11, nameLength);
    		} else if (yesterdayPart.substring(0,10).equals(datePart.substring(0,10))) {
    			result = yesterdayText + datePart.substring(11, nameLength);
    		} else if (todayPart.substring(0,5).equals(datePart.substring(0,5))) {
    			result = datePart.substring(5, nameLength);
    		} else {
    			result = datePart.substring(0, nameLength);
    		}
    	}
    	return result;
    }
    
    /**
     * Writes synchronously with commit(), so the value is on disk when this returns; the success
     * flag commit() returns is ignored. getPrefInt reads from the same named file.
     */
    public static final void setPrefInt(Context context, String pref, int value){
    	SharedPreferences.Editor edit = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).edit();
    	edit.putInt(pref, value);
    	edit.commit();
    }
    
    /**
     * Returns defaultValue when the key is absent. A key stored under another type makes getInt
     * throw ClassCastException.
     */
    public static final int getPrefInt(Context context, String pref, int defaultValue){
    	return context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).getInt(pref, defaultValue);
    }
    
    /**
     * Reads the default shared preferences, not the named file the other helpers use. A key set
     * through the setters here is not found, and defaultValue comes back.
     */
    public static final String getPrefString(Context context, String pref, String defaultValue){
    	return PreferenceManager.getDefaultSharedPreferences(context).getString(pref, defaultValue);
    }
    
    public static final void setPrefFloat(Context context, String pref, float value){
    	SharedPreferences.Editor edit = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).edit();
    	edit.putFloat(pref, value);
    	edit.commit();
    }
    
    public static final float getPrefFloat(Context context, String pref, float defaultValue){
    	return context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).getFloat(pref, defaultValue);
    }
    
    public static final void setPrefBoolean(Context context, String pref, boolean value){
    	SharedPreferences.Editor edit = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).edit();
    	edit.putBoolean(pref, value);
    	edit.commit();
    }
    
    public static final boolean getPrefBoolean(Context context, String pref, boolean defaultValue){
    	return context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).getBoolean(pref, defaultValue);
    }
    
    /**
     * Follows the same pattern as setPrefInt; isTrialExpired and isPaid read their stored times
     * back through getPrefLong.
     */
    public static final void setPrefLong(Context context, String pref, long value){
    	SharedPreferences.Editor edit = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).edit();
    	edit.putLong(pref, value);
    	edit.commit();
    }
    
    public static final long getPrefLong(Context context, String pref, long defaultValue){
    	return context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).getLong(pref, defaultValue);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 35 dp is 52.5
     * and gives 53 px.
     */
    private static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (displayMetrics.density * dp + 0.5f);
        return px;
    }

    // Moves the group indicator of the list to its right edge.
    @TargetApi(18)
    public static void setIndicatorBounds(Activity activity, ExpandableListView listView) {
        // Uses the full display width, so the bounds sit near the screen's right edge whatever the
        // list's own width.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Before API 18 only the left/right form exists; from 18 the relative form treats the
        // values as start/end. For example, a display 1080 px wide at density 3 gives bounds 975
        // to 1050.
        if (Build.VERSION.SDK_INT < 18) {
            listView.setIndicatorBounds(width - dpToPx(activity, 35), width - dpToPx(activity, 10));
        } else {
            listView.setIndicatorBoundsRelative(width - dpToPx(activity, 35), width - dpToPx(activity, 10));
        }
    }

	public static final void showToast(Context context, String message)  {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Reads ANDROID_ID from secure settings; getAccountId returns this same value.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The account the pay page is opened with: the same identity the app sends everywhere else.
	 */
	public static String getAccountId(Context context) {
		return getAndroidId(context);
	}

	/**
	 * Overwrites the single stored position in one commit. Time text that parseTimestamp cannot
	 * read is stored as 0, and latitude and longitude are narrowed from double to float.
	 */
	public static final void saveCurrentPosition(Context context, BDLocation location) {
		SharedPreferences.Editor edit = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
				Context.MODE_PRIVATE).edit();
		edit.putLong("CURRENT_POSITION_TIME", RecorderUtils.parseTimestamp(location.getTime()));
		edit.putFloat("CURRENT_POSITION_LATITUDE", (float) location.getLatitude());
		edit.putFloat("CURRENT_POSITION_LONGITUDE", (float) location.getLongitude());
		edit.putFloat("CURRENT_POSITION_SPEED", location.getSpeed());
		edit.putFloat("CURRENT_POSITION_BEARING", location.getDirection());
		edit.putFloat("CURRENT_POSITION_ACCURACY", location.getRadius());
		edit.commit();
	}

	/**
	 * Maps the default locale to a short code. zh with country CN gives "cn" and any other zh
	 * locale gives "tw". ja, es, pt, ko, ru and de map to themselves, and every other language, en
	 * included, gives "en".
	 */
	public static String getLanguageCode() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage(); // english -> "en"
		String userLanguage = "en";
		if ("zh".equals(language)) {
			// 如果是简体中文,则language的值为"zh",country的值为"CN"
			// 繁体就是"TW"
			if (Locale.CHINA.equals(locale)) {
				userLanguage = "cn";
			} else {
				userLanguage = "tw";
			}
		} else if (!"en".equals(language)) {
			// now support: ja/es/pt/ko/ru/de, and default to en.
			if ("ja".equals(language)){
				userLanguage = "ja";
			} else if ("es".equals(language)){
				userLanguage = "es";
			} else if ("pt".equals(language)){
				userLanguage = "pt";
			} else if ("ko".equals(language)){
				userLanguage = "ko";
			} else if ("ja".equals(language)){
				userLanguage = "ja";
			} else if ("ru".equals(language)){
				userLanguage = "ru";
			} else if ("de".equals(language)){
				userLanguage = "de";
			}
		} else {
			userLanguage = "en";
		}
		return userLanguage;
	}

    /**
     * Trims, then swaps both quote kinds for a backtick, line breaks for spaces and # for @. A
     * null input throws NullPointerException.
     */
    public static String sanitizeText(String in) {
        return in.trim().replace('\'', '`').replace('"', '`').replace('\n', ' ').replace('\r',' ').replace('#','@');
    }
    
    /**
     * Start of the marker window: local midnight (displayDays - 1) days back. With the setting "3"
     * at 14:30:15, it subtracts 2 days and 14:30:15, which lands on midnight two days ago plus the
     * current milliseconds, since only hours, minutes and seconds are removed.
     */
    public static long getMarkerDisplayStartTime(Context context) {
    	long today = System.currentTimeMillis();
    	GregorianCalendar calendar = new GregorianCalendar();
    	calendar.setTimeInMillis(today);
    	
    	String daysString = RecorderUtils.getPrefString(context, "pref_marker_display_days", "365");
    	// The fallback of 3 is used only when the setting is not a number; a missing setting reads
    	// as "365".
    	int displayDays = 3;
    	try{
    		displayDays = Integer.valueOf(daysString);
    	} catch (NumberFormatException e) {
    		//use default.
    	}
    	Log.d("DrivingRecorder", "GP:marker display days:" + displayDays);
    	
    	// The trailing 1000L makes the day term long. The hour, minute and second terms stay int,
    	// at most 23*3600*1000 = 82,800,000, which fits.
    	long tempTime = today 
    			- (displayDays - 1) * 24 * 3600 * 1000L
    			- calendar.get(GregorianCalendar.HOUR_OF_DAY) * 3600 * 1000
    			- calendar.get(GregorianCalendar.MINUTE) * 60 * 1000
				- calendar.get(GregorianCalendar.SECOND) * 1000; 
    	
    	return tempTime; 
    }
    
    /**
     * Same computation as getMarkerDisplayStartTime, with its own setting key and a fallback of 10
     * days when the setting is not a number.
     */
    public static long getRouteReviewStartTime(Context context) {
    	long today = System.currentTimeMillis();
    	GregorianCalendar calendar = new GregorianCalendar();
    	calendar.setTimeInMillis(today);
    	
    	String daysString = RecorderUtils.getPrefString(context, "pref_route_display_days", "365");
    	int displayDays = 10;
    	try{
    		displayDays = Integer.valueOf(daysString);
    	} catch (NumberFormatException e) {
    		//use default.
    	}
    	Log.i("DrivingRecorder", "GP:Route Review days:" + displayDays);

		long tempTime = today - (displayDays - 1) * 24 * 3600 * 1000L
				- calendar.get(GregorianCalendar.HOUR_OF_DAY) * 3600 * 1000
				- calendar.get(GregorianCalendar.MINUTE) * 60 * 1000
				- calendar.get(GregorianCalendar.SECOND) * 1000;
    	
    	return tempTime; 
    }
    
    /**
     * A length of 0 returns the whole Timestamp text; otherwise it returns a prefix, e.g. 10 gives
     * "yyyy-mm-dd" and 16 gives "yyyy-mm-dd hh:mm". A length beyond the text throws.
     */
    public static String formatTimestamp(long date, int length) {
    	if(length==0){
    		return new Timestamp(date).toString();
    	} 
    	return new Timestamp(date).toString().substring(0,length);
    }

    /**
     * Characters 11 to 18 of the Timestamp text are the local "hh:mm:ss".
     */
    public static String formatClockTime(long date) {
    	return new Timestamp(date).toString().substring(11,19);
    }

    /**
     * Truncates to whole seconds and shows the hour field only when it is non-zero: 3,725,000 ms
     * gives "01:02:05", 65,000 ms gives "01:05" and 36,000,000 ms gives "10:00:00".
     */
    public static String formatDuration(int millSeconds) {
    	int seconds = millSeconds/1000;
    	int hour = seconds / 3600;
    	int min = (seconds % 3600) / 60;
    	int sec = (seconds % 3600) % 60;
    	String result = "";
    	if(hour >= 10) {
    		result = hour + ":";
    	} else if (hour > 0) {
    		result = "0" + hour + ":";
    	} 
    	result += ((min < 10) ? "0":"") + min + ":" + ((sec < 10) ? "0":"") + sec;
    	return result;
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 for any input it cannot parse,
     * null included, because every exception and error is swallowed.
     */
    public static long parseTimestamp(String strDate) {
    	long time = 0;
    	try {
    		// A 19-character string is taken as a full "yyyy-mm-dd hh:mm:ss" and only gets a zero
    		// nanosecond suffix.
    		if(strDate.length() == 19) {
    			time = Timestamp.valueOf(strDate + ".000000000").getTime();
    		} else {
    			// Otherwise splits on '-', ':' and spaces and zero-pads each single-digit field,
    			// so "yyyy-m-d h:m:s" becomes "yyyy-0m-0d 0h:0m:0s". Fewer than six fields throws
    			// inside the try and yields 0.
    			String[] temp = strDate.replace('-', ' ').replace(':', ' ').split(" ");
    			String tempStr = temp[0] + "-" + 
    			((temp[1].length() == 1) ? "0":"") + temp[1] + "-" + 
    			((temp[2].length() == 1) ? "0":"") + temp[2] + " " + 
    			((temp[3].length() == 1) ? "0":"") + temp[3] + ":" + 
    			((temp[4].length() == 1) ? "0":"") + temp[4] + ":" + 
    			((temp[5].length() == 1) ? "0":"") + temp[5] + ".000000000";
    			time = Timestamp.valueOf(tempStr).getTime();
    		}
    	} catch (Exception e) {
    	} catch (Throwable e) {
    	}
    	return time;
    }

    /**
     * Returns local midnight of a "yyyy-mm-dd" day; the one-nanosecond suffix is below millisecond
     * resolution, so getTime returns midnight itself. Unlike parseTimestamp, bad input throws
     * IllegalArgumentException.
     */
    public static long parseDateStart(String strDate) {
    	return Timestamp.valueOf(strDate.trim() + " 00:00:00.000000001").getTime();
    }

    /**
     * 864,000,000 ms is 10 days. With no stored install time, the default of 0 makes the trial
     * count as expired.
     */
    public static boolean isTrialExpired(Context context) {
    	long installedTime = RecorderUtils.getPrefLong(context, "PREFS_FIRST_INSTALL_TIME", 0L);
        return (System.currentTimeMillis() > installedTime + 864000000L) ? true:false; // 10 days.
    }

    /**
     * Ads show once the trial is over, as on the recording screen.
     */
    public static boolean isAdEnabled(Context context) {
    	return isTrialExpired(context);
    }

    /**
     * A location is valid only when accuracy is under 200 and the time difference, of either sign,
     * is at most 864,000,000 ms; 10*24*3600*1000 fits in an int.
     */
    public static boolean isLocationValid(long timeDiff, float accuracy) {
    	return !(accuracy >= 200 || Math.abs(timeDiff) > 10 * 24 * 3600 * 1000);//10 days ago.
    }

    /**
     * Any stored pay time above 10 counts as paid; the default of 0 means unpaid.
     */
    public static boolean isPaid(Context context) {
    	return (RecorderUtils.getPrefLong(context, "PREFS_PAY_TIME", 0L) > 10);
    }

    /**
     * Builds "#0." plus precision zeros, so precision 2 gives "#0.00" and 3.14159f formats as
     * "3.14". DecimalFormat rounds half-even and uses the default locale's symbols.
     */
    public static String formatDecimal(float number, int precision){
    	String outputFormat = "#0.";
    	for (int i = 0; i < precision; i++) {
			outputFormat += "0";
		}
    	if (precision > 0) {
    		return new DecimalFormat(outputFormat).format(number);
    	} else {
    		return new DecimalFormat("#0.").format(number);
    	}
    }
    
    /**
     * Takes the host from the "ServerName" key of the named file, with a fixed fallback; the
     * result always ends with the path "/z3/jsp2/".
     */
    public static String getServerUrl(Context context) {
    	String serverName = context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", 
    			Context.MODE_PRIVATE).getString("ServerName", "www.recorder-server.example");
    	return "https://" + serverName + "/z3/jsp2/";
	}
}
