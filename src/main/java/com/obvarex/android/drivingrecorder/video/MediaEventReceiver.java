/*
 * Broadcast receiver that keeps a video recording fragment in step with external storage events.
 * It refreshes the fragment's storage on mount, eject and scanner finish, stops recording on
 * eject, and shows a wait toast while the media scanner runs.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvarex.android.drivingrecorder.R;

final class MediaEventReceiver extends BroadcastReceiver {
	final TakeVideoFragment recorder;

	MediaEventReceiver(final TakeVideoFragment recorder) {
		this.recorder = recorder;
	}

	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// The action must be non-null, since equals is called on it.
		if(action.equals(Intent.ACTION_MEDIA_EJECT)) {
			recorder.refreshStorage();
			// Eject refreshes storage first and then stops any recording in progress.
			recorder.stopVideoRecording();
		} else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			recorder.refreshStorage();
		} else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
		} else if(action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED))
			Toast.makeText(recorder.activity.getApplicationContext(), recorder.getResources().getString(R.string.wait), Toast.LENGTH_LONG).show();
		else if(action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
			recorder.refreshStorage();
	}
}
