/*
 * Counterpart of AccountLaborCostWatcher: after each edit of the part field it recomputes the
 * service total from the labor field's current text and the edited part text.
 */
package com.obvarex.android.drivingrecorder;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountPartCostWatcher implements TextWatcher {
  AccountPartCostWatcher(AccountFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // Labor stays the first argument and part the second, matching the labor watcher.
    AccountFragment.updateServiceTotal(owner, owner.laborCostInput.getText(), editable);
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }
  @Override
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
  
  final AccountFragment owner;
}
