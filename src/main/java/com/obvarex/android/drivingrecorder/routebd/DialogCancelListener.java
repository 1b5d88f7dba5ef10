/*
 * When the dialog is cancelled, dismisses the activity's progress dialog and then has
 * MainActivity2 clear its stored reference to it.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity2 activity;

    DialogCancelListener(final MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.activity.progressDialog.dismiss();
        MainActivity2.clearProgressDialog(this.activity);
    }
}
