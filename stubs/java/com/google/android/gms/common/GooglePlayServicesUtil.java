// Stand-in for Google Play services' availability check (not on this host): always reports the
// services as missing (1, SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 1;
    }
}
