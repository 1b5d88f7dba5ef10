/*
 * Feeds unit price edits into AccountFragment.updatePetrolAmount, the same calculation the total
 * price watcher runs, with the unit price text first and the total text second.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recalculates the petrol quantity whenever the unit price changes.
 */
final class AccountUnitPriceWatcher implements TextWatcher {

	/**
	 * Fixed at construction; its fields are read and its handler is called.
	 */
	final AccountFragment activity;
	
	AccountUnitPriceWatcher(AccountFragment context) {
		activity = context;
	}
	
	public final void afterTextChanged(Editable arg0) {
		// Passes both the edited text and the current total field, so the recalculation sees both
		// values.
		AccountFragment.updatePetrolAmount(activity, arg0, activity.totalPriceInput.getText());
	}

	/**
	 * Left empty, because only the settled text after an edit is needed.
	 */
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	
}
