/*
 * Stores the chosen message index in RoadAssistanceActivity.selectedIndex. Choosing the last of
 * itemCount entries launches chooseMsgIntent for a result with request code 2, and nothing
 * selected stores -1.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements
		AdapterView.OnItemSelectedListener {

	final RoadAssistanceActivity activity;
	private final int itemCount;
	
	SpinnerSelectionListener(final RoadAssistanceActivity activity, final int itemCount) {
		this.activity = activity;
		this.itemCount = itemCount;
	}
	
	@Override
	public void onItemSelected(final AdapterView<?> adapter, final View v,
			final int position, final long id) {
		activity.selectedIndex = position;
		// Example: with itemCount 5, only position 4 launches the chooser.
		if (activity.selectedIndex == (itemCount - 1)) {
			activity
					.startActivityForResult(activity.chooseMsgIntent, 2);
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapter) {
		activity.selectedIndex = -1;
	}
	
}
