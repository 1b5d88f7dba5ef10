/*
 * Switches the long-press dialog into rename mode. It highlights the rename row, focuses the name
 * box, and hides the other option rows and the hint. It sets resultAction so that
 * ConfirmClickListener returns result code 4 with the edited name.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

import com.obvarex.android.drivingrecorder.R;

//OnClickListener for rename mode TextView.
final class RenameModeClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;
	
	RenameModeClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.findViewById(R.id.lineRename).setBackgroundResource(R.color.dialog_title_color);
		activity.renameText.setTextColor(activity.getResources().getColor(R.color.dialog_title_color));
		activity.nameEdit.requestFocus();
		// Puts the cursor after the route name, which requires the box to hold at least
		// routeName.length() characters.
		activity.nameEdit.setSelection(activity.routeName.length());
		activity.deleteLayout.setVisibility(View.GONE);
		activity.shareLayout.setVisibility(View.GONE);
		activity.speedChartText.setVisibility(View.GONE);

		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.hintText.setVisibility(View.GONE);
		activity.confirmButton.setText(R.string.save);
		activity.resultAction = "rename";
	}
}
