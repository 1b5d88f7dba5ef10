/*
 * Shows the route and recording preferences from the routepreferences XML and keeps each entry's
 * summary in step with its value. onCreate reads the stored values from the default shared
 * preferences and builds summaries from them. onPreferenceChange rebuilds a summary from the
 * incoming value and always accepts it. Coded list values are turned into labels through string
 * arrays loaded in onCreate, so the summary helpers must not run before those arrays are set.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.android.drivingrecorder.R;

public final class RoutePreferencesFragment extends  PreferenceFragment implements Preference.OnPreferenceChangeListener {
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Resources resources;
	private ListPreference distanceUnitPref, speedUnitPref, 
						foregroundIntervalPref, backgroundIntervalPref, 
						lineWidthPref, videoQualityPref; 
	private EditTextPreference routeDisplayDaysPref, markerDisplayDaysPref, videoDurationPref; 
	private String distanceUnitValue, speedUnitValue, foregroundIntervalValue, backgroundIntervalValue, 
				lineWidthValue, videoQualityValue;
	private String[] distanceUnits, speedUnits, speedDisplayEntries, voiceEntries, videoQualityEntries;
	
	/**
	 * Maps a stored distance unit code to a label: "2" gives index 1, "3" gives index 2, and any
	 * other value, including null, gives index 0.
	 */
	private String distanceUnitSummary(String value){
		if("2".equals(value))return distanceUnits[1];
		else if("3".equals(value))return distanceUnits[2];
		else return distanceUnits[0];	
	}
	/**
	 * "2" gives the second speed unit label; every other value gives the first.
	 */
	private String speedUnitSummary(String value){
		return "2".equals(value) ? speedUnits[1] : speedUnits[0];
	}
	/**
	 * "6" gives entry 0 and "4" gives entry 2; any other value, including the default "5", gives
	 * entry 1.
	 */
	private String videoQualitySummary(String value){
		if("6".equals(value))return videoQualityEntries[0];
		else if("4".equals(value))return videoQualityEntries[2];
		return videoQualityEntries[1];
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.routepreferences);
        
        // SettingsActivity.activityContext must already be set when this fragment is created. All
        // edits go through one editor, which is committed at the end of onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.activityContext);
        prefsEditor = prefs.edit(); 
        
        resources = this.getResources();
        distanceUnits = resources.getStringArray(R.array.distance_unit);
        speedUnits = resources.getStringArray(R.array.speed_unit);
        speedDisplayEntries = resources.getStringArray(R.array.speed_display_entry);
        voiceEntries = resources.getStringArray(R.array.record_voice_entry);
        videoQualityEntries = resources.getStringArray(R.array.video_quality_entry);
        
        // Each findPreference key below must exist in routepreferences with the matching
        // preference type; a missing key fails at the listener call.
        distanceUnitPref = (ListPreference) findPreference("pref_distance_unit");
        distanceUnitPref.setOnPreferenceChangeListener(this);
        
        speedUnitPref = (ListPreference) findPreference("pref_speed_unit");
        speedUnitPref.setOnPreferenceChangeListener(this);
        
        foregroundIntervalPref = (ListPreference) findPreference("pref_location_interval_foreground");
        foregroundIntervalPref.setOnPreferenceChangeListener(this);
        
        backgroundIntervalPref = (ListPreference) findPreference("pref_location_interval_background");
        backgroundIntervalPref.setOnPreferenceChangeListener(this);
        
        lineWidthPref = (ListPreference) findPreference("pref_route_line_width");
        lineWidthPref.setOnPreferenceChangeListener(this);
        
        videoQualityPref = (ListPreference) findPreference("pref_video_quality");
        videoQualityPref.setOnPreferenceChangeListener(this);
        //video quality from pref to summary
        videoQualityValue = prefs.getString("pref_video_quality", "5");
        videoQualityPref.setSummary(videoQualitySummary(videoQualityValue));
        
        routeDisplayDaysPref = (EditTextPreference) findPreference("pref_route_display_days");
        routeDisplayDaysPref.setOnPreferenceChangeListener(this);
        
        markerDisplayDaysPref = (EditTextPreference) findPreference("pref_marker_display_days");
        markerDisplayDaysPref.setOnPreferenceChangeListener(this);
        
        videoDurationPref = (EditTextPreference) findPreference("pref_video_duration");
        videoDurationPref.setOnPreferenceChangeListener(this);
        
        // These two preferences get a summary only when their value changes, in
        // onPreferenceChange.
        findPreference("pref_speed_display_when_replay").setOnPreferenceChangeListener(this);
        findPreference("pref_audio_record").setOnPreferenceChangeListener(this);
        
        
        //Unit from pref to summary
        distanceUnitValue=prefs.getString("pref_distance_unit", "1");
        distanceUnitPref.setSummary(distanceUnitSummary(distanceUnitValue));
        
        speedUnitValue=prefs.getString("pref_speed_unit", "1");
        speedUnitPref.setSummary(speedUnitSummary(speedUnitValue));
        
        
        //Location Interval from pref to summary
        foregroundIntervalValue=prefs.getString("pref_location_interval_foreground", "1");
        // Intervals are shown with the seconds string, so the background default 10 appears as 10
        // followed by that unit.
        foregroundIntervalPref.setSummary(foregroundIntervalValue+" "+getString(R.string.second));
        
        backgroundIntervalValue=prefs.getString("pref_location_interval_background", "10");
        backgroundIntervalPref.setSummary(backgroundIntervalValue+" "+getString(R.string.second));
        
        
        //LineWidth from pref to summary
        lineWidthValue=prefs.getString("pref_route_line_width", "8");
        // The line width is shown as the bare stored value, with no unit.
        lineWidthPref.setSummary(lineWidthValue);
        
        
        //route display days
        String value = prefs.getString("pref_route_display_days", "365");
    	// An empty stored value is replaced by 365, both in the summary and, through the editor,
    	// in preferences.
    	if("".equals(value)){
    		value="365";
    		prefsEditor.putString("pref_route_display_days", value);
    	}
    	routeDisplayDaysPref.setSummary(value+" "+getString(R.string.day));
        //marker display days
        value = prefs.getString("pref_marker_display_days", "365");
    	if("".equals(value)){
    		value="365";
    		prefsEditor.putString("pref_marker_display_days", value);
    	}
    	markerDisplayDaysPref.setSummary(value+" "+getString(R.string.day));
        //video duration
    	value = prefs.getString("pref_video_duration", "2");
    	videoDurationPref.setSummary(value+" "+getString(R.string.minutes));
    	
        // Commits only the day-count repairs queued above; if none were queued, nothing new is
        // written.
        prefsEditor.commit();
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(getResources().getColor(R.color.white));
        return v;
    }
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue){
		// Only the summary sees the trimmed value, so " 30 " is shown as 30 plus the unit.
		String newValueString = newValue.toString().trim();
		String key = preference.getKey();
		if(key.equals("pref_distance_unit")){
			preference.setSummary(distanceUnitSummary(newValueString));
		}else if(key.equals("pref_speed_unit")){
			preference.setSummary(speedUnitSummary(newValueString));
		}else if(key.equals("pref_location_interval_foreground")){
			preference.setSummary(newValueString+" "+getString(R.string.second));
		}else if(key.equals("pref_location_interval_background")){
			preference.setSummary(newValueString+" "+getString(R.string.second));
		}else if(key.equals("pref_route_line_width")){
			preference.setSummary(newValueString);
		}else if(key.equals("pref_speed_display_when_replay")){
			// "0" selects the first entry; any other value selects the second.
			preference.setSummary("0".equals(newValueString)?speedDisplayEntries[0]:speedDisplayEntries[1]);
		}else if(key.equals("pref_video_quality")){
			preference.setSummary(videoQualitySummary(newValueString));
		}else if(key.equals("pref_audio_record")){
			preference.setSummary("0".equals(newValueString)?voiceEntries[0]:voiceEntries[1]);
		}else if (key.equals("pref_route_display_days")) {
			// An empty entry is shown as 365 days, which is the value onCreate substitutes for an
			// empty stored entry.
			if("".equals(newValueString)){
				preference.setSummary("365 "+getString(R.string.day));
			}else {
				preference.setSummary( newValueString+" "+getString(R.string.day));
			}
		}else if (key.equals("pref_marker_display_days")) {
			if("".equals(newValueString)){
				preference.setSummary("365 "+getString(R.string.day));
			}else {
				preference.setSummary( newValueString+" "+getString(R.string.day));
			}
		}else if (key.equals("pref_video_duration")) {
			// An empty duration is shown as 2 minutes, the same default onCreate reads when the
			// key is absent.
			if("".equals(newValueString)){
				preference.setSummary("2 "+getString(R.string.minutes));
			}else {
				preference.setSummary( newValueString+" "+getString(R.string.minutes));
			}
		}
		// Returning true lets every change be saved, including changes to unknown keys, whose
		// summaries are left as they are.
		return true;
	}
}
