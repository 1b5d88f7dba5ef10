/*
 * Keeps the service total in step with the labor field: each finished edit passes the new labor
 * text and the part field's current text to updateServiceTotal.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountLaborCostWatcher implements TextWatcher {
  AccountLaborCostWatcher(AccountFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // Labor comes first and part second, the same order AccountPartCostWatcher uses, so either
    // edit reaches one calculation.
    AccountFragment.updateServiceTotal(owner, editable, owner.partCostInput.getText());
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }
  @Override
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
  
  final AccountFragment owner;
}
