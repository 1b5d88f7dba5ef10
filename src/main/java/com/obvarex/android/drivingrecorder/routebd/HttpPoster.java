/*
 * Sends one form-encoded POST to the server address from RecorderUtils plus the given page name,
 * and returns the reply body as a string. The call blocks until the reply arrives, so it is called
 * off the UI thread, as UploadTask does.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

//Common static method for posting http message to the server.
public final class HttpPoster {
	public static String post(Context context, String action, List<NameValuePair> nameValuePairs) {
		StringBuilder ret = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(RecorderUtils.getServerUrl(context) + action);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			httppost.setEntity(formEntity);
			String url = RecorderUtils.getServerUrl(context) + action;
			Log.d("DrivingRecorder", "submit url:" + url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			response.getStatusLine();
			ret.append(EntityUtils.toString(entity, "utf-8"));
		} catch (Exception ex) {
			ex.printStackTrace();
			ret.append(" Exception");
		} finally {
			// Runs after success and failure alike, so each call releases its own client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		Log.d("DrivingRecorder", "submit result:" + ret.toString());
		return ret.toString();
	}
}
