package com.obvarex.android.drivingrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.a;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.c_2;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.Locale;

public class AccountActivity2 extends android.support.v7.app.e implements android.support.v7.app.d, Refreshable {
	AccountPagerAdapter pagerAdapter;
	AccountListFragment refresher;
	ViewPager pager;
	protected DatabaseAdapter recordDb;
	protected long sampleTime;
	protected float[] samples;
	private LocationManager locationManager;
	private BroadcastReceiver latLngReceiver;
	private com.google.android.gms.ads.AdView adView;
	private boolean adEnabled;
	
	@Override
	public final void a(android.support.v7.app.c tab) {
		pager.setCurrentItem(tab.a());//选中tab时，立即跳转到相关页面
	}

	@Override
	public void refresh(){
		refresher.loadAccounts(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account2);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final a actionBar = e();
		
		actionBar.a();
				
		// Initialize the ViewPager and set an adapter
		pagerAdapter = new AccountPagerAdapter(this,d());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);     
	    pager.setOnPageChangeListener(new AccountPageListener(this,actionBar));
		
	    // Add 3 tabs, specifying the tab's text and tab listener
		for(int i = 0 ; i < 3 ; i++){
			android.support.v7.app.c tab = actionBar.c();
			Locale locale = Locale.getDefault();
			String title;
			switch(i){
			case 0:
				title = pagerAdapter.context.getString(R.string.append).toUpperCase(locale);
				break;
			case 1:
				title = pagerAdapter.context.getString(R.string.list).toUpperCase(locale);
				break;
			default:
				title = pagerAdapter.context.getString(R.string.stat).toUpperCase(locale);
				break;
			}
			actionBar.a(tab.a(title).a(this));
		}
			
		// Set up Location Manager
    	locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    	// Register a receiver for displaying lat/long
		
    	latLngReceiver= new LatLngDisplayReceiver(this);
		IntentFilter ifilter=new IntentFilter();
		ifilter.addAction("com.example.android.drivingrecorder.latlngDisplay");
		this.registerReceiver(latLngReceiver, ifilter);
    	
		recordDb = new DatabaseAdapter(this);
		recordDb.open();
    	
    	adEnabled = RecorderUtils.isAdEnabled(this);
		if(adEnabled){
			adView = (com.google.android.gms.ads.AdView)this.findViewById(R.id.ad);
	    	adView.setVisibility(View.VISIBLE);
	    	adView.setAdListener(new AdEventListener(this));
	    	adView.a(new c_2().a());
		}
	}
	@Override
	 protected void onDestroy() {
		Log.d("DrivingRecorder", "Add:onDestroy----");
		if(adEnabled){
			adView.a();
		}
		super.onDestroy();
		
		if(recordDb != null){
    		recordDb.close();
    	}
        if(latLngReceiver != null){
        	unregisterReceiver(latLngReceiver);  
        }
    }
	@Override
	public void onPause() {
	  if(adEnabled){
		  adView.b();
	  }
	  super.onPause();
	}
	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if(adEnabled){
			adView.c();
		}
	}
}
