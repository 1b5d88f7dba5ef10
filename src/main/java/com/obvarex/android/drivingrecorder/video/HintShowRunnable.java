/*
 * Held as OnScreenHint.showRunnable; running it attaches the pending hint view.
 */
package com.obvarex.android.drivingrecorder.video;

final class HintShowRunnable implements Runnable {

    final OnScreenHint owner;

    HintShowRunnable(OnScreenHint owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.showView();
    }

}
