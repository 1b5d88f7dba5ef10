/*
 * Keeps every link the pay page follows inside the same WebView. Non-null URLs are reloaded there,
 * and returning true stops the system from handling them.
 */
package com.obvarex.android.drivingrecorder;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AlipayWebViewClient extends WebViewClient {
  AlipayWebViewClient(AlipayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
    if (s != null) {
      webview.loadUrl(s);
    }
    return true;
  }
  
  final AlipayActivity activity;
}
