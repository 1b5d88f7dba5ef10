/*
 * Handles the positive button of the feedback failure dialog. It enables the send button again so
 * the user can resend, then dismisses the dialog.
 */
package com.obvarex.android.libcommonsv7;

import android.content.DialogInterface;

final class FeedbackRetryListener implements DialogInterface.OnClickListener
{
	final FeedbackFragment fragment;

	FeedbackRetryListener(FeedbackFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		fragment.sendButton.setEnabled(true);
		dialog.dismiss();
	}
}
