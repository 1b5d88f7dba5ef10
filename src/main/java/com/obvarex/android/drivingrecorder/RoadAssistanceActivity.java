/*
 * Roadside-assistance screen: it shares the current position with a chosen help message and dials
 * a stored insurance phone number. While GPS is on, onResume registers a local broadcast receiver
 * and starts BPS with interval 1. A handler loop then changes a waiting hint every second until
 * fixTime becomes nonzero, and at that point sending is enabled. onPause ends the loop and, when
 * locating, sends -1 to BPS and unregisters the receiver. Help messages come from the
 * DatabaseAdapter and are chosen through the spinner or a ChooseMsg result.
 */
package com.obvarex.android.drivingrecorder;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.BPS;

import java.util.List;

/**
 * <p>This activity shares the current location as text and dials the insurance phone.</p>
 */
public class RoadAssistanceActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener
{
	/**
	 * Rebuilt on each resume from the freshly loaded message list.
	 */
	private ArrayAdapter messageAdapter;
	private LinearLayout gpsHintLayout;
	private Context context;
	private DatabaseAdapter messageStore;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver positionReceiver;
	// set while onResume's receiver and location service run, so onPause stops what it started
	private boolean locating;
	/**
	 * Used only to check whether the GPS provider is enabled.
	 */
	private LocationManager locationManager;
	/**
	 * Uptime at the last resume; refresh ticks are aligned to whole seconds after this moment.
	 */
	long resumeUptime;
	private SharedPreferences prefs;
	
	private Intent gpsSettingsIntent;
	private Intent dialIntent;
	private Intent shareIntent;
	private Intent preferencesIntent;
	private Intent locationServiceIntent;
	Intent chooseMsgIntent;
	
	private Button openGpsButton;
	private Button callButton;
	private Button exitButton;
	
	private Spinner messageSpinner;
	TextView gpsHintView;
	Button sendButton;
    
	/**
	 * Checks only the GPS provider, so a screen with only network location enabled still shows the
	 * open-GPS hint.
	 */
	private boolean isGpsEnabled()
	{
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Shows the waiting hint until a location fix arrives, then enables sending.
	 * Reschedules itself on the next full second while no fix has arrived.
	 */
	static void refreshLocationStatus(RoadAssistanceActivity activity)
	{
		// A fixTime of 0 means no position has arrived since the fields were initialised.
		if(activity.fixTime==0)
		{
			if(activity.waitStage==0)
				activity.gpsHintView.setText(R.string.waitForLocation0);
			else if(activity.waitStage==1)
				activity.gpsHintView.setText(R.string.waitForLocation1);
			else if(activity.waitStage==2)
				activity.gpsHintView.setText(R.string.waitForLocation2);
			else if(activity.waitStage==3)
				activity.gpsHintView.setText(R.string.waitForLocation3);
			// The stage cycles 0, 1, 2, 3, 0 and so on, giving a four-step animated hint.
			activity.waitStage=(activity.waitStage+1)%4;
		}
		else
		{
			// Once a fix exists the hint stops cycling, sending is allowed, and the refresh ends.
			activity.sendButton.setEnabled(true);
			return;
		}
		// Example: resume at uptime 10000 and now 12350 gives 2350 elapsed; 2350 % 1000 = 350, so
		// the delay is 650 and the next tick falls at 13000, a whole second after resume despite
		// handler lag.
		long delay=1000-(SystemClock.uptimeMillis()-activity.resumeUptime)%1000;
		// Pending refreshWhat messages are removed in onPause, which stops the loop.
		activity.statusHandler.sendEmptyMessageDelayed(activity.refreshWhat, delay);
	}
	
	/**
	 * The latest fix fields (accuracy, fixTime, latitude, longitude) are package-visible so other
	 * classes in the package can fill them.
	 */
	int accuracy;
	long fixTime;
	float latitude;
	float longitude;
	private List messages;
	String miText;
	String locationSuccessText;
	
	/**
	 * The handler is built with this activity and receives the refreshWhat messages posted above.
	 */
	final Handler statusHandler=new RoadAssistanceHandler(this);
	/**
	 * Request code matched in onActivityResult for the message-choosing screen.
	 */
	private final int requestCodeMsg=2;
	private String selectedMessage;
	private final int refreshWhat=6;
	/**
	 * Set false in onResume and true in onPause.
	 */
	Boolean paused=true;
	int waitStage=0;
	/**
	 * Index into messages, used by the send action and to restore the spinner selection on resume.
	 */
	int selectedIndex=0;
	private AdView adView;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch (requestCode) 
		{
    		case requestCodeMsg:
    			// Result 1 carries the chosen text, and its index is found by equality in a
    			// freshly loaded list; no match keeps index 0. Result 0 resets to the first
    			// message, and any other code leaves the selection as it was.
    			if (resultCode == 1) 
    			{
    				selectedMessage=data.getStringExtra("com.example.android.drivingrecorder.intentExtraName_msg").trim();
    				messages=messageStore.getHelpMessages(context);
    				int mid=0;
    				for(int i=0;i<messages.size();i++)
    				{
    					if(selectedMessage.equals(messages.get(i)))
    					{
    						mid=i;
    						break;
    					}
    				}
    				selectedIndex=mid;
    				Log.i("DrivingRecorder", "mid="+selectedIndex+",msg="+selectedMessage);
    			} 
    			else if(resultCode==0)
    			{
    				selectedIndex=0;
    			}
    		break;
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		String contentPhone;
		int id=v.getId();
		switch(id)
		{
			case R.id.btnOpenGps:
				startActivity(gpsSettingsIntent);
				RecorderUtils.showToast(context, getString(R.string.openGPShint1));
				break;
			case R.id.btnCall:
				// An empty number after sanitising sends the user to the settings screen with a
				// hint instead of dialing.
				contentPhone=RecorderUtils.sanitizeText(prefs.getString("pref_insurancePhone", ""));
				if("".equals(contentPhone))
				{
					startActivity(preferencesIntent);
					RecorderUtils.showToast(context, getString(R.string.pleaseSetInsurancePhone));
				}
				else
				{
					// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the
					// user still places the call.
					dialIntent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contentPhone));
					startActivity(dialIntent);
				}
				break;
			case R.id.btnExit:
				Log.i("DrivingRecorder", "finishing------");
				this.finish();
				break;
			case R.id.btnSend:
				// A fixTime below 10 counts as no fix yet, so a dialog asks the user to wait.
				if(fixTime<10)
				{
					new AlertDialog.Builder(this)
		            .setMessage(R.string.waitfor_location_send)
		            .setCancelable(false)
		            .setPositiveButton(getString(R.string.confirm), new DismissDialogListener(this))
		            .create().show();
				}
				else
				{
					// Uses the list loaded on resume or after a ChooseMsg result, at the current
					// selectedIndex.
					String message=(String)messages.get(selectedIndex);
					// The shared text is built from the bracketed app name, a link carrying
					// latitude,longitude, fix time, accuracy and language code, and then the
					// chosen message.
					String contentText="【"+context.getString(R.string.app_name)+"】  http://www.recorder-server.example/pt.html?cvt=0&ll="+latitude+","+longitude+"&t="+fixTime+"&a="+accuracy+"&hl="+RecorderUtils.getLanguageCode()+"  "+message;
					shareIntent.putExtra(Intent.EXTRA_TEXT, contentText);			               
					// The chooser title is the same text that is being shared.
					startActivity(Intent.createChooser(shareIntent, contentText));
				}
				break;
		}		
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_assistance);
		
		context=this;
		
		locationManager=(LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		
		localBroadcastManager=LocalBroadcastManager.getInstance(this);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		
		messageStore=new DatabaseAdapter(this);
		// Tables are prepared before getHelpMessages reads them in onResume.
		messageStore.initTables();
		
		miText=getString(R.string.mi);
		locationSuccessText=getString(R.string.locationSuccess);
		
		gpsHintLayout=(LinearLayout)this.findViewById(R.id.llOpenGps);
		openGpsButton=(Button)this.findViewById(R.id.btnOpenGps);
		openGpsButton.setOnClickListener(this);
		callButton=(Button)this.findViewById(R.id.btnCall);
		callButton.setOnClickListener(this);
		messageSpinner=(Spinner)this.findViewById(R.id.spMsg);
		gpsHintView=(TextView)this.findViewById(R.id.tvGpsHint);
		sendButton=(Button)this.findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		exitButton=(Button)this.findViewById(R.id.btnExit);
		exitButton.setOnClickListener(this);
		
		// One intent is reused, and its interval extra is overwritten each time: 1 on resume and
		// -1 on pause.
		locationServiceIntent=new Intent(this, BPS.class);
		
		gpsSettingsIntent=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		
		chooseMsgIntent=new Intent(this, ChooseMsg.class);
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		preferencesIntent=new Intent(this, MyPreferencesActivity.class);
		
		// Created once, then registered in onResume and unregistered in onPause.
		positionReceiver=new LocationReceiver(this);
		
		adView=(AdView)findViewById(R.id.ad);
		adView.setAdListener(new AdEventListener(this));
		AdRequest ar = new AdRequest.Builder().build();
		adView.loadAd(ar);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.road_assistance, menu);
		return true;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		adView.destroy();
		super.onDestroy();
		Log.i("DrivingRecorder", "Road: destroyed!------");
		// Closes the store opened in onCreate.
		if(messageStore!=null)
	   		messageStore.close();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		switch (keyCode) 
		{
    		case KeyEvent.KEYCODE_BACK:
    			int repeatCount = event.getRepeatCount();
    			if (repeatCount == 0) 
    			{
    			}
    			break;
    		default:
		}
		return super.onKeyDown(keyCode, event);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId()) 
		{
		    case android.R.id.home:
		        // Goes up to the parent screen in the same task instead of going back.
		        NavUtils.navigateUpFromSameTask(this);
		        return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		adView.pause();
		super.onPause();
		Log.i("DrivingRecorder", "Road: paused!------");
		paused=true;
		// Ends the refresh loop; onResume starts a new one.
		statusHandler.removeMessages(refreshWhat);
		// The receiver is unregistered and the extra -1 is sent only when onResume registered it
		// and sent 1, even if GPS was turned off since.
		if(locating)
		{
			locating=false;
			locationServiceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", -1);
			startService(locationServiceIntent);
			localBroadcastManager.unregisterReceiver(positionReceiver);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		adView.resume();
		Log.i("DrivingRecorder", "Road: resumed!------");
		paused=false;
		// Messages are reloaded on each resume, so edits made elsewhere appear; the selection is
		// restored from selectedIndex.
		messages=messageStore.getHelpMessages(context);
		int length=messages.size();
		messageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, messages);
		messageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		messageSpinner.setAdapter(messageAdapter);
		// The listener is given the message count for this load.
		messageSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this,length));
		messageSpinner.setSelection(selectedIndex);
		// When GPS is off, only the open-GPS layout shows; no receiver or service is started, so
		// locating stays false.
		if(this.isGpsEnabled())
		{
			this.gpsHintLayout.setVisibility(View.GONE);
			gpsHintView.setVisibility(View.VISIBLE);
			IntentFilter gpsIntentFilter=new IntentFilter();
			gpsIntentFilter.addAction("com.obvarex.android.drivingrecorder.positionDisplay");
			// The receiver is registered before the service starts, so broadcasts sent right after
			// the start have a receiver.
			localBroadcastManager.registerReceiver(positionReceiver, gpsIntentFilter);
			locating=true;
			
			locationServiceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", 1);
			startService(locationServiceIntent);
			
			// The first refresh runs at once; later ones fall on whole seconds after this uptime.
			resumeUptime=SystemClock.uptimeMillis();
			statusHandler.sendEmptyMessage(refreshWhat);
		}
		else
		{
			gpsHintLayout.setVisibility(View.VISIBLE);
			gpsHintView.setVisibility(View.GONE);
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}	
}
