package com.obvarex.android.drivingrecorder;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;

/**
 * Builds the interstitial with its unit id from resources and attaches the listener.
 */
public final class InterstitialAdManager {

	private Context context;
	e_2 adView;

	public InterstitialAdManager(Context context) {
		this.context = context;

		// 创建插屏广告实例
		adView = new e_2(this.context);
		adView.a(this.context.getResources().getString(
				R.string.interstitial_unit_id));

		// The listener keeps this manager so its callbacks can reach adView.
		adView.a(new InterstitialAdListener(this, this.context));
	}

	public void loadAd() {

		// 获取广告请求实例，启动加载插屏广告
		adView.a(new c_2().a());
	}
}
