package com.obvarex.android.drivingrecorder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.c_2;

public class FeedbackActivity2 extends android.support.v7.app.e {
	private com.google.android.gms.ads.AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback2);
		
		adView = (com.google.android.gms.ads.AdView)findViewById(R.id.ad);
		adView.setVisibility(View.VISIBLE);
		adView.setAdListener(new AdEventListener(this));
		adView.a(new c_2().a());
	}
	@Override
	public void onDestroy() {
        adView.a();
        super.onDestroy();
		Log.d("DrivingRecorder", "feedback: destroyed!------");
	}
	@Override
	public void onPause() {
	  adView.b();
	  super.onPause();
	  Log.d("DrivingRecorder", "feedback: onPause---");
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.c();
		Log.d("DrivingRecorder", "feedback: onResume----");
	}
}
