/*
 * Ad callbacks for InterstitialAdHelper's interstitial: each event goes to AdEventListener first,
 * and a successful load shows the ad immediately.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.obvarex.android.drivingrecorder.AdEventListener;
import android.content.Context;

final class InterstitialAdListener extends AdEventListener {
	final InterstitialAdHelper helper;
	
	InterstitialAdListener(InterstitialAdHelper helper, Context context) {
		super(context);
		this.helper = helper;
	}
	
	// show the interstitial as soon as it has loaded
	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		// Reads helper.interstitialAd, so the helper must assign it before any callback fires; its
		// constructor does this before attaching the listener.
		if(helper.interstitialAd.isLoaded()) {
			helper.interstitialAd.show();
		}
	}
	
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
	}
}
