/*
 * Keeps Baidu location updates running in a started service at an interval chosen by whoever
 * starts it. onCreate builds the location client with a listener that receives this service, and
 * sets high-accuracy mode with bd09ll coordinates. It also restores route distance and top speed
 * from preferences, opens the route database and seeds the latitude and longitude extreme arrays.
 * Each onStartCommand either stops everything, on an interval of -1, or applies the new interval
 * and starts the client. onDestroy leaves the foreground, stops the client and closes the
 * database.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

public class BPS extends Service {
	
	private LocationClient locationClient;
	//定位获取方式
	private LocationClientOption locationOption;
	private BaiduLocationListener locationListener;
	android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	private Resources resources;
	private String yesterdayLabel;
	
	//定位信息传递到界面显示
	Intent displayIntent;
	
	//下一次定位的时间间隔（秒）
	private int intervalSeconds=0;
		
	/**
	 * Package-private, so other classes in this package can read and update this fix and route
	 * state.
	 */
	long lastFixTime=0;
	float lastSpeed=0;
	float lastAccuracy=0;
	
	//轨迹的里程
	float routeDistance=0;	
	
	//轨迹的最大速度
	float maxSpeed=0;

	//轨迹经纬度的极值
	double[] fixLatitude;
	/**
	 * Each array has two slots, both seeded in onCreate to 90 and 180, the top ends of the
	 * latitude and longitude ranges.
	 */
	double[] fixLongitude;
	double lastLatitude=90;
	double lastLongitude=180;

	//定位精度的上限（米）
	private final float maxAccuracy=1000;
	//一天的毫秒数
	private final long oneDayMillis=86400000;
	
	Context context;
	long routeBeginTime=0;
	long pauseFromTime=0;
	DatabaseAdapter routeDatabase;

	/**
	 * 判断定位是否可用：精度小于1000米，且定位时间与当前时间相差不超过一天
	 */
	static boolean isAcceptableFix(long fixTime, float accuracy) {
		// Example: accuracy 50 with a fix 2 hours old passes, accuracy exactly 1000 fails, and a
		// fix 25 hours old fails. The check uses the absolute difference, so a timestamp up to a
		// day ahead of the clock also passes.
		long currentTimeMillis = System.currentTimeMillis();
		return !(accuracy >= 1000.0F) && Math.abs(fixTime - currentTimeMillis) <= 86400000L;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * 初始化
	 * 百度定位
	 */
	@Override
	public void onCreate() {
		Log.d("DrivingRecorder","BPS:OnCreate()---");

		context=getApplicationContext();
		resources=getResources();
		localBroadcastManager= android.support.v4.content.LocalBroadcastManager.getInstance(this);
		
		displayIntent = new Intent("com.obvarex.android.drivingrecorder.positionDisplay");

		//Baidu GPS location initiation:
		locationClient = new LocationClient(this);
		locationListener = new BaiduLocationListener(this);
		//注册监听函数
		locationClient.registerLocationListener(locationListener);

		locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		locationOption.setCoorType("bd09ll");//设置百度制坐标
		locationOption.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		locationClient.setLocOption(locationOption);

		yesterdayLabel=getString(R.string.yesterday);
		// Restored from preferences on each create, with 0 when no value is stored.
		routeDistance= RecorderUtils.getPrefFloat(context,"ROUTE_DISTANCE",0);
		maxSpeed = RecorderUtils.getPrefFloat(context,"MAX_SPEED",0);
		routeDatabase=new DatabaseAdapter(context);
		routeDatabase.initTables();

		fixLatitude=new double[2];
		fixLatitude[0]=fixLatitude[1]=90;
		fixLongitude=new double[2];
		fixLongitude[0]=fixLongitude[1]=180;
		
	}//end of onCreate

	/* 取消服务，回收服务所占用的资源
	 */
	@Override
	public void onDestroy() {
		Log.d("DrivingRecorder","BPS:onDestroy()---");
		stopForeground(true);
		locationClient.stop();
		if(routeDatabase!=null)
			routeDatabase.close();
	}//end of onDestroy()

	/**
	 * A null intent gives 60 seconds, and an intent without the extra gives 30. Example: 30
	 * seconds sets a scan span of 30000 ms before start(). Both branches return START_STICKY.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		//intent里携带了定位的间隔时间（秒）
		if (intent != null)
			intervalSeconds=intent.getIntExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", 30);
		else
			intervalSeconds=60;

		Log.d("DrivingRecorder","BPS:OnStart()---");
		// -1 is the stop signal: the client is stopped before stopSelf, and stopSelf in turn leads
		// to onDestroy.
		if(intervalSeconds==-1) {//Activity发来停止指令，停止服务
			
			Log.d("DrivingRecorder","BPS:receive CLOSE info, stop now!---");
			locationClient.stop();	//定位停止
			stopSelf();	//本服务停止
			return START_STICKY;
		}
		else {	//正常工作，启动定位
			int intervalMilliSecs=1000*intervalSeconds;
			locationOption.setScanSpan(1000*intervalSeconds);
			locationClient.setLocOption(locationOption);
			locationClient.start();
			Log.d("DrivingRecorder", "BPS:INTERVAL="+intervalMilliSecs+","+1000*intervalSeconds);

			return START_STICKY;
		}
	}//end of onStartCommand
}//end of BPS
