/*
 * Prompts for a route name before saving. When the intent carries a positive begin time, the hint
 * becomes the route-begin label, a space, and the time formatted by RecorderUtils with the
 * yesterday label; otherwise the layout's own hint stays. The share checkbox and the discard, back
 * and save buttons each get a listener class that receives this activity.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

public class SaveRouteNameActivity extends Activity {
	
	EditText routeNameEdit;
	CheckBox shareCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_route_name);
		Log.d("DrivingRecorder","SaveRouteName:onCreate---");

		routeNameEdit = (EditText)findViewById(R.id.etRouteName);
		
		//初始化轨迹的提示名称
		Intent intent=getIntent();
		long beginTime=intent.getLongExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeBegin", 0);
		// A missing extra reads as 0 and leaves the hint untouched.
		if(beginTime>0) {
			String yesterdayLabel=getString(R.string.yesterday);
			String routeNameBegin=getString(R.string.routeNameBeginFrom);
			String beginTimeString=RecorderUtils.formatSmartTime(beginTime, 16, false, yesterdayLabel);
			String routeNameHint=routeNameBegin+" "+beginTimeString;
			routeNameEdit.setHint(routeNameHint);
		}		
		
		shareCheckBox = (CheckBox)findViewById(R.id.cbxShare);
		shareCheckBox.setOnCheckedChangeListener(new ShareCheckedListener(this));
		
		((Button)findViewById(R.id.btnDiscard)).setOnClickListener(new CancelClickListener(this));
		((Button)findViewById(R.id.btnBack)).setOnClickListener(new SaveRouteCancelListener(this));
		((Button)findViewById(R.id.btnSave)).setOnClickListener(new SaveRouteConfirmListener(this));

	}

	/**
	 * Returns true without inflating anything, so the screen adds no menu items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.d("DrivingRecorder","SaveRouteName:onDestroy---");
	}
	
	/**
	 * Home is reported as handled without any navigation; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			result=true;
			break;
		default:
			result=super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		Log.d("DrivingRecorder","SaveRouteName:onPause---");
	}
	
}
