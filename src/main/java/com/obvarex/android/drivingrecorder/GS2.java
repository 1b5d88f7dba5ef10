/*
 * Runs location tracking in the background by registering two GpsLocationListener instances with
 * the LocationManager, one for the gps provider and one for the network provider. Each start
 * intent carries a command extra. "open" requests updates at the interval set by the GPSInterval
 * preference, "fast" requests them with a zero minimum interval, and "close" unregisters both
 * listeners and stops the service. A null intent or a missing extra counts as "open". onCreate
 * builds the manager and listeners that the command handling and onDestroy depend on.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * GS: this service is for location monitoring
 */
public class GS2 extends Service
{
    // the GPS/network listeners
    private GpsLocationListener[] listeners;
    
    /**
     * Obtained once in onCreate and shared by every register and remove call below.
     */
    private LocationManager locationManager; 
    long lastTime=0;
    long lastLocationTime=0;
    long elapsedTime=0;
	private int intervalMs;
	float speed=0f;
	float accuracy=0f;
    String lastMessage="";
    
    Intent latLngIntent;
    
    /*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
    public IBinder onBind(Intent arg0)
    {
    	return null;
    }
    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    public void onCreate()
    {
    	Log.d("DrivingRecorder", "gs:OnCreate()---");
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        latLngIntent = new Intent("com.example.android.drivingrecorder.latlngDisplay");
        // Index 0 holds the gps listener and index 1 the network listener; requestLocationUpdates
        // picks them by these indexes.
        listeners=new GpsLocationListener[2];
        listeners[0]=new GpsLocationListener(this,"gps");
        listeners[1]=new GpsLocationListener(this,"network");
    } 
    
    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy()
    {
    	Log.d("DrivingRecorder", "gs2: destroyed!" +"clean the listener---");
    	// Unregisters both listeners so the providers stop calling into a destroyed service.
    	removeListeners();
    }
    
    /**
     * Handles the "open", "fast" and "close" commands.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	Log.d("DrivingRecorder", "gs:OnStart()---");
    	String cmd="open";
    	int ret=Service.START_NOT_STICKY;
    	// A service restarted by the system can receive a null intent; cmd then keeps the default
    	// "open".
    	if(intent!=null)
    	{
	    	cmd=intent.getStringExtra("com.example.android.drivingrecorder.intentExtraName_openLocationListener");
	    	if(cmd==null)
	    		cmd="open";
    	}
    	//uniform speed location update
    	intervalMs=60*1000*RecorderUtils.getPrefInt(this, "GPSInterval", 1);
    	// Any other command string matches no branch, so nothing changes, but the same return
    	// value is still given.
    	if(cmd.equals("open"))
    		requestLocationUpdates(intervalMs);
    	else if(cmd.equals("fast"))
    		requestLocationUpdates(0);
    	else if(cmd.equals("close"))
    	{
    		// Listeners are removed before stopSelf; onDestroy removes them again, and each
    		// removal runs inside its own try.
    		removeListeners();
    		stopSelf();
    	}    		
    	return ret;
    }

    /**
     * Removes the location listeners.
     */
    private void removeListeners()
    {
    	// Each removal is caught separately, so a failure on one listener still lets the other be
    	// removed.
    	for(int i=0;i<listeners.length;i++)
    	{
    		try {
				locationManager.removeUpdates(listeners[i]);
			} catch (Exception e) {
				Log.i("DrivingRecorder", "failed to remove location listners, ignore", e);
			}
    	}
    }
    
    
    /**
     * Start requesting location updates.
     * 
     * @param minInterval  Min interval.
     */
    private void requestLocationUpdates(long minInterval)
    {
        // Both registrations share one try, so an exception on the network request also skips the
        // gps request.
        try
        {
            //register to receive updates from the network provider if possible.
            if (isNetworkEnabled())
            {
                // minDistance 0 lets any movement qualify. Registering the same listener again
                // replaces its earlier request, which is how "open" and "fast" switch intervals.
                locationManager.requestLocationUpdates("network", minInterval, 0, listeners[1]);
            }
            //register to receive updates from the gps provider if possible.
            if (isGpsEnabled())
            {
                locationManager.requestLocationUpdates("gps", minInterval, 0, listeners[0]);
            }
        } catch (SecurityException e)
        {
            Log.i("DrivingRecorder", "failed to request location update, ignore", e);
        } catch (IllegalArgumentException e)
        {
            Log.d("DrivingRecorder", "provider does not exist " + e.getMessage());
        }
    }
    
    
    /**
     * Returns false when the provider lookup throws IllegalArgumentException, so a device without
     * gps simply skips that registration.
     */
    private boolean isGpsEnabled()
    {
        boolean enabled=false;
        try {
        	enabled=locationManager.isProviderEnabled("gps");
		} catch (IllegalArgumentException e) {
		}
        return enabled;
    }
    
    
    /**
     * Same rule as isGpsEnabled, applied to the network provider.
     */
    private boolean isNetworkEnabled()
    {
        boolean enabled=false;
        try {
        	enabled=locationManager.isProviderEnabled("network");
		} catch (IllegalArgumentException e) {
		}
        return enabled;
    }
    
}
