/*
 * Holds the library's drawable resource ids as constants, so other classes refer to them without
 * naming R directly. AllappsFragment sets the five app images as item icon backgrounds through
 * these.
 */
package com.obvarex.android.libcommonsv7;

public final class DrawableIds
{
	public static final int driving_recorder = R.drawable.driving_recorder;
	public static final int family_tracker = R.drawable.family_tracker;
	public static final int gps_tracker = R.drawable.gps_tracker;
	public static final int ic_action_download = R.drawable.ic_action_download;
	public static final int ic_action_email = R.drawable.ic_action_email;
	public static final int ic_action_good = R.drawable.ic_action_good;
	public static final int ic_action_help = R.drawable.ic_action_help;
	public static final int ic_action_overflow = R.drawable.ic_action_overflow;
	public static final int ic_action_search = R.drawable.ic_action_search;
	public static final int ic_action_send_now = R.drawable.ic_action_send_now;
	public static final int password_safer = R.drawable.password_safer;
	public static final int wqb = R.drawable.wqb;
}
