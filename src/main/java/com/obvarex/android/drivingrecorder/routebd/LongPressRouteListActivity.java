/*
 * Shows a dialog-style screen without a title, offering delete, rename, share and speed chart
 * actions for the route or marker name passed in. It reads the action and name extras and puts the
 * name in the hint and the edit field. It then hides the input area and trims the layout according
 * to the action. Each click listener receives this activity, so they all share its fields,
 * including resultAction.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;

public class LongPressRouteListActivity extends Activity{

	LinearLayout deleteLayout,renameLayout,shareLayout;
	TextView deleteText,renameText,speedChartText;	
	LinearLayout contentLayout;
	TextView hintText;
	EditText nameEdit;
	Button confirmButton;
	//传递进来的变量
	String action,routeName;
	//传递出去的变量
	String resultAction="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_longpress_routelist);
	     Log.d("DrivingRecorder","LongPressRouteList:onCreate---");
		
		Intent intent=getIntent();
		action = intent.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_action");
		// Missing extras become "", so the later equals checks and routeName.length() never run on
		// null.
		if(action==null)
			action="";
		routeName = intent.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
		if(routeName==null)
			routeName="";
		//获得各种界面元件
		deleteLayout=(LinearLayout)findViewById(R.id.llDelete);
		renameLayout=(LinearLayout)findViewById(R.id.llRename);
		shareLayout = (LinearLayout)findViewById(R.id.llShare);
		deleteText=(TextView)findViewById(R.id.tvDelete);
		renameText=(TextView)findViewById(R.id.tvRename);
		speedChartText=(TextView)findViewById(R.id.tvSpeedChart);
		contentLayout = (LinearLayout)findViewById(R.id.llContent);
		hintText = (TextView)findViewById(R.id.tvHint);
		nameEdit = (EditText)findViewById(R.id.etName);
		confirmButton = (Button)findViewById(R.id.btnConfirm);
		
		hintText.setText(routeName);
		nameEdit.setText(routeName);
		// Hidden by default; at start, only the new-marker-name branch below shows it.
		contentLayout.setVisibility(View.GONE);
		
		// An unknown or empty action keeps the same full layout as the long-press case.
		// Info-window clicks hide sharing and the speed chart. New marker names go straight to the
		// name field with a Save button and set resultAction to "newName".
		if("action_longpress_routelist".equals(action)) {
			//针对正常长按操作，保持默认显示
		}
		else if("action_click_infowindow".equals(action)) {
			//针对点击标记时弹出的气泡窗口
			shareLayout.setVisibility(View.GONE);
			speedChartText.setVisibility(View.GONE);
			
		}			
		else if("action_new_markername".equals(action)) {
			//针对新建标记时取名操作
			//控制显示元素
			findViewById(R.id.lineRename).setBackgroundResource(R.color.dialog_title_color);
			renameText.setTextColor(getResources().getColor(R.color.dialog_title_color));
			renameText.setText(R.string.marker_name);
			nameEdit.requestFocus();
			// Puts the cursor at the end of the prefilled name; for example, after "Home" the
			// cursor sits at index 4.
			nameEdit.setSelection(routeName.length());
			deleteLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			speedChartText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
			confirmButton.setText(R.string.save);
			
			//设定回传数据
			resultAction="newName";

		}

		//事件监听器
		deleteLayout.setOnClickListener(new DeleteModeClickListener(this));
		// Listeners are attached for every action, including on views hidden above.
		renameLayout.setOnClickListener(new RenameModeClickListener(this));
		shareLayout.setOnClickListener(new ShareClickListener(this));
		speedChartText.setOnClickListener(new SpeedChartClickListener(this));
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new LongPressCancelClickListener(this));
		((Button)findViewById(R.id.btnConfirm)).setOnClickListener(new ConfirmClickListener(this));
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		 Log.d("DrivingRecorder","LongPressRouteList:onDestroy---");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 Log.d("DrivingRecorder","LongPressRouteList:onPause---");
	}
}
