// Stand-in for the Baidu map SDK's route search (a search server, not rebuilt here): every driving
// or walking search finds one route line, from the option's from node to its to node as given, and
// answers NO_ERROR with it, posted to the main thread to the registered listener, as the server's
// answer would arrive.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers NO_ERROR, even for places Baidu's search would report as errors such as
     * RESULT_NOT_FOUND.
     */
    public boolean drivingSearch(final DrivingRoutePlanOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetDrivingRouteResult(
                            new DrivingRouteResult(new DrivingRouteLine(option.from, option.to)));
            }
        });
        return true;
    }

    public boolean walkingSearch(final WalkingRoutePlanOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetWalkingRouteResult(
                            new WalkingRouteResult(new WalkingRouteLine(option.from, option.to)));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
