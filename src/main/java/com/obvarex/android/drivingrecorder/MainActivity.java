/*
 * Home screen that launches the app's main screens. Four text items open recording, playback and
 * account screens, or the options menu. The menu opens road assistance, settings, feedback, help
 * and an apps list. onCreate also stores the first launch time once. While the mobile-info upload
 * time preference is unset, it starts an UploadTask with device and build details.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;
import com.obvarex.android.drivingrecorder.routebd.UploadTask;
import com.obvarex.android.drivingrecorder.video.VideoListActivity;

/**
 * <p>The home page view class.</p>
 * <p>Also it sends the mobile info to the server if it has not been uploaded yet.</p>
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	private TextView takeVideoView;
	private TextView playbackView;
	private TextView accountView;
	private TextView moreView;
	
	/**
	 * These intents are built once in onCreate and reused for every click or menu selection.
	 */
	private Intent recordIntent;
	private Intent playbackIntent;
	private Intent accountIntent;
	private Intent settingsIntent;
	private Intent roadAssistIntent;
	private Intent helpIntent;
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		int id=v.getId();
		switch(id)
		{
		case R.id.tvTakeVideo:startActivity(recordIntent);break;
		case R.id.tvPlayback:startActivity(playbackIntent);break;
		case R.id.tvAccount:startActivity(accountIntent);break;
		// "More" opens the same options menu as the menu key.
		case R.id.tvMore:this.openOptionsMenu();break;
		default:break;
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		recordIntent=new Intent(this,MainActivity2.class);
		playbackIntent=new Intent(this,VideoListActivity.class);
		accountIntent=new Intent(this,AccountActivity2.class);
		settingsIntent=new Intent(this,MyPreferencesActivity.class);
		helpIntent=new Intent(this,HelpActivity.class);
		roadAssistIntent=new Intent(this,RoadAssistanceActivity.class);
		
		takeVideoView=(TextView)findViewById(R.id.tvTakeVideo);
		takeVideoView.setOnClickListener(this);
		playbackView=(TextView)findViewById(R.id.tvPlayback);
		playbackView.setOnClickListener(this);
		accountView=(TextView)findViewById(R.id.tvAccount);
		accountView.setOnClickListener(this);
		moreView=(TextView)findViewById(R.id.tvMore);
		moreView.setOnClickListener(this);
		
		//remember the first install time.
		long firstInstallTime=RecorderUtils.getPrefLong(this, "PREFS_FIRST_INSTALL_TIME",0);
		// A stored value below 10 is treated as never set. The default 0 makes the first launch
		// store the current time, and later launches keep it.
		if(firstInstallTime<10)
		{
			RecorderUtils.setPrefLong(this, "PREFS_FIRST_INSTALL_TIME",System.currentTimeMillis());
		}		
		//async
		long uploadedTime=RecorderUtils.getPrefLong(this, "UPLOAD_MOBILEINFO_TIME",0);
		// This method never writes the preference, so the upload starts on every creation until
		// the stored value is 10 or more.
		if(uploadedTime<10)
		{
			UploadTask uploadTask=new UploadTask(MainActivity.this,"");
			// Arguments are positional: the preference key first, then the device id, language
			// code, English app name, version and five Build fields.
			uploadTask.execute("UPLOAD_MOBILEINFO_TIME", 
					RecorderUtils.getAndroidId(this), 
					RecorderUtils.getLanguageCode(), 
					getString(R.string.app_name_en), 
					getString(R.string.app_version),
					Build.PRODUCT,
					Build.CPU_ABI,
					Build.VERSION.RELEASE,
					Build.DEVICE,
					Build.FINGERPRINT,
					Build.MANUFACTURER);
		}
	}
	/**
	 * Controls the menu items.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first back press finishes the activity; repeat events from a held key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			this.finish();  
			return true;
		}
		return super.onKeyDown(keyCode, event);			
	}
	/**
	 * This function controls all events on menu items:
	 * road assistance, settings, feedback, help and more apps.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored; true is returned for every item, including unmatched
		// ones.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.miRoadAssistance:
            startActivity(roadAssistIntent);
			break;
		case R.id.miSetting:
            startActivity(settingsIntent);
            break;
		case R.id.miFeedback:
            startActivity(new Intent(this,FeedbackActivity2.class));
            break;
		case R.id.miHelp:
	        // The "help" extra selects the topic HelpActivity builds; the reused intent keeps the
	        // extra afterwards.
	        helpIntent.putExtra("com.example.android.drivingrecorder.intentExtraName_helpAbout","help");
	        startActivity(helpIntent);
            break;
		case R.id.miDownload:
            startActivity(new Intent(this,AllAppsActivity2.class));
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
