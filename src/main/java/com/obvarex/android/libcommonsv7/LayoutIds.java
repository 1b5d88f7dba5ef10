/*
 * Holds layout resource ids as constants. The two fragments inflate fragment_allapps and
 * fragment_feedback through them.
 */
package com.obvarex.android.libcommonsv7;

public final class LayoutIds
{
	public static final int app_info = R.layout.app_info;
	public static final int fragment_allapps = R.layout.fragment_allapps;
	public static final int fragment_feedback = R.layout.fragment_feedback;
	public static final int preference_list_fragment = R.layout.preference_list_fragment;
}
