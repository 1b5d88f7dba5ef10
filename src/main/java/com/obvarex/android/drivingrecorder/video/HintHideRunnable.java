/*
 * Posted by OnScreenHint.cancel to detach the hint view on the handler's thread.
 */
package com.obvarex.android.drivingrecorder.video;

final class HintHideRunnable implements Runnable {

    final OnScreenHint owner;

    HintHideRunnable(OnScreenHint owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.hideView();
    }

}
