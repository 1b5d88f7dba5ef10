package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;

import com.google.android.gms.ads.e_2;
import com.obvarex.android.drivingrecorder.R;

public final class InterstitialAdHelper {
	private Context context;
	e_2 interstitialAd;
	
	/**
	 * interstitialAd is assigned before the listener is registered, because the listener reads it
	 * back through this helper.
	 */
	public InterstitialAdHelper(Context context) {
		this.context = context;
		interstitialAd = new e_2(this.context);
		interstitialAd.a(this.context.getResources().getString(R.string.interstitial_unit_id)); 		
		interstitialAd.a(new InterstitialAdListener(this, this.context));
	}
}
