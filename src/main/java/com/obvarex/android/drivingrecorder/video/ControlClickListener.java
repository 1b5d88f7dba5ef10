/*
 * Passes each click to TakeVideoFragment's static shutter handler with the fragment given at
 * construction; the clicked view is not used.
 */
package com.obvarex.android.drivingrecorder.video;

import android.view.View;

/**
 * Forwards every click to the fragment's onShutterButtonClick.
 */
final class ControlClickListener implements View.OnClickListener {

    final TakeVideoFragment recorder;

    ControlClickListener(TakeVideoFragment recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onClick(View v) {
        TakeVideoFragment.onShutterButtonClick(recorder);
    }

}
