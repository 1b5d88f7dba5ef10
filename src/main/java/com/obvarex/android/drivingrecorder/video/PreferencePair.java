/*
 * Routes preference reads between two files by key. isPrimaryKey sends two fixed keys to the
 * default file and every other key to the current camera's file, and edit hands this pair to
 * DualPreferencesEditor for writes.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The recorder's preferences: global keys live in the default preference file, all others in a
 * file of the current camera (camera 0 until setCameraId is called).
 */
public final class PreferencePair {

    SharedPreferences primaryPrefs;
    SharedPreferences secondaryPrefs;

    public PreferencePair(Activity activity) {
        primaryPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        setCameraId(activity, 0);
    }

    /**
     * Only exact matches count; any other key, unknown ones included, goes to the camera file.
     */
    static boolean isPrimaryKey(String key) {
        return key.equals("pref_camera_id_key") || key.equals("pref_video_first_use_hint_shown_key");
    }

    public String getString(String key, String defValue) {
        if (isPrimaryKey(key)) {
            return primaryPrefs.getString(key, defValue);
        }
        return secondaryPrefs.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        // The editor receives this pair, so it sees a later setCameraId.
        return new DualPreferencesEditor(this);
    }

    public SharedPreferences getPrimaryPreferences() {
        return primaryPrefs;
    }

    public SharedPreferences getSecondaryPreferences() {
        return secondaryPrefs;
    }

    public void setCameraId(Activity activity, int cameraId) {
        // Camera 1 uses the file named after the package plus _preferences_1; each call replaces
        // the camera file used by later reads.
        secondaryPrefs = activity.getSharedPreferences(activity.getPackageName() + "_preferences_" + cameraId,
                Context.MODE_PRIVATE);
    }
}
