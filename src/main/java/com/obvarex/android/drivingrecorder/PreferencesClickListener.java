/*
 * When the dialog button is clicked, the fragment starts MyPreferencesActivity, using the host
 * activity as context.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;
import android.content.Intent;

final class PreferencesClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	PreferencesClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.startActivity(new Intent(activity.hostActivity, MyPreferencesActivity.class));
	}

}
