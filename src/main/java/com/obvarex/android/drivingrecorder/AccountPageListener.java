/*
 * Keeps the action bar's navigation in step with the view pager: whenever a page is swiped into
 * view, the tab with the same index is selected.
 */
package com.obvarex.android.drivingrecorder;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class AccountPageListener extends ViewPager.SimpleOnPageChangeListener {
  AccountPageListener(AccountActivity2 activity, ActionBar listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final void onPageSelected(int tabNumber) {
    listener.setSelectedNavigationItem(tabNumber);
  }
  
  final AccountActivity2 activity;
  private final ActionBar listener;
}
