// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here): it never loads,
// so isLoaded() stays false and show() is never reached. It counts the load requests it is given,
// so that a request can be seen.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    public static int loadRequests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Only counts the request, while Google's class refuses loadAd when no ad unit ID was set.
     */
    public void loadAd(AdRequest request) {
        loadRequests++;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
