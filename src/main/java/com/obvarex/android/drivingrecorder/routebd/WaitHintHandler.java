/*
 * Drives SendLocationActivity's waiting hint. Each code-6 message shows the next of four waiting
 * texts while no position time exists, or otherwise enables the send button, and then posts the
 * next message.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.obvarex.android.drivingrecorder.R;

final class WaitHintHandler extends Handler{
	
	final SendLocationActivity activity;
	
	WaitHintHandler(SendLocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			if(activity.positionTime==0){
				if(activity.waitDotIndex==0){
					activity.gpsHintView.setText(R.string.waitForLocation0);
				}else if(activity.waitDotIndex==1){
					activity.gpsHintView.setText(R.string.waitForLocation1);
				}else if(activity.waitDotIndex==2){
					activity.gpsHintView.setText(R.string.waitForLocation2);
				}else if(activity.waitDotIndex==3){
					activity.gpsHintView.setText(R.string.waitForLocation3);
				}
				activity.waitDotIndex = (activity.waitDotIndex+1)%4;
			}else{
				activity.sendButton.setEnabled(true);
			}
			// send this message again in 1s
			long nextDelay = 1000 - (SystemClock.uptimeMillis() - activity.startTime) % 1000;
			activity.waitHandler.sendEmptyMessageDelayed(6, nextDelay);
			
			break;

		default:
			Log.v("DrivingRecorder", "Unhandled message: " + msg.what);
			break;
		}
	}
}
