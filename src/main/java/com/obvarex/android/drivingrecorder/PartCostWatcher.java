/*
 * Recomputes the service total through the edit activity whenever the part cost field's text
 * changes.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

final class PartCostWatcher implements TextWatcher {
	
	final EditAccountActivity activity;
	
	PartCostWatcher(EditAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count){
	}
	
	@Override
	public final void afterTextChanged(Editable s){
		// Argument order stays labor first, part second, so the new part text goes in the second
		// slot.
		EditAccountActivity.updateServiceTotal(activity, activity.laborCostEdit.getText(), s);
	}
}
