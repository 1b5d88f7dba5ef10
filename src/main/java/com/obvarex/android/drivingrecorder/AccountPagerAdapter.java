/*
 * Supplies the three pages of AccountActivity2's pager, in this order: AccountFragment,
 * AccountListFragment, AccountStatFragment. The list fragment is also stored in activity.refresher
 * so the activity can reach it. Any other position returns null.
 */
package com.obvarex.android.drivingrecorder;

import android.support.v4.app.Fragment;

public final class AccountPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final AccountActivity2 activity;
	
	public AccountPagerAdapter(final AccountActivity2 activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = AccountFragment.newInstance("", "");
			break;
		case 1:
			activity.refresher = AccountListFragment.newInstance("", "");
			fragment = activity.refresher;
			break;
		case 2:
			fragment = AccountStatFragment.newInstance("", "");
			break;
		}
		return fragment;

	}

	@Override
	public int getCount() {
		// Must match the cases handled in getItem.
		return 3;
	}
}
