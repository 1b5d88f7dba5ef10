/*
 * Lets the user pick, edit, add or delete stored help messages and returns the chosen text to the
 * calling activity. onCreate loads the messages as a two-row array, lists row 1 as the text, and
 * uses row 0 as the key for updates. Tapping an item copies its text into the input and records
 * selectedIndex. Long-pressing opens a delete dialog handled by ChooseMsgClickListener. Confirm
 * updates, inserts or leaves the database as it is, then returns the text with result code 1;
 * cancel returns 0.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

public class ChooseMsg extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{    
	private Button confirmButton;	
	private Button cancelButton;
	private ListView messageList;
	EditText messageInput;
	String[][] messages;
	MsgListAdapter messageAdapter;
	DatabaseAdapter database;
	Context context;
	/**
	 * -1 means no list item is being edited, so confirm inserts a new message instead of updating
	 * one.
	 */
	int selectedIndex = -1;
	
	/** Clears the selected message. */
	static void clearSelection(ChooseMsg chooseMsg) {
		chooseMsg.selectedIndex = -1;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btnCancel:
			setResult(0,new Intent());
			finish();
			break;
		case R.id.btnConfirm:
			String msg = messageInput.getText().toString().trim();
			// Blank input after trimming skips the database but is still returned to the caller as
			// an empty string.
			if(msg.length() > 0){
				if(selectedIndex >= 0){//编辑原有的helpmessage
					// Unchanged text writes nothing; for example "late " trims to "late", so if
					// the item already reads "late" no update is made.
					if(!msg.equals(messages[1][selectedIndex])){//并且内容有改变
						database.updateHelpMessage(messages[0][selectedIndex], msg);
						Log.i("DrivingRecorder", "edit message:"+msg+",old:"+messages[1][selectedIndex]+".");
					}
				}else{//增添了新的helpmessage
					database.insertHelpMessage(msg);
					Log.i("DrivingRecorder", "new message:"+msg);
				}
			}
			
			//将结果返回给调用的activity
			Bundle bundle = new Bundle();
			// The calling activity must read the text under exactly this extra key.
			bundle.putString("com.example.android.drivingrecorder.intentExtraName_msg",msg);
			Intent msgIntent = new Intent();
			msgIntent.putExtras(bundle);
			setResult(1,msgIntent);
			finish();
			break;
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.choosemsg);
        
        // getActionBar exists only from API 11, so the Up button is enabled only there.
        if(Build.VERSION.SDK_INT>=11){
        	this.getActionBar().setDisplayHomeAsUpEnabled(true);        	
        }
        
        context = this;
        database = new DatabaseAdapter(this);
        // Tables must exist before queryHelpMessages runs below.
        database.initTables();
        
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button)findViewById(R.id.btnCancel);
        messageList = (ListView)findViewById(R.id.lvMsg);
        messageInput = (EditText)findViewById(R.id.etMsg);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // List positions follow the column order of messages, which onItemClick and the confirm
        // branch rely on when they index with selectedIndex.
        messages = database.queryHelpMessages();
        messageAdapter = new MsgListAdapter(this,context,messages[1]);
        messageList.setAdapter(messageAdapter); 
        messageList.setOnItemClickListener(this);
        messageList.setOnItemLongClickListener(this);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(database != null){
        	// Closes the database that onCreate opened.
        	database.close();
    	}
	}
	/***edit a message*/
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// The input now edits this item, so the next confirm updates it instead of adding a new
		// one.
		selectedIndex = index;
		messageInput.setText(messageAdapter.getItemText(index));
	}
	/***delete a message*/
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
		// ChooseMsgClickListener gets the pressed index so it knows which message the delete
		// choice applies to.
		new AlertDialog.Builder(context)
		.setItems(R.array.delete, 
				new ChooseMsgClickListener(this,index))
		.create().show();
		return false;
	}
	/**返回出口，按返回键时退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
	    	case KeyEvent.KEYCODE_BACK: 
	    		// Back ends the screen without setting a result intent, unlike the two buttons.
	    		finish();  
	            break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
