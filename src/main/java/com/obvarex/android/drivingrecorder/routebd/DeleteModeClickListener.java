/*
 * Switches the long-press dialog into delete mode. It highlights the delete row, shows a hint that
 * depends on whether the dialog was opened from the route list or from a map info window, and
 * hides the other option rows and the name box. It sets resultAction so that ConfirmClickListener
 * later returns result code 3.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

import com.obvarex.android.drivingrecorder.R;

//OnClickListener for delete mode TextView on delete dialog.
final class DeleteModeClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;
	
	DeleteModeClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.findViewById(R.id.lineDelete).setBackgroundResource(R.color.dialog_title_color);
		activity.deleteText.setTextColor(activity.getResources().getColor(R.color.dialog_title_color));
		// Any other action value keeps whatever hint text deleteText already had.
		if ("action_longpress_routelist".equals(activity.action)) {
			activity.deleteText.setText(R.string.deleteRouteHint);
		} else if ("action_click_infowindow".equals(activity.action)) {
			activity.deleteText.setText(R.string.deleteMarkerHint);
		}
		activity.renameLayout.setVisibility(View.GONE);
		activity.shareLayout.setVisibility(View.GONE);
		activity.speedChartText.setVisibility(View.GONE);

		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.nameEdit.setVisibility(View.GONE);
		activity.confirmButton.setText(R.string.delete);
		activity.resultAction = "delete";
	}
}
