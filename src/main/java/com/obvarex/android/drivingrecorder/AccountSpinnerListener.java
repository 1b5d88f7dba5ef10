/*
 * Passes the spinner's chosen kind to AccountListFragment. It stores the kind in kindPosition,
 * which later reloads reuse, and loads that kind's accounts.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.AdapterView;

final class AccountSpinnerListener implements
		AdapterView.OnItemSelectedListener {

	final AccountListFragment fragment;

	AccountSpinnerListener(final AccountListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(final AdapterView<?> adapter, final View v,
			final int position, final long id) {
		fragment.kindPosition = position;
		fragment.loadAccounts(position);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> adapter) {
		// The list is left as it is; only the stored kind changes.
		fragment.kindPosition = -1;
	}
}
