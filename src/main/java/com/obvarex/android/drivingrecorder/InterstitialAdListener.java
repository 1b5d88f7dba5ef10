package com.obvarex.android.drivingrecorder;

import android.content.Context;

/**
 * Both callbacks run the AdEventListener behaviour first.
 */
final class InterstitialAdListener extends AdEventListener {

	final InterstitialAdManager manager;

	InterstitialAdListener(final InterstitialAdManager manager,
			final Context appContext) {
		super(appContext);
		this.manager = manager;
	}

	@Override
	public void a() {
		// 插屏广告加载完毕时即展示
		super.a();

		// adView.b() runs only when adView.a() returns true.
		if (manager.adView.a()) {
			manager.adView.b();
		}
	}

	@Override
	public void a(final int errorCode) {
		super.a(errorCode);
	}
}
