/*
 * When the drivingRecorder item's download text is tapped, opens a download page for it. It writes
 * into the AllappsFragment's shared ACTION_VIEW intent and starts it through that fragment.
 */
package com.obvarex.android.libcommonsv7;

import android.net.Uri;
import android.view.View;

final class DrivingRecorderDownloadListener implements View.OnClickListener
{
	final AllappsFragment fragment;

	DrivingRecorderDownloadListener(AllappsFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onClick(View v)
	{
		// chineseLocale true picks a direct APK link, otherwise an app store details page. Both
		// branches overwrite the shared intent's data before starting it.
		if (fragment.chineseLocale)
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://www.apphost.example/downloads/DrivingRecorder.apk"));
			fragment.startActivity(fragment.downloadIntent);
		}
		else
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.example.android.drivingRecorder"));
			fragment.startActivity(fragment.downloadIntent);
		}
	}
}
