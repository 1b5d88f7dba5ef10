package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the save state after every edit of a watched field.
 */
final class RefreshTextWatcher implements TextWatcher {
	
	final EditAccountActivity activity;
	
	RefreshTextWatcher(EditAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){
	}
	
	@Override
	public final void afterTextChanged(Editable s){
		EditAccountActivity.updateMileage(activity);
	}
}
