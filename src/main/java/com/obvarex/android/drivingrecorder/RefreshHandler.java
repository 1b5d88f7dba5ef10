/*
 * Routes messages for AccountFragment on its creating thread. Code 6 shows the fragment's
 * GPS-waiting state, and anything else is logged.
 */
package com.obvarex.android.drivingrecorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RefreshHandler extends Handler {
  RefreshHandler(AccountFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 6:
        AccountFragment.showGpsWaiting(owner);
        break;
      default: 
        Log.v("DrivingRecorder", "Unhandled message: " + message.what);
        break;
    }
  }
  
  final AccountFragment owner;
}
