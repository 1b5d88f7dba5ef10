/*
 * Forwards the insurance charge field's text to EditAccountActivity.updateInsuranceCharge once
 * each edit completes, the activity-side twin of AccountInsuranceChargeWatcher.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reads the insurance charge after every edit of the watched field.
 */
final class InsuranceChargeWatcher implements TextWatcher {
	
	final EditAccountActivity activity;
	
	InsuranceChargeWatcher(EditAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){
	}
	
	@Override
	public final void afterTextChanged(Editable s){
		// The raw Editable is handed over, so any parsing happens in the handler.
		EditAccountActivity.updateInsuranceCharge(activity, s);
	}
}
