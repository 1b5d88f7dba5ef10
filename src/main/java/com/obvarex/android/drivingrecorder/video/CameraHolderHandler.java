/*
 * Runs delayed release requests for CameraHolder on the holder's background looper; what 1 means
 * release if idle.
 */
package com.obvarex.android.drivingrecorder.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CameraHolderHandler extends Handler {

    final CameraHolder holder;

    CameraHolderHandler(CameraHolder holder, Looper looper) {
        super(looper);
        this.holder = holder;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The user count is rechecked under the holder lock because open may have run
                // between posting and delivery; other what values are ignored.
                synchronized (this.holder) {
                    if (this.holder.userCount == 0) {
                        this.holder.releaseIfIdle();
                        break;
                    }
                }
            }
        }
    }

}
