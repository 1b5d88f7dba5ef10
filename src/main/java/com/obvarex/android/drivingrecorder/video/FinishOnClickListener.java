/*
 * Dialog button handler that ends the activity given at construction, whichever dialog or button
 * fired the click.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
	private final Activity activity;

	FinishOnClickListener(final Activity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	} 
}
