/*
 * Opens a web payment page for the current account in a WebView with JavaScript on, a custom page
 * client, and an AlipayHolder that the page's scripts reach as injectedObject. handleCheckResult
 * reads the text of a check result from a Message and ends the activity with result 1 or 0.
 * resultHandler is an AlipayHandler bound to this activity.
 */
package com.obvarex.android.drivingrecorder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayActivity extends android.support.v7.app.AppCompatActivity {
	private WebView webView;
	final Handler resultHandler = new AlipayHandler(this, (byte) 0);

	/** Reads the "total" value of the check result and finishes with it. */
	static void handleCheckResult(AlipayActivity activity, Message message) {
		String result = (String) message.obj;
		Log.d("DrivingRecorder", "check pay result=" + result);
		int start = result.indexOf("{");
		int end = result.indexOf("}") + 1;
		int total = -1;
		try {
			String json = result.substring(start, end);
			total = (Integer) new JSONObject(json).get("total");
		} catch (IndexOutOfBoundsException | JSONException e) {
			// no readable total: treated as not paid
		}
		if (total > 1) {
			activity.setResult(1);
			activity.finish();
		} else {
			activity.setResult(0);
			activity.finish();
		}
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		
		webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		webView.setWebViewClient(new AlipayWebViewClient(this));
		// Scripts in the loaded page call into AlipayHolder under the name injectedObject.
		webView.addJavascriptInterface(new AlipayHolder(this), "injectedObject");
		// The account id from RecorderUtils goes to the page as the ai query parameter.
		webView.loadUrl("https://www.pay-service.example/pay/alipayWap3.html?ai="+RecorderUtils.getAccountId(this));

	}

}
