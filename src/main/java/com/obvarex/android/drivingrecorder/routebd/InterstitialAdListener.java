package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;

/**
 * Reaches the ad through helper.interstitialAd, so it depends on the helper assigning that field
 * first.
 */
final class InterstitialAdListener extends AdListenerImpl {
	final InterstitialAdHelper helper;
	
	InterstitialAdListener(InterstitialAdHelper helper, Context context) {
		super(context);
		this.helper = helper;
	}
	
	// show the interstitial as soon as it has loaded
	@Override
	public final void a() {
		super.a();
		if(helper.interstitialAd.a()) {
			helper.interstitialAd.b();
		}
	}
	
	@Override
	public final void a(int errorCode) {
		super.a(errorCode);
	}
}
