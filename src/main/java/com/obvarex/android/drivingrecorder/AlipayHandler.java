/*
 * Delivers messages for AlipayActivity on the thread that created it. Message 51, posted by
 * AlipayHolder with the page's check text, goes to AlipayActivity.handleCheckResult. Any other
 * code is only logged.
 */
package com.obvarex.android.drivingrecorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AlipayHandler extends Handler {
  private AlipayHandler(AlipayActivity alipayactivity) {
    activity = alipayactivity;
  }

  AlipayHandler(AlipayActivity alipayactivity, byte byte0) {
    this(alipayactivity);
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 51:
        AlipayActivity.handleCheckResult(activity, message);
        break;
      default: 
        Log.v("DrivingRecorder", (new StringBuilder("Unhandled message: ")).append(message.what).toString());
        break;
    }
  }
  
  final AlipayActivity activity;
}
