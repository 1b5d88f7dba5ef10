/*
 * When run, asks the held TakeVideoFragment to show its storage hint.
 */
package com.obvarex.android.drivingrecorder.video;

final class RecorderStartRunnable implements Runnable {

    final TakeVideoFragment recorder;

    RecorderStartRunnable(TakeVideoFragment owner) {
        this.recorder = owner;
    }

    @Override
    public final void run() {
        this.recorder.showStorageHint();
    }

}
