package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.widget.Toast;

// 短时提示
public final class ToastHelper {

	public static void showResource(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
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
