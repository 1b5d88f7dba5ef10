/*
 * Finishes the long-press dialog activity with a result picked by the mode that the delete or
 * rename listeners stored in resultAction. The caller gets result code 3 for delete, or code 4
 * with the sanitized route name for a rename or a new name.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Intent;
import android.view.View;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

//OnClickListener for confirm TextView on longpress dialog.
final class ConfirmClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;
	
	ConfirmClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent;
		// Any other resultAction does nothing and the dialog stays open. This includes null,
		// before a mode is picked.
		if ("delete".equals(activity.resultAction)) {
			activity.setResult(3);
			activity.finish();
		} else if ("rename".equals(activity.resultAction)) {
			intent = new Intent();
			intent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName", RecorderUtils.sanitizeText(activity.nameEdit.getText().toString()));
			activity.setResult(4, intent);
			activity.finish();
		} else if ("newName".equals(activity.resultAction)) {
			intent = new Intent();
			intent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName", RecorderUtils.sanitizeText(activity.nameEdit.getText().toString()));
			activity.setResult(4, intent);
			activity.finish();
		}
	}
}
