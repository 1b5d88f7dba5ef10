/*
 * Caches five TextView references of one row view, together with the owning AccountListFragment.
 */
package com.obvarex.android.drivingrecorder;

import android.widget.TextView;

final class AccountViewHolder {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
	TextView fifthText;
	final AccountListFragment fragment;
	
	AccountViewHolder(final AccountListFragment fragment) {
		this.fragment = fragment;
	}
}
