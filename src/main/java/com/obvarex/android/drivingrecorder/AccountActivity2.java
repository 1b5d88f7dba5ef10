/*
 * Shows a three-tab screen whose tabs and ViewPager pages stay in step: picking a tab moves the
 * pager, and an AccountPageListener holding the action bar is told of page changes. onCreate also
 * registers a LatLngDisplayReceiver for a lat/long display broadcast, opens the database, and
 * loads a banner ad only when ads are enabled. The lifecycle methods touch the banner under that
 * same flag, and onDestroy also closes the database and unregisters the receiver. refresh asks the
 * list fragment held in refresher to reload its accounts.
 */
package com.obvarex.android.drivingrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.Locale;

public class AccountActivity2 extends android.support.v7.app.AppCompatActivity implements ActionBar.TabListener, Refreshable {
	AccountPagerAdapter pagerAdapter;
	/**
	 * refresh calls loadAccounts on this field, so it must hold a fragment before refresh is
	 * called.
	 */
	AccountListFragment refresher;
	ViewPager pager;
	protected DatabaseAdapter recordDb;
	protected long sampleTime;
	protected float[] samples;
	private LocationManager locationManager;
	private BroadcastReceiver latLngReceiver;
	private com.google.android.gms.ads.AdView adView;
	/**
	 * Read once in onCreate and checked before every adView call, because adView is only looked up
	 * when this is true.
	 */
	private boolean adEnabled;
	
	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions match page indexes because the tabs are added in order 0, 1, 2 in
		// onCreate.
		pager.setCurrentItem(tab.getPosition());//选中tab时，立即跳转到相关页面
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void refresh(){
		refresher.loadAccounts(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account2);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final ActionBar actionBar = getSupportActionBar();
		
		// Tab navigation has to be on for the tabs added below to show in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				
		// Initialize the ViewPager and set an adapter
		pagerAdapter = new AccountPagerAdapter(this,getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);     
	    // Swiping pages goes through AccountPageListener, which gets the action bar so it can keep
	    // the selected tab in step.
	    pager.setOnPageChangeListener(new AccountPageListener(this,actionBar));
		
	    // Add 3 tabs, specifying the tab's text and tab listener
		for(int i = 0 ; i < 3 ; i++){
			ActionBar.Tab tab = actionBar.newTab();
			Locale locale = Locale.getDefault();
			String title;
			// Position 0 gets the append title, 1 the list title and every other index the stat
			// title, each upper-cased in the default locale.
			switch(i){
			case 0:
				title = pagerAdapter.activity.getString(R.string.append).toUpperCase(locale);
				break;
			case 1:
				title = pagerAdapter.activity.getString(R.string.list).toUpperCase(locale);
				break;
			default:
				title = pagerAdapter.activity.getString(R.string.stat).toUpperCase(locale);
				break;
			}
			actionBar.addTab(tab.setText(title).setTabListener(this));
		}
			
		// Set up Location Manager
    	locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    	// Register a receiver for displaying lat/long
		
    	latLngReceiver= new LatLngDisplayReceiver(this);
		IntentFilter ifilter=new IntentFilter();
		// Only broadcasts sent with exactly this action string reach LatLngDisplayReceiver.
		ifilter.addAction("com.example.android.drivingrecorder.latlngDisplay");
		this.registerReceiver(latLngReceiver, ifilter);
    	
		recordDb = new DatabaseAdapter(this);
		// Tables are set up before anything else here uses recordDb.
		recordDb.initTables();
    	
    	adEnabled = RecorderUtils.isAdEnabled(this);
		// With ads off, adView stays null and is never touched.
		if(adEnabled){
			adView = (com.google.android.gms.ads.AdView)this.findViewById(R.id.ad);
	    	adView.setVisibility(View.VISIBLE);
	    	adView.setAdListener(new AdEventListener(this));
	    	adView.loadAd(new AdRequest.Builder().build());
		}
	}
	@Override
	 protected void onDestroy() {
		Log.d("DrivingRecorder", "Add:onDestroy----");
		if(adEnabled){
			// The banner is destroyed before super.onDestroy; the database and receiver are
			// released after it.
			adView.destroy();
		}
		super.onDestroy();
		
		if(recordDb != null){
    		recordDb.close();
    	}
        if(latLngReceiver != null){
        	// Unregistering here balances the registerReceiver call in onCreate.
        	unregisterReceiver(latLngReceiver);  
        }
    }
	@Override
	public void onPause() {
	  if(adEnabled){
		  // The banner is paused before super.onPause and resumed after super.onResume.
		  adView.pause();
	  }
	  super.onPause();
	}
	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if(adEnabled){
			adView.resume();
		}
	}
}
