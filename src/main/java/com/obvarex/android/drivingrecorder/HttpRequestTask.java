/*
 * Sends one HTTP request to a given URL, choosing POST or GET from the shape of the parameter
 * string, and logs status, body and elapsed time. A successful reply from the cost-saving page
 * marks costs as sent in the service's message store. I/O errors are logged, not rethrown, and the
 * finally block shuts the client down if the normal path did not.
 */
package com.obvarex.android.drivingrecorder;

import android.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class HttpRequestTask implements Runnable {

	final HS service;

	private int attempts;
	private String url;
	private String params;

	public HttpRequestTask(HS service, String url, String params) {
		this.service = service;
		this.attempts = 0;
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {
		String servletResult = "";
		HttpEntity httpEntity = null;

		CloseableHttpClient client = null;

		try {
			long t1 = System.currentTimeMillis();
			client = new DefaultHttpClient();
			Log.d("DrivingRecorder", "servlet="+this.url);
			HttpResponse response = null;
			// Any "}]}" past the first character marks a JSON payload, sent URL-encoded in UTF-8
			// as the single form field sp; otherwise the string is a query appended after '?'.
			if (this.params.indexOf("}]}") > 0) {//json string
				Log.d("DrivingRecorder", "servletParam(post)="+this.params);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("sp", this.params));

				HttpPost request = new HttpPost(this.url);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");
				request.setEntity(entity);// 把UrlEncodedFormEntity设置进httpost

				response = client.execute(request);//do the post
			} else {//key1=value1&key2=value2
				Log.d("DrivingRecorder", "servletParam(get)="+this.params);

				HttpGet httpget = new HttpGet(this.url+"?"+this.params);
				response = client.execute(httpget);//do the get
			}

			Log.d("DrivingRecorder", "Http status="+response.getStatusLine().toString());
			// Only status 200 reads the body; any other status is just logged and the result stays
			// empty.
			if (response.getStatusLine().getStatusCode() == 200) { // got response
				httpEntity = response.getEntity();
				if (httpEntity != null) {
					servletResult = EntityUtils.toString(httpEntity);
					Log.i("DrivingRecorder", "Http  result="+servletResult);

					// Both the URL suffix and a saveSuccess: marker in the body are needed before
					// costs are marked sent.
					if (this.url.endsWith("/saveCosts.jsp") && servletResult.indexOf("saveSuccess:") >= 0) {
						Log.i("DrivingRecorder", "setCostsSentTime!");
						service.messageStore.markCostsSent();
					}
				}
			}
			client.getConnectionManager().shutdown();
			// Nulling the client after shutdown stops the finally block from shutting it down a
			// second time; if an exception skips these lines, finally does the shutdown.
			client = null;

			long t2 = System.currentTimeMillis();
			Log.d("DrivingRecorder", "Http time="+(t2-t1)+"ms.");

		} catch (UnknownHostException e) {
			Log.e("DrivingRecorder", "HS-2: Unknown Host");
		} catch (IOException e) {
			Log.e("DrivingRecorder", "HS-3: IOException.");
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
}
