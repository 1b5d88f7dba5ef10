/*
 * Records which petrol kind the spinner shows in the fragment's petrolKindIndex, and falls back to
 * index 0 when the selection is cleared.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.AdapterView;

final class KindSpinnerListener implements
	AdapterView.OnItemSelectedListener {

	final AccountFragment activity;
	
	KindSpinnerListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.petrolKindIndex = arg2;
	}
	
	public final void onNothingSelected(AdapterView<?> arg0) {
		activity.petrolKindIndex = 0;
	}
	
}
