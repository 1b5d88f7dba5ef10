package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;

/**
 * A blank screen the recorder starts (RecorderHandler message 77).
 */
public class EmptyActivity extends Activity {
}
