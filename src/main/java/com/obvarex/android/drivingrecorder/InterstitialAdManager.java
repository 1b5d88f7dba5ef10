/*
 * Creates a Google Mobile Ads interstitial with the unit id from resources and attaches
 * InterstitialAdListener to it. Because that listener shows the ad as soon as it loads, calling
 * loadAd both requests an ad and, on success, displays it.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {

	private Context context;
	/**
	 * Package-visible so that InterstitialAdListener can check isLoaded and call show.
	 */
	InterstitialAd adView;

	public InterstitialAdManager(Context context) {
		this.context = context;

		// 创建插屏广告实例
		adView = new InterstitialAd(this.context);
		adView.setAdUnitId(this.context.getResources().getString(
				R.string.interstitial_unit_id));

		adView.setAdListener(new InterstitialAdListener(this, this.context));
	}

	public void loadAd() {

		// 获取广告请求实例，启动加载插屏广告
		adView.loadAd(new AdRequest.Builder().build());
	}
}
