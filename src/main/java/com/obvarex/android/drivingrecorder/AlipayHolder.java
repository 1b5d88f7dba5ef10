package com.obvarex.android.drivingrecorder;

final class AlipayHolder {
  AlipayHolder(AlipayActivity alipayactivity) {
    activity = alipayactivity;
  }

  final AlipayActivity activity;
}
