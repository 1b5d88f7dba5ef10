/*
 * Sizes a table view to the screen width minus padding on both sides, capped at a density-scaled
 * 360. updateLayout then applies that width with the view's measured height while keeping its left
 * and top margins.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

public final class TablePositioner {
	private Context context;
	private float density;
	private final int maxWidthDp = 360;
	int tableWidth;
	int measuredHeight;
	private int padding;
	
	int screenWidth, screenHeight;
	View tableView;
	
	TablePositioner(Context context, View tableView, Display display) {
		
		this.context = context;
		this.tableView = tableView;
		density = this.context.getResources().getDisplayMetrics().density;
		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		
		padding = (int)RecorderUtils.scaleByInt(density, 10);
		// For example, if scaleByInt gives a padding of 20 and a maximum of 720, a 1080-pixel
		// screen gives 1040, which is capped to 720, while a 600-pixel screen gives 560.
		tableWidth = screenWidth - padding*2;
		int maxWidth = (int)RecorderUtils.scaleByInt(density, maxWidthDp);
		if(tableWidth>maxWidth) {
			tableWidth = maxWidth;
		}
		
		Log.d("DrivingRecorder", "tablePosition width="+tableWidth);
	}
	
	public final void updateLayout() {
		// Measured at exactly tableWidth with an UNSPECIFIED (0) height, so the view reports its
		// natural height for that width.
		tableView.measure(View.MeasureSpec.makeMeasureSpec(tableWidth, View.MeasureSpec.EXACTLY), 0);
		measuredHeight = tableView.getMeasuredHeight();
		// The cast requires the table view to sit in a FrameLayout; the right and bottom margins
		// are reset to 0.
		FrameLayout.LayoutParams currentLayoutParams = (FrameLayout.LayoutParams)tableView.getLayoutParams();
		
		FrameLayout.LayoutParams layoutParamsHeight = new FrameLayout.LayoutParams(tableWidth, measuredHeight);
		layoutParamsHeight.setMargins(currentLayoutParams.leftMargin, currentLayoutParams.topMargin, 0, 0);
		tableView.setLayoutParams(layoutParamsHeight);
	}
}
