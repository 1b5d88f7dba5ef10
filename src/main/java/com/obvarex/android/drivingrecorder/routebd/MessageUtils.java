/*
 * Static entry point for short messages that hands the same context and text to
 * ToastHelper.showText.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;

// 提示信息
public final class MessageUtils {

	public static void showMessage(Context context, String message) {
		ToastHelper.showText(context, message);
	}
}
