/*
 * Settings screen that shows SettingsFragment as its entire content and keeps its latest instance
 * in a static field.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;
import android.os.Bundle;

/**
 * <p>Settings screen hosting the preference fragment.</p>
 */
public class MyPreferencesActivity extends android.support.v7.app.AppCompatActivity
{ 
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	static Context appContext;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		appContext=this;
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		getSupportActionBar();
    }
}
