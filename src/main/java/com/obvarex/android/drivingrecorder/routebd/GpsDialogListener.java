/*
 * Dialog button handler that, whatever button it is attached to, opens the system location-source
 * settings screen so the user can enable location.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.DialogInterface;
import android.content.Intent;

final class GpsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity2 activity;

    GpsDialogListener(final MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
