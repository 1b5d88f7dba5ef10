package com.obvarex.android.drivingrecorder;

import android.support.v4.view.by;
import android.support.v7.app.a;

final class AccountPageListener extends by {
  AccountPageListener(AccountActivity2 activity, a listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final void a(int tabNumber) {
    listener.a(tabNumber);
  }
  
  final AccountActivity2 activity;
  private final a listener;
}
