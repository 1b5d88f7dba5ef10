/*
 * Lets the user share the current position as text. onResume registers PositionDisplayReceiver for
 * the local positionDisplay broadcast, starts BPS with a location interval extra of 1, and starts
 * the once-a-second wait hint in WaitHintHandler. onPause unregisters the receiver and starts BPS
 * again with -1. The receiver and the handler write the position time, coordinates, accuracy and
 * hint text into this activity's package-private fields, and the send button stays disabled until
 * a position time is known. The ad view is paused, resumed and destroyed along with the activity.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.obvarex.android.drivingrecorder.AdEventListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

public class SendLocationActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
	private BroadcastReceiver positionReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private Intent serviceIntent;
	private EditText messageInput;
	Button sendButton;
	private Button exitButton;
	private Intent shareIntent;
	private Context context;
	long startTime, positionTime;
	float longitude, latitude;
	int accuracy;
	/**
	 * Must match the message code that WaitHintHandler handles (6); any other code is only logged.
	 */
	private final int refreshMessageWhat=6;
	/**
	 * Starts true so the receiver leaves the hint alone until onResume; it is set again on each
	 * pause and resume.
	 */
	Boolean paused=true;
	TextView gpsHintView;
	private AdView adView;
	int waitDotIndex=0;
	/**
	 * Created during construction, so it runs on the thread that builds the activity; it keeps a
	 * reference back to this activity.
	 */
	final Handler waitHandler = new WaitHintHandler(this);
	String accuracyUnit, locationSuccessText;
	
	
	
	@Override
	public void onClick(View v) {
		String shareText="";
		switch (v.getId()) {
		case R.id.btnExit:
			finish();
			break;
		case R.id.btnSend:
			String msg = RecorderUtils.sanitizeText(messageInput.getText().toString());
			// The share text joins the app name, a link carrying latitude, longitude, position
			// time, accuracy and language code, and the sanitized message; the same text is also
			// used as the chooser title.
			shareText="\ufffd\ufffd";
			shareText+=context.getString(R.string.app_name);	
			shareText+="\ufffd\ufffd";
			shareText+="  http://www.location-share.example/pt.html?cvt=0&ll="+latitude
					+","+longitude
					+"&t="+positionTime
					+"&a="+accuracy
					+"&hl="+RecorderUtils.getLanguageCode()
					+"  "+msg;
			
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(shareIntent, shareText));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_send_location);
		
		Log.d("DrivingRecorder", "SendLocation: onCreate---");
		
		context = this;
		localBroadcastManager= LocalBroadcastManager.getInstance(context);
		accuracyUnit = getString(R.string.mi);
		locationSuccessText = getString(R.string.locationSuccess);
		gpsHintView = (TextView)findViewById(R.id.tvGpsHint);
		
		sendButton=(Button)findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		
		exitButton=(Button)findViewById(R.id.btnExit);
		exitButton.setOnClickListener(this);
		
		
		messageInput=(EditText)findViewById(R.id.etMsg);
		
		// Reused by onResume and onPause, which each replace the interval extra before calling
		// startService.
		serviceIntent=new Intent(this, BPS.class);
		shareIntent = new Intent(android.content.Intent.ACTION_SEND); 
		shareIntent.setType("text/plain");
		
		
		positionReceiver = new PositionDisplayReceiver(this);
        
        adView = (AdView)this.findViewById(R.id.ad);
        adView.setAdListener(new AdEventListener(this));
        
        adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
		Log.d("DrivingRecorder", "SendLocation: onDestroy---");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:// Respond to the action bar's Up/Home button
	        android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		Log.d("DrivingRecorder", "SendLocation: onPause---");
		paused=true;
		localBroadcastManager.unregisterReceiver(positionReceiver);
		
		// An interval of -1 is sent to BPS when the screen leaves the foreground; onResume sends
		// 1.
		serviceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", -1);
		startService(serviceIntent);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		adView.resume();
        Log.d("DrivingRecorder", "SendLocation: onResume---");
        paused=false;
        gpsHintView.setVisibility(View.VISIBLE);
        // Disabled until a position time is known; PositionDisplayReceiver or WaitHintHandler
        // enables it again.
        sendButton.setEnabled(false);
        //register receiver
        IntentFilter filter = new IntentFilter();                    
        filter.addAction("com.obvarex.android.drivingrecorder.positionDisplay");  
		localBroadcastManager.registerReceiver(positionReceiver, filter);
		
		serviceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", 1);
		startService(serviceIntent);
		
		// WaitHintHandler measures its tick schedule from this time, so setting it just before the
		// first message aligns later ticks to whole seconds after resume.
		startTime = SystemClock.uptimeMillis();
		waitHandler.sendEmptyMessage(refreshMessageWhat);
    }

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	
	
	
}
