/*
 * Runs one server request per task off the UI thread and routes the reply back. The first argument
 * names the action. runRequest builds that action's form fields from the other arguments by
 * position, posts them through HttpPoster to a matching server page and keeps the reply in
 * response. onPostExecute then runs on the UI thread. It shows the optional toast text and either
 * sends a coded message to the given handler or, with no handler, records a successful device-info
 * upload in preferences.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

//upload task extends from Android AsyncTask
public final class UploadTask extends AsyncTask {

	/**
	 * Set from the first argument in runRequest and read again in onPostExecute to choose how the
	 * reply is delivered.
	 */
	String action;
	Context context;
	/**
	 * Toast text shown after the request finishes; an empty string shows no toast.
	 */
	String message;
	/**
	 * Stays empty when the action is unknown or an exception is thrown before the post returns.
	 */
	String response = "";
	/**
	 * Route id taken from index 2, copied into messages 57 and 58 so the receiver knows which
	 * route the reply belongs to.
	 */
	String routeId = "";
	/**
	 * When null, no message is sent, and only the device-info action gets any follow-up.
	 */
	Handler handler;

	public UploadTask(Context context, String message) {
		this.context = context;
		this.message = message;
		this.handler = null;
	}

	public UploadTask(Context context, String message, Handler handler) {
		this.context = context;
		this.message = message;
		this.handler = handler;
	}

	/**
	 * Expects args[0] to be the action, and each branch needs a fixed number of arguments:
	 * FEEDBACK 7, UPLOAD_MOBILEINFO_TIME 11, SAVEROUTE2SERVER 14, RENAMEROUTE2SERVER 4 and
	 * UPLOAD_NICKNAME 3. Too few arguments throw inside the try and are caught below.
	 */
	private String runRequest(String... args) {
		action = args[0];
		List<NameValuePair> nameValuePairs;
		try {
			if ("FEEDBACK".equals(action)) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("ap", args[1])); // appName
				nameValuePairs.add(new BasicNameValuePair("v", args[2])); // version
				nameValuePairs.add(new BasicNameValuePair("im", args[3])); // identity
				// Free-text fields are URL-encoded as UTF-8 first; if that encoding is
				// unavailable, the raw text is sent instead.
				try {
					nameValuePairs.add(new BasicNameValuePair("nm", URLEncoder.encode(args[4], "UTF-8")));// name
					nameValuePairs.add(new BasicNameValuePair("p", URLEncoder.encode(args[5], "UTF-8")));// phone
					nameValuePairs.add(new BasicNameValuePair("fb", URLEncoder.encode(args[6], "UTF-8")));// feedback
				} catch (UnsupportedEncodingException e) {
					Log.e("DrivingRecorder", "UTF-8 is not supported.");
					nameValuePairs.add(new BasicNameValuePair("nm", args[4])); // name
					nameValuePairs.add(new BasicNameValuePair("p", args[5])); // phone
					nameValuePairs.add(new BasicNameValuePair("fb", args[6])); // feedback
				}
				response = HttpPoster.post(context, "androidFeedback.jsp", nameValuePairs);
			} else if ("UPLOAD_MOBILEINFO_TIME".equals(action)) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("i", args[1]));
				nameValuePairs.add(new BasicNameValuePair("l", args[2]));
				nameValuePairs.add(new BasicNameValuePair("an", args[3]));
				nameValuePairs.add(new BasicNameValuePair("av", args[4]));
				nameValuePairs.add(new BasicNameValuePair("p", args[5]));
				nameValuePairs.add(new BasicNameValuePair("c", args[6]));
				nameValuePairs.add(new BasicNameValuePair("r", args[7]));
				nameValuePairs.add(new BasicNameValuePair("d", args[8]));
				nameValuePairs.add(new BasicNameValuePair("f", args[9]));
				nameValuePairs.add(new BasicNameValuePair("m", args[10]));
				response = HttpPoster.post(context, "uploadMobileInfo.jsp", nameValuePairs);
			} else if ("SAVEROUTE2SERVER".equals(action)) {
				// routeId is stored before the fields are built, so message 57 still carries it if
				// the request then fails.
				routeId = args[2];
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("im", args[1]));
				nameValuePairs.add(new BasicNameValuePair("rid", args[2]));
				nameValuePairs.add(new BasicNameValuePair("bt", args[3])); // beginTime
				nameValuePairs.add(new BasicNameValuePair("et", args[4])); // endTime
				nameValuePairs.add(new BasicNameValuePair("dt", args[5])); // drivingTime
				nameValuePairs.add(new BasicNameValuePair("dist", args[6])); // distance
				nameValuePairs.add(new BasicNameValuePair("as", args[7])); // aSpeed
				nameValuePairs.add(new BasicNameValuePair("ms", args[8])); // mSpeed
				// Indexes 9 (route name) and 12 (markers) are skipped here and added in encoded
				// form below.
				nameValuePairs.add(new BasicNameValuePair("pts", args[10])); // points
				nameValuePairs.add(new BasicNameValuePair("rt", args[11]));
				nameValuePairs.add(new BasicNameValuePair("pao", args[13]));
				nameValuePairs.add(new BasicNameValuePair("cdt", "bd"));
				try {
					nameValuePairs.add(new BasicNameValuePair("rnm", URLEncoder.encode(args[9], "UTF-8"))); // routeName
					nameValuePairs.add(new BasicNameValuePair("mks", URLEncoder.encode(args[12], "UTF-8"))); // MarkerString
				} catch (UnsupportedEncodingException e) {
					Log.e("DrivingRecorder", "UTF-8 is not supported.");
					nameValuePairs.add(new BasicNameValuePair("rnm", args[9])); // routeName
					nameValuePairs.add(new BasicNameValuePair("mks", args[12])); // MarkerString
				}
				response = HttpPoster.post(context, "saveRoute2Server.jsp", nameValuePairs);
			} else if ("RENAMEROUTE2SERVER".equals(action)) {
				routeId = args[2];
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("im", args[1]));
				nameValuePairs.add(new BasicNameValuePair("rid", args[2]));
				try {
					nameValuePairs.add(new BasicNameValuePair("rnm", URLEncoder.encode(args[3], "UTF-8"))); // routeName
				} catch (UnsupportedEncodingException e) {
					Log.e("DrivingRecorder", "UTF-8 is not supported.");
					nameValuePairs.add(new BasicNameValuePair("rnm", args[3])); // routeName
				}
				response = HttpPoster.post(context, "renameRoute2Server.jsp", nameValuePairs);
			} else if ("UPLOAD_NICKNAME".equals(action)) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mt", "android"));
				nameValuePairs.add(new BasicNameValuePair("im", args[1]));
				// the raw nickname is sent only when encoding fails
				try {
					nameValuePairs.add(new BasicNameValuePair("nk", URLEncoder.encode(args[2], "UTF-8")));
				} catch (UnsupportedEncodingException e) {
					Log.e("DrivingRecorder", "UTF-8 is not supported.");
					nameValuePairs.add(new BasicNameValuePair("nk", args[2]));
				}
				response = HttpPoster.post(context, "setMobileNickname.jsp", nameValuePairs);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		Log.d("DrivingRecorder", "UploadTask:" + response);
		return response;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// FeedbackActivity passes a String[]; the other callers pass separate Strings, which arrive
		// as an Object[], so the arguments are copied into a String[].
		return runRequest(java.util.Arrays.copyOf(args, args.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// result is the same string as response, because doInBackground returns runRequest's
		// value.
		String content = (String) result;
		if (!"".equals(message)) {
			ToastHelper.showToast(context, message);
		}

		// With a handler, a FEEDBACK reply goes out as message 56 with the reply string. Saves and
		// renames go out as 57 and 58, each with a two-element array of route id and reply. Other
		// actions send nothing.
		if (handler != null) {
			Message msg;
			if ("FEEDBACK".equals(action)) {
				msg = handler.obtainMessage(56, response);
				handler.sendMessage(msg);
			} else if ("SAVEROUTE2SERVER".equals(action)) {
				msg = handler.obtainMessage(57, new String[] { routeId, response });
				handler.sendMessage(msg);
			} else if ("RENAMEROUTE2SERVER".equals(action)) {
				msg = handler.obtainMessage(58, new String[] { routeId, response });
				handler.sendMessage(msg);
			}
		} else {
			if ("UPLOAD_MOBILEINFO_TIME".equals(action)) {
				// Any '1' anywhere in the reply counts as success and stores the current time
				// under UPLOAD_MOBILEINFO_TIME. A failed post returning " Exception" has no '1'
				// and is only logged.
				if (content.contains("1")) {
					RecorderUtils.setPrefLong(context, "UPLOAD_MOBILEINFO_TIME", System.currentTimeMillis());
				} else {
					Log.d("DrivingRecorder", "UPLOAD_MOBILEINFO failed:" + content);
				}
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... args) {
	}
}
