/*
 * Passes the amount field's text to EditAccountActivity.updateEntryAmount after every finished
 * edit, while the before and during callbacks stay empty.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Validates the amount after every edit of the watched field.
 */
final class EntryAmountWatcher implements TextWatcher {
	
	final EditAccountActivity activity;
	
	EntryAmountWatcher(EditAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){
	}
	
	@Override
	public final void afterTextChanged(Editable s){
		// The activity is passed explicitly because the handler is static.
		EditAccountActivity.updateEntryAmount(activity, s);
	}
}
