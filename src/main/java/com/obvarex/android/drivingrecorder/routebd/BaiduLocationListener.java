package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class BaiduLocationListener implements BDLocationListener {
	
	final BPS owner;
	
	BaiduLocationListener(BPS owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceiveLocation(BDLocation location) {
		// Null callbacks are ignored.
		if (location == null) return;
		
			int locationType = location.getLocType();
			//when location cannot be achieved
			if(locationType==62
			|| locationType==63
			|| locationType>=162){
				Log.e("DrivingRecorder", "BPS" +
										" error:" +
										locationType);
					return;
			}
				
			// fixLatitude[0] receives the latitude and fixLongitude[0] the longitude. These fields,
			// lastSpeed and lastAccuracy are overwritten even when the range or time check below
			// rejects the fix.
			owner.fixLatitude[0] = location.getLatitude();
			owner.fixLongitude[0] = location.getLongitude();
			
			owner.lastSpeed = location.getSpeed();// km/h
			// lastAccuracy holds getRadius(), which the log below prints as Accuracy.
			owner.lastAccuracy = location.getRadius();
			
			String currentLocationTime = location.getTime();
		
			// only accept positions inside China: lat>16 && lat<54 && lng>72 && lng<137
			if(owner.fixLatitude[0]<=16||owner.fixLatitude[0]>=54
			|| owner.fixLongitude[0]<=72||owner.fixLongitude[0]>=137){
				Log.e("DrivingRecorder", "BPS error:location exceeds China---");
				return;
			}
			
			
				
				Log.d("DrivingRecorder", "BPS" +
							": "+currentLocationTime+
							", Accuracy:"+owner.lastAccuracy+
							",Speed:"+owner.lastSpeed+"km/h");
				
				owner.lastFixTime = RecorderUtils.parseTimestamp(currentLocationTime);
				
				// Fixes that BPS.isAcceptableFix rejects are not saved, counted or broadcast.
				if(!BPS.isAcceptableFix(owner.lastFixTime, owner.lastAccuracy)){
					Log.d("DrivingRecorder", "BPS:error location time:"+currentLocationTime);
					return;
				}
				
				// The fix is saved before the route bookkeeping, so the display sees it even when
				// no route is running.
				RecorderUtils.saveCurrentPosition(owner.context, location);
	
				
				owner.routeBeginTime = RecorderUtils.getPrefLong(owner.context, "ROUTE_BEGIN_TIME", 0L);
				owner.pauseFromTime = RecorderUtils.getPrefLong(owner.context, "PAUSE_FROM_TIME", 0L);
			
				// With no route started, distance and max speed reset, and the current point
				// becomes the previous point.
				if(owner.routeBeginTime==0){
					// no route started
					owner.routeDistance = 0;
					owner.maxSpeed = 0;
					owner.lastLatitude = owner.fixLatitude[0];
					owner.lastLongitude = owner.fixLongitude[0];
				}else if(owner.pauseFromTime>0){
					// paused status
					owner.lastLatitude = 90.0;
				}else{
					if(owner.lastLatitude<89.999f){
						// calculate with last location and current location
						owner.routeDistance += 
								RecorderUtils.calculateDistance(owner.lastLatitude, owner.lastLongitude, owner.fixLatitude[0], owner.fixLongitude[0]);
						
							RecorderUtils.setPrefFloat(owner.context, "ROUTE_DISTANCE", owner.routeDistance);
						
						
						if(owner.lastSpeed>owner.maxSpeed){
							owner.maxSpeed = owner.lastSpeed;
								RecorderUtils.setPrefFloat(owner.context, "MAX_SPEED", owner.maxSpeed);
						}
						
							owner.routeDatabase.insertPosition(location);
					}
					owner.lastLatitude = owner.fixLatitude[0];
					owner.lastLongitude = owner.fixLongitude[0];
				}
				
				// Every accepted fix is broadcast, in all three route states.
				owner.localBroadcastManager.sendBroadcast(owner.displayIntent);
			}
		}
