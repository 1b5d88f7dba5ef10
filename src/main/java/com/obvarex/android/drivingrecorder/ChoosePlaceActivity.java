/*
 * Lets the user pick, edit, add or delete stored places and sends the chosen place back to the
 * caller. onCreate queries the places as a two-row array, shows row 1 as the text, and uses row 0
 * as the key for updatePlace. A tap loads an item into the input and remembers its index. A long
 * press opens a delete dialog run by ChoosePlaceClickListener. Confirm returns the trimmed text
 * with result code 93 after an update, insert or no write; cancel returns 10.
 */
package com.obvarex.android.drivingrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

public class ChoosePlaceActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{    
	private Button confirmButton;	
	private Button cancelButton;
	private ListView placeList;
	EditText placeInput;
	String[][] places;
	PlaceListAdapter placeAdapter;
	DatabaseAdapter database;
	Context context;
	/**
	 * -1 marks that no stored place is being edited, so confirm adds the text as a new place.
	 */
	int selectedIndex = -1;
	
	/** Clears the selected place. */
	static void clearSelection(ChoosePlaceActivity activity) {
		activity.selectedIndex = -1;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btnCancel:
			setResult(10,new Intent());
			finish();
			break;
		case R.id.btnConfirm:
			String place = placeInput.getText().toString().trim();
			// Empty input touches no stored place but is still returned as an empty string with
			// code 93.
			if(place.length() > 0){
				if(selectedIndex >= 0){//编辑原有的place
					// The update runs only when the edited text differs from the stored one, so
					// re-confirming an untouched place writes nothing.
					if(!place.equals(places[1][selectedIndex])){//并且内容有改变
						database.updatePlace(places[0][selectedIndex], place);
					}
				}else{//增添了新的place
					database.insertPlace(place);
				}
			}
			
			//将结果返回给调用的activity
			Bundle bundle = new Bundle();
			// Callers look up the chosen place under this exact key.
			bundle.putString("com.obvarex.android.drivingrecorder.intentExtraName_place",place);
			Intent placeIntent = new Intent();
			placeIntent.putExtras(bundle);
			// Callers tell confirm (93) from cancel (10) by these codes.
			setResult(93,placeIntent);
			finish();
			break;
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_choose_place);
        // The keyboard stays hidden until the user taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        context = this;
        database = new DatabaseAdapter(this);
        // Tables are prepared before queryPlaces reads them.
        database.initTables();
        
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button)findViewById(R.id.btnCancel);
        placeList = (ListView)findViewById(R.id.lvPlace);
        placeInput = (EditText)findViewById(R.id.etPlace);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // Each column of places lines up with a list position, so selectedIndex can index both
        // rows.
        places = database.queryPlaces(this);
        placeAdapter = new PlaceListAdapter(this,context,places[1]);
        placeList.setAdapter(placeAdapter); 
        placeList.setOnItemClickListener(this);
        placeList.setOnItemLongClickListener(this);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_place, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(database != null){
        	// Releases the database that onCreate opened.
        	database.close();
    	}
	}
	/***edit a place*/
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// Remembers the tapped row so the next confirm updates that place rather than inserting a
		// new one.
		selectedIndex = index;
		placeInput.setText(placeAdapter.getItemText(index));
	}
	/***delete a place*/
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
		// The delete dialog's listener is given the pressed index to know which place to act on.
		new AlertDialog.Builder(context)
		.setItems(R.array.delete, 
				new ChoosePlaceClickListener(this,index))
		.create().show();
		return false;
	}
	/**返回出口，按返回键时退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
	    	case KeyEvent.KEYCODE_BACK: 
	    		// Back closes the screen without a result intent, unlike the confirm and cancel
	    		// buttons.
	    		finish();  
	            break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
