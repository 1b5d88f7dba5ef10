/*
 * Passes typed text to RecorderUtils.sanitizeText and returns whatever it returns.
 */
package com.obvarex.android.libcommonsv7;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * Cleans what the user typed before it is sent: the app's own cleaner.
 */
final class InputText
{
	static String clean(String in)
	{
		return RecorderUtils.sanitizeText(in);
	}
}
