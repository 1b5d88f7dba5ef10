/*
 * Handles the positive button of the feedback success dialog by finishing the activity that hosts
 * FeedbackFragment, which closes the feedback screen.
 */
package com.obvarex.android.libcommonsv7;

import android.content.DialogInterface;

final class FeedbackFinishListener implements DialogInterface.OnClickListener
{
	final FeedbackFragment fragment;

	FeedbackFinishListener(FeedbackFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
			fragment.hostActivity.finish();
	}
}
