/*
 * Receives location fixes from one named provider, writes time, speed and accuracy into fields on
 * the GS2 service, and broadcasts position intents. Listeners built on the same service share
 * lastTime and lastMessage. Whether a fix is broadcast therefore depends on which provider
 * delivered the previous accepted fix, and how long ago.
 */
package com.obvarex.android.drivingrecorder;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class GpsLocationListener implements LocationListener {
	
	final GS2 service;

	String provider;

	public GpsLocationListener(GS2 service, String provider){
		this.service = service;
	    this.provider=provider;
	}
	@Override
	public final void onLocationChanged(Location aLocation) {
		service.lastLocationTime=aLocation.getTime();
		// Fix time minus now, so a fix from the past gives a negative value; this is what
		// isLocationValid receives below.
		service.elapsedTime=service.lastLocationTime-System.currentTimeMillis();

		Location location = aLocation;
        // 10 m/s * 3.6 = 36 km/h.
        service.speed=location.getSpeed()*3.6f;//speed in km/h(if available), or 0

		service.accuracy=location.getAccuracy();
		
		Log.d("DrivingRecorder","gs2:"+this.provider+", "+RecorderUtils.formatTimestamp(service.lastLocationTime,19)+", Accuracy:"+service.accuracy);
		
		// Only gps fixes are validated; a rejected fix returns before lastTime and lastMessage
		// change.
		if ("gps".equals(provider) && !RecorderUtils.isLocationValid(service.elapsedTime, service.accuracy)) {
			Log.d("DrivingRecorder","gs2:"+this.provider+" error location info!");
			return;
		}
		
		// gps fixes are always sent; other fixes are sent only when the previous accepted fix came
		// from network or is over 60000 ms older. E.g. gps at 0 s then network at 30 s is not
		// sent, but it still sets lastMessage to network, so the next network fix is sent.
		if ("gps".equals(provider) || "network".equals(service.lastMessage) || (service.lastLocationTime-service.lastTime) > 60000L) {
			service.latLngIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationTime", service.lastLocationTime);
			// The array holds latitude, longitude and accuracy as floats, in that order.
			service.latLngIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_latlng", new float[]{(float) location.getLatitude(),(float) location.getLongitude(),location.getAccuracy()});
			service.sendBroadcast(service.latLngIntent);
		}
		
		service.lastTime=service.lastLocationTime;
		service.lastMessage=this.provider;
	}
	
	@Override
	public final void onProviderDisabled(String provider) {
	}
	@Override
	public final void onProviderEnabled(String provider) {
	}
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
