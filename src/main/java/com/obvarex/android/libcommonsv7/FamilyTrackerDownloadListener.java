/*
 * On a tap of the familyTracker item's download text, points the fragment's shared view intent at
 * a download page and starts it.
 */
package com.obvarex.android.libcommonsv7;

import android.net.Uri;
import android.view.View;

final class FamilyTrackerDownloadListener implements View.OnClickListener
{
	final AllappsFragment fragment;

	FamilyTrackerDownloadListener(AllappsFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onClick(View v)
	{
		// The fragment computed this flag in onCreate. True selects the direct APK link, false the
		// app store page, and either way the intent's previous data is replaced.
		if (fragment.chineseLocale)
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://www.apphost.example/downloads/FamilyTrackerBd.apk"));
			fragment.startActivity(fragment.downloadIntent);
		}
		else
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.example.android.familytrackergg"));
			fragment.startActivity(fragment.downloadIntent);
		}
	}
}
