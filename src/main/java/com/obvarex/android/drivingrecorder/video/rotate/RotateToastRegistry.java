/*
 * Keeps one registry per Context in a static map, created lazily on the first getInstance call for
 * that context. Each registry holds its own listener list.
 */
package com.obvarex.android.drivingrecorder.video.rotate;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class RotateToastRegistry {
    private static HashMap instances = new HashMap();
    private ArrayList listeners = new ArrayList();

    private RotateToastRegistry() {
    }

    public final void refresh() {
        for (Object listener : listeners) {
        }
    }

    public static RotateToastRegistry getInstance(Context context) {
        RotateToastRegistry registry = (RotateToastRegistry) instances.get(context);
        // A missing entry creates and stores a new registry, so later calls with an equal context
        // return that same instance.
        if (registry == null) {
            registry = new RotateToastRegistry();
            instances.put(context, registry);
        }
        return registry;
    }
}
