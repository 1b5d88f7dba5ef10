/*
 * Dialog button handler that sets the given image to GONE so it no longer takes layout space; it
 * does not itself dismiss the dialog.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

final class HideViewOnClickListener implements android.content.DialogInterface.OnClickListener {
	private final ImageView imageView;

	HideViewOnClickListener(final ImageView imageView) {
		this.imageView = imageView;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		imageView.setVisibility(View.GONE);
	}
}
