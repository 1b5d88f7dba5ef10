/*
 * Extends the Google Mobile Ads AdListener to write load success and failure to the debug log
 * under the DrivingRecorder tag; other ad events keep the base behaviour.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Ad callbacks shared by the banners and the interstitials: they only log.
 */
public class AdEventListener extends AdListener {

	final Context context;

	public AdEventListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Log.d("DrivingRecorder", "Ad:onAdLoaded");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The numeric error code is logged as is, without translation.
		Log.d("DrivingRecorder", "Ad:onAdFailedToLoad:" + errorCode);
	}
}
