/*
 * Handles taps on child rows of the account list. It stores the tapped group in the fragment and
 * reads the account id text from the row. It then launches the fragment's edit intent with that id
 * under request code 9, and the fragment's onActivityResult handles the result.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

final class AccountChildClickListener implements
ExpandableListView.OnChildClickListener {

	final AccountListFragment fragment;

	AccountChildClickListener(final AccountListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v,
			final int groupPosition, final int childPosition, final long id) {
		fragment.groupPosition = groupPosition;
		String accountIdAsString = ((TextView) v
				.findViewById(R.id.tvAccountId)).getText()
				.toString();
		// A blank or non-numeric id text leaves the id at 0, because the parse exception is
		// swallowed.
		int accountId = 0;
		try {
			accountId = Integer.valueOf(accountIdAsString);
		} catch (final Exception e) {
		}
		fragment.editIntent.putExtra(
				"com.obvarex.android.drivingrecorder.intentExtraName_accountId",
				accountId);
		fragment.startActivityForResult(fragment.editIntent, 9);
		// Returning true tells the list the click is handled.
		return true;
	}
}
