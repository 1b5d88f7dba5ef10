/*
 * Stores an activity and the rotate_dialog layout resource id; it exposes no methods.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;

import com.obvarex.android.drivingrecorder.R;

public final class RotateDialog {

    private Activity activity;
    private int layoutId;

    public RotateDialog(Activity activity) {
        this.activity = activity;
        this.layoutId = R.layout.rotate_dialog;
    }

}
