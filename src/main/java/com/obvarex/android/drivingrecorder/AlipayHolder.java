/*
 * Object exposed to the pay page's JavaScript. Its callbacks arrive on a WebView background
 * thread, so checkResult posts to the activity's handler instead of touching views.
 */
package com.obvarex.android.drivingrecorder;

import android.webkit.JavascriptInterface;

final class AlipayHolder {
  AlipayHolder(AlipayActivity alipayactivity) {
    activity = alipayactivity;
  }

  /** The pay page hands its check text here; the activity reads it as message 51. */
  @JavascriptInterface
  public void checkResult(String result) {
    activity.resultHandler.obtainMessage(51, result).sendToTarget();
  }

  final AlipayActivity activity;
}
