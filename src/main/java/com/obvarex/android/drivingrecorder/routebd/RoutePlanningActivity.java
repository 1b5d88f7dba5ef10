/*
 * Collects a route request made of origin and destination city and address plus a travel mode, and
 * returns it to the caller as an activity result. onCreate opens the address database and wires
 * the icon, list and keyboard listeners. When the intent's position has a positive latitude, the
 * origin address may default to the current position, and a reverse geocode starts through
 * GeoCodeListener. Saved addresses fill the list: a tap copies one into whichever pair of fields
 * has focus, and a long press records its index for the context menu, whose item 0 deletes it.
 * Confirming from the menu runs submitDirections.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

import java.util.List;
import java.util.Map;

public class RoutePlanningActivity extends android.support.v7.app.AppCompatActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	EditText fromCityEdit, toCityEdit;
	private EditText fromDirectionEdit;
	EditText toDirectionEdit;
	private ImageView drivingIcon, bicyclingIcon, walkingIcon;
	private ListView addressListView;
	private String travelMode;
	/**
	 * Raw list of maps read from the database; entries are used through the keys "aid", "city" and
	 * "address".
	 */
	private List addressList;
	private Resources resources;
	private DatabaseAdapter routeDatabase;
	/**
	 * 长按选中的列表项位置，-1表示没有选中；其数值由事件监听设定
	 */
	private int selectedIndex = -1;
	/**
	 * Holds two doubles from the intent, latitude then longitude as passed to LatLng; a positive
	 * first value counts as having a current position.
	 */
	private double[] position;
	private Drawable carGreyIcon,carBlackIcon,bikeGreyIcon,bikeBlackIcon,walkGreyIcon,walkBlackIcon;
	
	/**
	 * Each call queries the database again and sets a new adapter, so list positions keep lining
	 * up with the addressList indices used by the click and context-menu handlers.
	 */
	private void refreshAddressList() {
		
		addressList = routeDatabase.getAddresses();

		if(addressList.size()==0)
			addressListView.setVisibility(View.GONE);
		
		AddressListAdapter listAdapter = new AddressListAdapter(this,this,addressList); 
		addressListView.setAdapter(listAdapter);
		
	}
	
	/* 分析 fromCityEdit 等4个edittext的内容，
	 * 将它们和travelMode通过Extra传回调用者
	 */
	final void submitDirections() {

		String originCity = fromCityEdit.getText().toString().trim();
		String originDirection = fromDirectionEdit.getText().toString().trim();
		String destinationCity = toCityEdit.getText().toString().trim();
		String destinationDirection = toDirectionEdit.getText().toString().trim();
		
		// A blank city falls back to the field's hint text.
		if ("".equals(originCity))
			originCity = fromCityEdit.getHint().toString();
		if ("".equals(destinationCity))
			destinationCity = toCityEdit.getHint().toString();
		//有当前位置时，起点可以为空
		if(position[0]>0) {
			if ("".equals(destinationCity) || "".equals(destinationDirection)) {
				Toast.makeText(this, R.string.no_location2, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else {
			if ("".equals(originCity) || "".equals(originDirection) || "".equals(destinationCity) || "".equals(destinationDirection)) {
				Toast.makeText(this, R.string.no_location2, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		Intent resultIntent = new Intent();
		// The caller depends on this order: origin city, origin address, destination city,
		// destination address, travel mode. The array is returned with result code 10.
		String[] extra = {originCity,originDirection,destinationCity,destinationDirection,travelMode};
		resultIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_directionPoints", extra);
		setResult(10, resultIntent);
		finish();
		
	}
	
	/* 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route_planning, menu);
		
		return true;
	}

	/**
	 * Item id 0 deletes the long-pressed address by its "aid" key, reloads the list and clears the
	 * selection. With no selection, or for any other item, it returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		
		switch (item.getItemId()) {
        case 0:
        	
    		if(selectedIndex!=-1){
			    @SuppressWarnings("unchecked")
				Map<String, Object> selectedPos = (Map<String, Object>)addressList.get(selectedIndex);
			    int aid = (Integer)selectedPos.get("aid");
				routeDatabase.deleteAddress(aid);
				refreshAddressList();
				
				selectedIndex = -1;
	        	returnValue = true;
				
    		}

        	break;
		default :
			break;
		}
		
		return returnValue;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_planning);

		resources = getResources();

		routeDatabase = new DatabaseAdapter(this);
		routeDatabase.initTables();
		
		fromCityEdit = (EditText)findViewById(R.id.etCityFrom);
		toCityEdit = (EditText)findViewById(R.id.etCityTo);
		fromDirectionEdit = (EditText)findViewById(R.id.etDirectionFrom);
		toDirectionEdit = (EditText)findViewById(R.id.etDirectionTo);
		drivingIcon = (ImageView)findViewById(R.id.ivDriving);
		bicyclingIcon = (ImageView)findViewById(R.id.ivBicycling);
		walkingIcon = (ImageView)findViewById(R.id.ivWalking);
		addressListView = (ListView)findViewById(R.id.lvAddress);
		
		addressListView.setItemsCanFocus(true);
		addressListView.setOnItemClickListener(this);
		//长按记录所选列表项，供上下文菜单使用
		addressListView.setOnItemLongClickListener(this);
		
		addressListView.setOnCreateContextMenuListener(new RouteContextMenuListener(this));

		drivingIcon.setOnClickListener(this);
		bicyclingIcon.setOnClickListener(this);
		walkingIcon.setOnClickListener(this);

		// 监听键盘回车键
		toDirectionEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		Intent intentWithPositon = getIntent();
		position = intentWithPositon.getDoubleArrayExtra("com.obvarex.android.drivingrecorder.intentExtraName_position");
		// If the intent carries an array of any other length, no hint or geocode is set up.
		if(position.length==2) {
			if(position[0]>0) {
				fromDirectionEdit.setHint(R.string.current_position);
				toCityEdit.requestFocus();
				//通过反向地理编码搜索实现根据经纬坐标获取城市名
				GeoCoder reverseGeoCoder = GeoCoder.newInstance();
				// The listener receives both this activity and the coder it serves.
				reverseGeoCoder.setOnGetGeoCodeResultListener(new GeoCodeListener(this,reverseGeoCoder));
				// 反Geo搜索
				reverseGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(new LatLng(position[0],position[1])));
			}
		}

		// Grey and black versions of each icon mark unselected and selected modes; driving starts
		// selected.
		carGreyIcon = resources.getDrawable(R.drawable.ic_directions_car_grey600_24dp);
		bikeGreyIcon = resources.getDrawable(R.drawable.ic_directions_bike_grey600_24dp);
		walkGreyIcon = resources.getDrawable(R.drawable.ic_directions_walk_grey600_24dp);
		carBlackIcon = resources.getDrawable(R.drawable.ic_directions_car_black_24dp);
		bikeBlackIcon = resources.getDrawable(R.drawable.ic_directions_bike_black_24dp);
		walkBlackIcon = resources.getDrawable(R.drawable.ic_directions_walk_black_24dp);
		
		drivingIcon.setImageDrawable(carBlackIcon);
		travelMode = "driving";
		
		refreshAddressList();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		if(routeDatabase!=null)
			routeDatabase.close();		
		
	}

	/* 点击方向项的按钮，设置交通方式
	 */
	@Override
	public void onClick(View v) {
		// Each case makes the chosen mode's icon black and the other two grey, so exactly one icon
		// looks selected.
		switch (v.getId()){
		case R.id.ivDriving:
			travelMode = "driving";
			drivingIcon.setImageDrawable(carBlackIcon);
			bicyclingIcon.setImageDrawable(bikeGreyIcon);
			walkingIcon.setImageDrawable(walkGreyIcon);
			break;
		case R.id.ivBicycling:
			travelMode = "bicycling";
			drivingIcon.setImageDrawable(carGreyIcon);
			bicyclingIcon.setImageDrawable(bikeBlackIcon);
			walkingIcon.setImageDrawable(walkGreyIcon);
			break;
		case R.id.ivWalking:
			travelMode = "walking";
			drivingIcon.setImageDrawable(carGreyIcon);
			bicyclingIcon.setImageDrawable(bikeGreyIcon);
			walkingIcon.setImageDrawable(walkBlackIcon);
			break;
		default:
			break;
		}
		
	}
	
	/* 点击列表项，输入相应城市和地点
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowid) {

		// Focus decides which pair is filled: the origin fields are checked first, then the
		// destination fields. When neither pair has focus, the tap changes nothing.
		Map selectedPos = (Map)addressList.get(position);

		if(fromCityEdit.isFocused() || fromDirectionEdit.isFocused()) {
			//起点城市、地址被点击，设置起点城市、地址的输入框
			fromCityEdit.setText((String)selectedPos.get("city"));
			fromDirectionEdit.setText((String)selectedPos.get("address"));
		}
		else if(toCityEdit.isFocused() || toDirectionEdit.isFocused()) {
			//终点城市、地址被点击，设置终点城市、地址的输入框
			toCityEdit.setText((String)selectedPos.get("city"));
			toDirectionEdit.setText((String)selectedPos.get("address"));
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long rowid) {

		// Returning false leaves the long press unconsumed, so the list still goes on to show the
		// context menu built by RouteContextMenuListener.
		selectedIndex = position;
		
		return false;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		if(item.getItemId()==R.id.miConfirm) {
			submitDirections();
		}
		else {
			result=super.onOptionsItemSelected(item);
		}

		return result;
	}
	
}
