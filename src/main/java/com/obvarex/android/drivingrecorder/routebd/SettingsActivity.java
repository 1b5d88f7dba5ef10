/*
 * Fills the whole content area with RoutePreferencesFragment and keeps the activity in a static
 * field on each create.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.os.Bundle;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
	
	/**
	 * Refers to the most recently created instance.
	 */
	static Context activityContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    activityContext=this;

		getFragmentManager().beginTransaction()
                 .replace(android.R.id.content, new RoutePreferencesFragment())//RoutePreferencesFragment is a Fragment class
                 .commit();
		
        getSupportActionBar();

	}
	
}
