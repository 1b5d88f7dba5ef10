/*
 * Uploads recorded data to the server on request. Each start intent names a kind and a parameter
 * string. When a network is connected, the kind picks a server page appended to the configured
 * server URL, and an HttpRequestTask posts the parameter on its own thread. A DatabaseAdapter is
 * opened in onCreate and closed in onDestroy.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * This service is responsible for
 * 1.Upload locations.
 * 2.Upload costs.
 */
public class HS extends Service
{	
	DatabaseAdapter messageStore=null;
	Context context;
	private ConnectivityManager connectivityManager;
	private Handler handler;
	
	/**
	 * Empty.
	 */
	public IBinder onBind(Intent arg0)
    {
    	return null;
    }
	/**
	 * onCreate of this service.
	 */
	public void onCreate()
    {
		context=this;
		connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		messageStore=new DatabaseAdapter(this);
		messageStore.initTables();
		handler=new LoginSettingHandler(this);
    }
	
	/**
	 * onDestroy of this service.
	 */
	public void onDestroy()
    {
		if(messageStore!=null)
			messageStore.close();
    }
	
	/**
	 * onStartCommand of this class. 
	 * It creates a http task and let it do all the work.
	 */
	public int onStartCommand(Intent it, int priority, int startID)
	{
		if(it != null)
		{
			String kind=it.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionKind");
			String param=it.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionParam");
			String address="";
			// Any of three cases skips the upload for this command: no manager, no active network,
			// or a network that is not connected.
			if(connectivityManager==null || connectivityManager.getActiveNetworkInfo() == null || ! connectivityManager.getActiveNetworkInfo().isConnected())
			{
				Log.i("DrivingRecorder", "HS: network is not connected!");
			}
			else			
			{
				// An unrecognised kind leaves address empty, which leads to the "No data" log
				// below.
				if("uploadLocation".equals(kind))
					address=RecorderUtils.getServerUrl(this)+"saveLocations.jsp";
				else if("uploadCost".equals(kind))
					address=RecorderUtils.getServerUrl(this)+"saveCosts.jsp";
				if(! "".equals(address) && ! "".equals(param))
				{
					HttpRequestTask hrt=new HttpRequestTask(this, address, param);
					// Each command gets a new thread, so network work stays off the main thread
					// and several uploads can run at once.
					new Thread(hrt).start();
				}
				else
				{
					Log.i("DrivingRecorder","HS: No data to upload.");
				}
			}		
		}
		// Not sticky: the system does not recreate the service after killing it, unless start
		// intents are still pending.
		return Service.START_NOT_STICKY;
	}	
}
