/*
 * Handler on the HS service that records in a boolean preference whether login settings were sent
 * out, then broadcasts a notice of the change.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class LoginSettingHandler extends Handler {

	final HS service;

	LoginSettingHandler(HS service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
				// 14128 stores false and 14129 stores true; both send the same action with no
				// extras, so the value travels only through the preference.
				case 14128:
					RecorderUtils.setPrefBoolean(service.context, "loginSettingSentout", false);
					Intent anIntent = new Intent("com.obvarex.android.drivingrecorder.ifLoginSettingSentout");
					service.sendBroadcast(anIntent);
					break;
				case 14129:
					RecorderUtils.setPrefBoolean(service.context, "loginSettingSentout", true);
					Intent anIntent2 = new Intent("com.obvarex.android.drivingrecorder.ifLoginSettingSentout");
					service.sendBroadcast(anIntent2);
					break;
				// Any other what value changes nothing and sends no broadcast.
				default: break;
		}
		super.handleMessage(msg);
	}
};
