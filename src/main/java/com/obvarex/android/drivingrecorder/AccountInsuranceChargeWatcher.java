/*
 * Hands every finished edit of the insurance charge field to
 * AccountFragment.onInsuranceChargeChanged, together with the fragment it was built for.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sends the final rate text to the fragment after each edit. Only afterTextChanged acts.
 */
final class AccountInsuranceChargeWatcher implements TextWatcher {

	final AccountFragment activity;
	
	AccountInsuranceChargeWatcher(AccountFragment context) {
		activity = context;
	}
	
	/**
	 * The Editable goes over unconverted, so the handler sees the whole text as it stands after
	 * the edit.
	 */
	public final void afterTextChanged(Editable arg0) {
		AccountFragment.onInsuranceChargeChanged(activity, arg0);
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

}
