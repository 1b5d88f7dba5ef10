/*
 * Shows the feedback layout with a banner ad that is always loaded in onCreate. The banner follows
 * the activity lifecycle: it is paused before super.onPause, resumed after super.onResume and
 * destroyed before super.onDestroy.
 */
package com.obvarex.android.drivingrecorder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

public class FeedbackActivity2 extends android.support.v7.app.AppCompatActivity {
	private com.google.android.gms.ads.AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback2);
		
		adView = (com.google.android.gms.ads.AdView)findViewById(R.id.ad);
		adView.setVisibility(View.VISIBLE);
		// AdEventListener gets this activity to handle the banner's ad events.
		adView.setAdListener(new AdEventListener(this));
		adView.loadAd(new AdRequest.Builder().build());
	}
	@Override
	public void onDestroy() {
        adView.destroy();
        super.onDestroy();
		Log.d("DrivingRecorder", "feedback: destroyed!------");
	}
	@Override
	public void onPause() {
	  adView.pause();
	  super.onPause();
	  Log.d("DrivingRecorder", "feedback: onPause---");
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		Log.d("DrivingRecorder", "feedback: onResume----");
	}
}
