/*
 * Gathers the view id constants that the fragments use with findViewById and in click dispatch, so
 * ids are looked up and compared through one class.
 */
package com.obvarex.android.libcommonsv7;

public final class ViewIds
{
	public static final int back_button = R.id.back_button;
	public static final int btnSend = R.id.btnSend;
	public static final int button_bar = R.id.button_bar;
	public static final int cbxShare = R.id.cbxShare;
	public static final int etContact = R.id.etContact;
	public static final int etFeedback = R.id.etFeedback;
	public static final int etName = R.id.etName;
	public static final int footer = R.id.footer;
	/**
	 * The inc ids name the five item containers. AllappsFragment both looks them up and compares
	 * clicked views against them in onClick.
	 */
	public static final int incDrivingRecorder = R.id.incDrivingRecorder;
	public static final int incFamilyTracker = R.id.incFamilyTracker;
	public static final int incGpsTracker = R.id.incGpsTracker;
	public static final int incPasswordSafer = R.id.incPasswordSafer;
	public static final int incWqb = R.id.incWqb;
	/**
	 * These ids repeat inside every item, so callers search within an item view, not the root, to
	 * get that item's own child.
	 */
	public static final int ivApp = R.id.ivApp;
	public static final int llHeader = R.id.llHeader;
	public static final int llMain = R.id.llMain;
	public static final int next_button = R.id.next_button;
	public static final int skip_button = R.id.skip_button;
	public static final int tvAppName = R.id.tvAppName;
	public static final int tvDownload = R.id.tvDownload;
	public static final int tvIntro0 = R.id.tvIntro0;
	public static final int tvIntro1 = R.id.tvIntro1;
	public static final int tvIntro2 = R.id.tvIntro2;
	public static final int tvIntro3 = R.id.tvIntro3;
}
