/*
 * Builds an on-screen hint by inflating a rotatable layout straight into the activity's decor
 * view, then sets its snapshot hint text and orientation. hideRunnable and the handler, bound to
 * the constructing thread's looper, let callers schedule removal.
 */
package com.obvarex.android.drivingrecorder.video.rotate;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;

public final class RotateToast {
    ViewGroup decorView;
    public RotateLayout toastView;
    public final Runnable hideRunnable = new HideToastTask(this);

    public Handler handler;

    public RotateToast(Activity activity, int orientation) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflating with decorView as the root attaches the layout there, so the toast's view must
        // be looked up by its id.
        toastView = (RotateLayout) activity.getLayoutInflater().inflate(R.layout.rotate_text_toast, decorView).findViewById(R.id.rotate_toast);
        ((TextView) toastView.findViewById(R.id.message)).setText(R.string.video_snapshot_hint);
        toastView.setOrientation(orientation);
        handler = new Handler();
    }
}
