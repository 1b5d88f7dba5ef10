/*
 * When the passwordSafer item's download text is tapped, directs the fragment's shared view intent
 * to that app's download page and starts it.
 */
package com.obvarex.android.libcommonsv7;

import android.net.Uri;
import android.view.View;

final class PasswordSaferDownloadListener implements View.OnClickListener
{
	final AllappsFragment fragment;

	PasswordSaferDownloadListener(AllappsFragment f)
	{
		fragment = f;
	}

	@Override
	public final void onClick(View v)
	{
		// A true chineseLocale selects the direct APK link and false selects the app store page.
		// The data is overwritten on every tap, because the same intent also serves the other
		// items.
		if (fragment.chineseLocale)
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://www.apphost.example/downloads/passwordSafer.apk"));
			fragment.startActivity(fragment.downloadIntent);
		}
		else
		{
			fragment.downloadIntent.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.example.android.passwordSafer"));
			fragment.startActivity(fragment.downloadIntent);
		}
	}
}
