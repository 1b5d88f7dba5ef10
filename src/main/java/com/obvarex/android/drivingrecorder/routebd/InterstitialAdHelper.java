/*
 * Creates an interstitial ad tied to the given context, sets its unit id from the string
 * resources, and attaches an InterstitialAdListener that shows the ad as soon as it loads.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.obvarex.android.drivingrecorder.R;

public final class InterstitialAdHelper {
	private Context context;
	InterstitialAd interstitialAd;
	
	public InterstitialAdHelper(Context context) {
		this.context = context;
		interstitialAd = new InterstitialAd(this.context);
		interstitialAd.setAdUnitId(this.context.getResources().getString(R.string.interstitial_unit_id)); 		
		interstitialAd.setAdListener(new InterstitialAdListener(this, this.context));
	}
}
