/*
 * Hands the unit price and total price texts to EditAccountActivity.updateQuantity whenever the
 * unit price field changes.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

final class UnitPriceWatcher implements TextWatcher {
	
	final EditAccountActivity activity;
	
	UnitPriceWatcher(EditAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){
	}
	
	@Override
	public final void afterTextChanged(Editable s){
		// The new unit price text fills the first argument and the total field's current text the
		// second.
		EditAccountActivity.updateQuantity(activity, s, activity.totalPriceEdit.getText());
	}
}
