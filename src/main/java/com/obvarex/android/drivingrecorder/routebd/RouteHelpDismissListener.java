/*
 * Dialog button handler that dismisses its dialog; unlike cancel, dismiss does not fire a cancel
 * listener.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.DialogInterface;

final class RouteHelpDismissListener implements DialogInterface.OnClickListener {
    final MainActivity2 activity;

    RouteHelpDismissListener(final MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Only closes the dialog; location settings are left as they are.
        dialog.dismiss();
    }
}
