/*
 * Reacts to interstitial ad events for InterstitialAdManager. When an ad finishes loading, it
 * shows it at once through the manager's adView; load failures go only to the AdEventListener
 * base.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;

final class InterstitialAdListener extends AdEventListener {

	final InterstitialAdManager manager;

	InterstitialAdListener(final InterstitialAdManager manager,
			final Context appContext) {
		super(appContext);
		this.manager = manager;
	}

	@Override
	public void onAdLoaded() {
		// 插屏广告加载完毕时即展示
		super.onAdLoaded();

		// adView.show() runs only when adView.isLoaded() returns true.
		if (manager.adView.isLoaded()) {
			manager.adView.show();
		}
	}

	@Override
	public void onAdFailedToLoad(final int errorCode) {
		// Only the base class handles failures; nothing is retried here.
		super.onAdFailedToLoad(errorCode);
	}
}
