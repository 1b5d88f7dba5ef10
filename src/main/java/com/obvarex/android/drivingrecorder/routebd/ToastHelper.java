/*
 * Static toast shortcuts: a resource id is shown directly as a short toast, while plain text goes
 * through RecorderUtils.showToast. The showToast and show overloads only forward to showResource
 * or showText.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.widget.Toast;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

// 短时提示
public final class ToastHelper {

	public static void showResource(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, String text) {
		RecorderUtils.showToast(context, text);
	}

	public static void showToast(Context context, int resId) {
		showResource(context, resId);
	}

	public static void showToast(Context context, String text) {
		showText(context, text);
	}

	public static void show(Context context, String text) {
		showText(context, text);
	}
}
