// Stand-in for the Baidu map SDK's geocoding callback (a search server, not rebuilt here).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
