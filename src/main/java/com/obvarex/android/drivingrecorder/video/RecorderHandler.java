/*
 * Handler through which the recording fragment runs its work by message code: rechecking display
 * rotation, letting the screen sleep, updating the recording time, re-enabling the shutter,
 * stopping recording and opening another activity. Each case reads or calls the fragment's shared
 * fields directly.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

final class RecorderHandler extends Handler {
	final TakeVideoFragment recorder;

	RecorderHandler(final TakeVideoFragment recorder) {
		this.recorder = recorder;
	}

	public final void handleMessage(final Message m) {
		switch (m.what) {
		// Codes with no case are only logged.
		default:
			Log.v("videocamera", "Unhandled message: " + m.what);
			break;
		case 3:
			// Restart the preview when the display rotation changed, checking again for up to 5 seconds
			if ((CameraUtils.getDisplayRotation(recorder.activity) != recorder.displayRotation) && (!recorder.recording))
				recorder.startPreview();
			// Case 3 reposts itself every 100 ms while under 5000 ms have passed since
			// previewStartMillis; at 4950 ms it posts once more, at 5000 ms the checks stop.
			if(SystemClock.uptimeMillis() - recorder.previewStartMillis < 5000L)
				recorder.recorderHandler.sendEmptyMessageDelayed(3, 100L);
			break;

		case 4:
			// The screen may sleep again.
			recorder.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			break;

		case 5:
			recorder.updateRecordingTime();
			break;

		case 6:
			recorder.shutterButton.setEnabled(true);
			break;

		case 7:
			recorder.stopVideoRecording();
			break;

		case 77:
			recorder.startActivity(new Intent(recorder.activity, EmptyActivity.class));
			break;
		}
	}
}
