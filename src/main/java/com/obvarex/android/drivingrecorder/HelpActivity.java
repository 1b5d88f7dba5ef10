/*
 * Shows help content chosen by a topic extra in the launching intent, with an ad banner below it.
 * For the "help" topic, onResume builds parallel lists of group headings and child texts from
 * string resources. A SimpleExpandableListAdapter then binds them to the group and child layouts
 * by map key. The ad view's pause, resume and destroy follow the activity lifecycle.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Displays help information: application help and about.</p>
 */
public class HelpActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener
{
	/**
	 * One map per group, each mapping "helphead" to a heading string; rebuilt on every resume.
	 */
	private List groups; 
    /**
     * A list of lists in which the i-th inner list holds the children of the i-th group, so its
     * order must match groups.
     */
    private List children;
    /**
     * Read from the launching intent in onCreate; only "help" currently builds list content.
     */
    private String helpTopic;
    private Resources resources;
    
    private ExpandableListView expandableList;
    
    private AdView adView;
	private boolean adEnabled;
    
    /**
     * Builds a one-entry map; the key must match the adapter's from-array or the text is not shown
     * in the row.
     */
    static private HashMap newEntry(String header, String content)
    {
    	HashMap item=new HashMap();
    	item.put(header, content);
    	return item;
    }
    
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v)
	{
		int id=v.getId();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		resources =this.getResources();
		Intent intent=this.getIntent();
		helpTopic=intent.getStringExtra("com.example.android.drivingrecorder.intentExtraName_helpAbout");
        expandableList=(ExpandableListView)this.findViewById(R.id.elvHelp);
		// Placement of the list's expand indicator is delegated to RecorderUtils.
		RecorderUtils.setIndicatorBounds(this, expandableList);
		adEnabled=true;
		if(adEnabled)
		{
			// The view is made visible, given a listener, and loaded with a default ad request.
			adView=(AdView)findViewById(R.id.ad);
			adView.setVisibility(View.VISIBLE);
			adView.setAdListener(new AdEventListener(this));
			AdRequest ar = new AdRequest.Builder().build();
			adView.loadAd(ar);
		}
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
    @Override
    protected void onDestroy()
    {
    	// adView is assigned only when adEnabled is set, so every lifecycle call on it uses the
    	// same guard.
    	if(adEnabled)
			adView.destroy();
    	super.onDestroy();
    }
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retValue =true;
        switch (item.getItemId()) {
            // The home (up) button closes this screen and returns to the one below it.
            case android.R.id.home:
                this.finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		if(adEnabled)
			adView.pause();
	    super.onPause();
	}
    @Override
    protected void onResume()
    {
    	super.onResume();
    	if(adEnabled)
			adView.resume();
    	// Runs on each resume, replacing groups and children with new lists and setting a new
    	// adapter.
    	if("help".equals(helpTopic))
    	{
    		groups = new ArrayList();
    		children = new ArrayList();
    		// Six headings use resources hh1, hh2, hh3, hh8, hh9 and hh10. They pair by position
    		// with children1, 2, 3, 8, 9 and 10, which hold 3, 5, 9, 2, 1 and 1 texts.
    		groups.add(newEntry("helphead",resources.getString(R.string.hh1)));
    		groups.add(newEntry("helphead",resources.getString(R.string.hh2)));
    		groups.add(newEntry("helphead",resources.getString(R.string.hh3)));
    		groups.add(newEntry("helphead",resources.getString(R.string.hh8)));
    		groups.add(newEntry("helphead",resources.getString(R.string.hh9)));
    		groups.add(newEntry("helphead",resources.getString(R.string.hh10)));
    		
    		List children1=new ArrayList();
    		children1.add(newEntry("helptext",resources.getString(R.string.ht11)));
    		children1.add(newEntry("helptext",resources.getString(R.string.ht12)));
    		children1.add(newEntry("helptext",resources.getString(R.string.ht13)));
    		children.add(children1);
    		List children2=new ArrayList();
    		children2.add(newEntry("helptext",resources.getString(R.string.ht21)));
    		children2.add(newEntry("helptext",resources.getString(R.string.ht22)));
    		children2.add(newEntry("helptext",resources.getString(R.string.ht23)));
    		children2.add(newEntry("helptext",resources.getString(R.string.ht24)));
    		children2.add(newEntry("helptext",resources.getString(R.string.ht25)));
    		children.add(children2);
    		List children3=new ArrayList();
    		children3.add(newEntry("helptext",resources.getString(R.string.ht31)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht32)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht33)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht34)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht35)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht36)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht37)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht38)));
    		children3.add(newEntry("helptext",resources.getString(R.string.ht39)));
    		children.add(children3);
    		List children8=new ArrayList();
    		children8.add(newEntry("helptext",resources.getString(R.string.ht81)));
    		children8.add(newEntry("helptext",resources.getString(R.string.ht82)));
    		children.add(children8);
    		List children9=new ArrayList();
    		children9.add(newEntry("helptext",resources.getString(R.string.ht91)));
    		children.add(children9);
    		List children10=new ArrayList();
    		children10.add(newEntry("helptext",resources.getString(R.string.ht101)));
    		children.add(children10);
    		
    		// Group rows bind "helphead" to R.id.helphead in the helpgroup layout, and child rows
    		// bind "helptext" to R.id.helptext in the helpchild layout.
    		SimpleExpandableListAdapter adapter=new SimpleExpandableListAdapter
    				(this,
    				 groups,
    				 R.layout.helpgroup,
    				 new String[]{"helphead"},
    				 new int[]{R.id.helphead},
    				 children,
    				 R.layout.helpchild,
    				 new String[]{"helptext"},
    				 new int[]{R.id.helptext});
    		expandableList.setAdapter(adapter);
    		// Child row clicks go to HelpChildClickListener, which is built with this activity.
    		expandableList.setOnChildClickListener(new HelpChildClickListener(this));
    	}
    	else if("about".equals(helpTopic))
    	{
    	}
    }
}
