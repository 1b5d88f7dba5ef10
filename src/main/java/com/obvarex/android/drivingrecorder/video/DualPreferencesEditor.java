/*
 * Makes two SharedPreferences look like one editor. Each typed put goes to exactly one of the
 * pair's two preference files, chosen by PreferencePair.isPrimaryKey, while clear and remove act
 * on both files, since a key could sit in either. apply and commit flush both editors, so callers
 * use this like a normal editor and get a split write. String sets are rejected.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.SharedPreferences;

import java.util.Set;

final class DualPreferencesEditor implements SharedPreferences.Editor {

    final PreferencePair holder;

    /**
     * Both editors are made in the constructor, so edits made through this object reach only these
     * two editors until flushed.
     */
    private SharedPreferences.Editor primaryEditor;
    private SharedPreferences.Editor secondaryEditor;

    DualPreferencesEditor(PreferencePair holder) {
        this.holder = holder;
        this.primaryEditor = holder.primaryPrefs.edit();
        this.secondaryEditor = holder.secondaryPrefs.edit();
    }

    @Override
    public void apply() {
        this.primaryEditor.apply();
        this.secondaryEditor.apply();
    }

    @Override
    public SharedPreferences.Editor clear() {
        this.primaryEditor.clear();
        this.secondaryEditor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // Both editors are always committed
        boolean primaryCommitted = this.primaryEditor.commit();
        // The primary result is held while the secondary commits; if the primary fails, the
        // secondary is still written and false is returned.
        boolean secondaryCommitted = this.secondaryEditor.commit();
        return primaryCommitted && secondaryCommitted;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // Keys for which isPrimaryKey is false, including unknown ones, go to the secondary file.
        if (PreferencePair.isPrimaryKey(key)) {
            this.primaryEditor.putBoolean(key, value);
        } else {
            this.secondaryEditor.putBoolean(key, value);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        if (PreferencePair.isPrimaryKey(key)) {
            this.primaryEditor.putFloat(key, value);
        } else {
            this.secondaryEditor.putFloat(key, value);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        if (PreferencePair.isPrimaryKey(key)) {
            this.primaryEditor.putInt(key, value);
        } else {
            this.secondaryEditor.putInt(key, value);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        if (PreferencePair.isPrimaryKey(key)) {
            this.primaryEditor.putLong(key, value);
        } else {
            this.secondaryEditor.putLong(key, value);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        if (PreferencePair.isPrimaryKey(key)) {
            this.primaryEditor.putString(key, value);
        } else {
            this.secondaryEditor.putString(key, value);
        }
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        // String sets cannot be routed here; any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // The key is removed from both files, as its owner is not checked.
        this.primaryEditor.remove(key);
        this.secondaryEditor.remove(key);
        return this;
    }

}
