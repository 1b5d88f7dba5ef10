/*
 * Listener for one Baidu reverse geocoding request from RoutePlanningActivity. On success it puts
 * the returned city into the hints of the from and to city fields, and on failure it only logs. On
 * both paths it destroys the GeoCoder it was given.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Takes the city of the current position from the reverse geocoding answer as the hint of both
 * city fields (an empty city field falls back to its hint), then frees the one-time GeoCoder.
 */
final class GeoCodeListener implements OnGetGeoCoderResultListener {
	final RoutePlanningActivity activity;
	private final GeoCoder geoCoder;

	GeoCodeListener(RoutePlanningActivity activity, GeoCoder geoCoder) {
		this.activity = activity;
		this.geoCoder = geoCoder;
	}

	@Override
	public final void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result and any error code are treated alike, leaving the existing hints
		// unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.d("DrivingRecorder", "RoutePlanning: no city found for the current position");
		} else {
			String city = result.getAddressDetail().city;
			activity.fromCityEdit.setHint(city);
			activity.toCityEdit.setHint(city);
		}
		// Destroyed on every path, so this GeoCoder serves only this answer and must not be reused
		// afterwards.
		geoCoder.destroy();
	}
}
