/*
 * Shows a help screen as an expandable list of five headings with their texts, plus a banner ad.
 * onCreate sets the layout, finds the list, lets RecorderUtils set its indicator bounds and starts
 * an ad load with an AdEventListener. onResume rebuilds the list contents from string resources,
 * so each return to the screen gets a fresh adapter and child click listener. The ad view is
 * paused, resumed and destroyed in step with the activity lifecycle, and the home button navigates
 * up.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.obvarex.android.drivingrecorder.AdEventListener;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends android.support.v7.app.AppCompatActivity
		implements View.OnClickListener{
	
	private ExpandableListView helpListView;
	/**
	 * Group i of groupData pairs with list i of childData, so both lists must grow in the same
	 * order.
	 */
	private List<HashMap<String,String>> groupData;
	private List<List<HashMap<String,String>>> childData;
	private Resources resources;
	
	private AdView adView;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Log.d("DrivingRecorder","help:onCreate---");

		resources=getResources();
			

		//数据列表
        helpListView = (ExpandableListView)findViewById(R.id.elvHelp);
        RecorderUtils.setIndicatorBounds(this,helpListView);

		//广告
		adView= (AdView)findViewById(R.id.ad);
		adView.setAdListener(new AdEventListener(this));
		// The AdEventListener is attached before loading, so it is in place to see the outcome of
		// this load.
		adView.loadAd(new AdRequest.Builder().build());

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Home goes up to the parent through NavUtils and returns true; any other item is passed to
	 * the superclass and its answer is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
			case android.R.id.home:
				android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
				break;
			default:
				result=super.onOptionsItemSelected(item);
				return result;
		}

		return result;
	}
	
	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it only runs
		// while the activity is in the foreground.
		adView.pause();
		super.onPause();
		Log.d("DrivingRecorder","help: onPause()---");
	 }
 
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();

		Log.d("DrivingRecorder","help: onResume---");


	    // The lists are recreated on every resume rather than appended to, so repeated resumes do
	    // not duplicate entries.
	    groupData = new ArrayList<HashMap<String,String>>();
	    childData = new ArrayList<List<HashMap<String,String>>>();

	    // 加入组数据
	    groupData.add(createPair("helphead",resources.getString(R.string.hh1)));
	    groupData.add(createPair("helphead",resources.getString(R.string.hh2)));
	    groupData.add(createPair("helphead",resources.getString(R.string.hh3)));
	    groupData.add(createPair("helphead",resources.getString(R.string.hh4)));
	    groupData.add(createPair("helphead",resources.getString(R.string.hh5)));

	    // 第一组的子条目
	    List<HashMap<String,String>> children = new ArrayList<HashMap<String,String>>();
	    children.add(createPair("helptext",resources.getString(R.string.ht11)));
	    children.add(createPair("helptext",resources.getString(R.string.ht12)));
	    children.add(createPair("helptext",resources.getString(R.string.ht13)));
	    childData.add(children);

	    // 第二组的子条目
	    children = new ArrayList<HashMap<String,String>>();
	    children.add(createPair("helptext",resources.getString(R.string.ht21)));
	    children.add(createPair("helptext",resources.getString(R.string.ht22)));
	    children.add(createPair("helptext",resources.getString(R.string.ht23)));
	    children.add(createPair("helptext",resources.getString(R.string.ht24)));
	    children.add(createPair("helptext",resources.getString(R.string.ht25)));
	    children.add(createPair("helptext",resources.getString(R.string.ht26)));
	    children.add(createPair("helptext",resources.getString(R.string.ht27)));
	    children.add(createPair("helptext",resources.getString(R.string.ht28)));
	    children.add(createPair("helptext",resources.getString(R.string.ht29)));
	    children.add(createPair("helptext",resources.getString(R.string.ht210)));
	    childData.add(children);

	    // 第三组的子条目
	    children = new ArrayList<HashMap<String,String>>();
	    children.add(createPair("helptext",resources.getString(R.string.ht31)));
	    children.add(createPair("helptext",resources.getString(R.string.ht32)));
	    children.add(createPair("helptext",resources.getString(R.string.ht33)));
	    children.add(createPair("helptext",resources.getString(R.string.ht34)));
	    children.add(createPair("helptext",resources.getString(R.string.ht35)));
	    childData.add(children);

	    // 第四组的子条目
	    children = new ArrayList<HashMap<String,String>>();
	    children.add(createPair("helptext",resources.getString(R.string.ht41)));
	    children.add(createPair("helptext",resources.getString(R.string.ht42)));
	    children.add(createPair("helptext",resources.getString(R.string.ht43)));
	    childData.add(children);

	    // 第五组的子条目
	    children = new ArrayList<HashMap<String,String>>();
	    children.add(createPair("helptext",resources.getString(R.string.ht91)));
	    childData.add(children);

	    // "helphead" fills R.id.helphead in helpgroup and "helptext" fills R.id.helptext in
	    // helpchild, so these keys must match the keys given to createPair.
	    SimpleExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(this, groupData,
	            R.layout.helpgroup, new String[] { "helphead" }, new int[] { R.id.helphead }, childData,
	            R.layout.helpchild, new String[] { "helptext"}, new int[] {R.id.helptext});
	    helpListView.setAdapter(mAdapter);
	    helpListView.setOnChildClickListener(new HelpChildClickListener(this));

	}

	/* 快捷方法，快速构建 HashMap 对象
	 */
	private static HashMap createPair(String name, String value) {
	    HashMap item = new HashMap();
	    item.put(name, value);
	    return item;
	}


	@Override
	public void onStart() {
		super.onStart();
		Log.d("DrivingRecorder","help:onStart---");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
