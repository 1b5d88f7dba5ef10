/*
 * Turns the server reply to a feedback upload, which UploadTask delivers as message 56, into a
 * result dialog on FeedbackActivity.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvarex.android.drivingrecorder.R;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackHandler extends Handler {
	final FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message arg0) {
		switch (arg0.what) {
			case 56: {
				String response = (String)arg0.obj;
				int jsonBegin, jsonEnd, total = -1;
				// The JSON is cut from the first '{' to the first '}', so only a flat object can
				// be read. For example, the reply ok {"total":1} gives indexes 3 and 14 and a
				// total of 1.
				jsonBegin = response.indexOf("{");
				jsonEnd = response.indexOf("}") + 1;
				try {
					String jsonStr = response.substring(jsonBegin, jsonEnd);
					JSONObject jo = new JSONObject(jsonStr);
					total = (Integer)jo.get("total");
				} catch (IndexOutOfBoundsException e) {					
				} catch (JSONException e) {
				}
				// A missing brace, malformed JSON or a missing key leaves total at -1. So any
				// reply other than total 1, including the " Exception" text from HttpPoster, shows
				// the failure dialog.
				if (total == 1) {
					new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.feedback)).setMessage(R.string.feedbackSuccess).setCancelable(false).setPositiveButton(activity.getString(R.string.confirm), new FinishClickListener(activity))
							.create().show();
				} else {
					new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.feedback)).setMessage(R.string.feedbackFail).setCancelable(false).setPositiveButton(activity.getString(R.string.confirm), new DismissClickListener(activity)).create()
							.show();
				}
				break;
			}
			default: {
				Log.v("DrivingRecorder", "Unhandled message: " + arg0.what);
				break;
			}
		}
	}
}
