package com.obvarex.android.drivingrecorder.video;

import android.view.View;

/**
 * Forwards every click to the fragment's handleControlEvent.
 */
final class ControlClickListener implements View.OnClickListener {

    final TakeVideoFragment recorder;

    ControlClickListener(TakeVideoFragment recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View v) {
        recorder.handleControlEvent();
    }

}
