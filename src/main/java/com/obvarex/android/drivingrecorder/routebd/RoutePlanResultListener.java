/*
 * Receives the result of one route-plan search for driving, transit or walking, and draws the
 * first returned route on the activity's Baidu map. Each callback logs the result and shows a
 * not-found toast on a null or failed result. On success it records the destination through
 * MainActivity2.updateServerRecord before building or refreshing the route overlay and zooming to
 * it. Every callback ends by destroying the RoutePlanSearch it was given, so one instance serves a
 * single search.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class RoutePlanResultListener implements OnGetRoutePlanResultListener {
    final MainActivity2 activity;
    /**
     * Released with destroy() at the end of each callback, on success and failure alike, and not
     * used again afterwards.
     */
    private final RoutePlanSearch routeSearch;
    private final String fromCity;
    private final String fromPlace;
    /**
     * Destination city and place, passed on to updateServerRecord only when a route is found.
     */
    private final String toCity;
    private final String toPlace;

    RoutePlanResultListener(final MainActivity2 activity, final String fromCity, final String fromPlace, final String toCity, final String toPlace, final RoutePlanSearch routeSearch) {
        this.activity = activity;
        this.fromCity = fromCity;
        this.fromPlace = fromPlace;
        this.toCity = toCity;
        this.toPlace = toPlace;
        this.routeSearch = routeSearch;
    }

    @Override
    public final void onGetDrivingRouteResult(final DrivingRouteResult result) {
        Log.d("DrivingRecorder", "Directions：getResult----");
        // A null result or any error code shows the "not found" toast; the branches below run on
        // a non-null result only.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：抱歉，未找到结果----");
            RecorderUtils.showToast(this.activity.context, "抱歉，未找到结果");
        }
        // An ambiguous-address error is only logged; apart from the toast above, nothing is drawn
        // for it.
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Log.d("DrivingRecorder", "Directions：AMBIGUOUS_ROURE_ADDR----");
        } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：ROURE_OK----");
            MainActivity2.updateServerRecord(this.activity, this.toCity, this.toPlace);
            // The driving overlay lives on the activity and is reused. The first success creates
            // it and installs it as the map's marker-click handler; later successes only remove
            // the previous route before the new data is set.
            if (this.activity.drivingOverlay == null) {
                this.activity.drivingOverlay = new DrivingRouteOverlay(this.activity.baiduMap);
                this.activity.baiduMap.setOnMarkerClickListener(this.activity.drivingOverlay);
            } else {
                this.activity.drivingOverlay.removeFromMap();
            }
            // get(0) needs a successful result to hold at least one route line, and only that
            // first line is drawn.
            this.activity.drivingOverlay.setData((DrivingRouteLine) result.getRouteLines().get(0));
            this.activity.drivingOverlay.addToMap();
            this.activity.drivingOverlay.zoomToSpan();
        }
        // Reached on every path, including null and error results.
        this.routeSearch.destroy();
    }

    @Override
    public final void onGetTransitRouteResult(final TransitRouteResult result) {
        Log.d("DrivingRecorder", "Directions：getResult----");
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：抱歉，未找到结果----");
            RecorderUtils.showToast(this.activity.context, "抱歉，未找到结果");
        }
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Log.d("DrivingRecorder", "Directions：AMBIGUOUS_ROURE_ADDR----");
        } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：ROURE_OK----");
            MainActivity2.updateServerRecord(this.activity, this.toCity, this.toPlace);
            // Unlike the driving and walking cases, a new transit overlay is built on each success
            // and is not stored. An earlier transit route is therefore not removed here, and the
            // newest overlay replaces the map's marker-click handler.
            final TransitRouteOverlay overlay = new TransitRouteOverlay(this.activity.baiduMap);
            this.activity.baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData((TransitRouteLine) result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
        this.routeSearch.destroy();
    }

    @Override
    public final void onGetWalkingRouteResult(final WalkingRouteResult result) {
        Log.d("DrivingRecorder", "Directions：getResult----");
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：抱歉，未找到结果----");
            RecorderUtils.showToast(this.activity.context, "抱歉，未找到结果");
        }
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Log.d("DrivingRecorder", "Directions：AMBIGUOUS_ROURE_ADDR----");
        } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.d("DrivingRecorder", "Directions：ROURE_OK----");
            MainActivity2.updateServerRecord(this.activity, this.toCity, this.toPlace);
            // Same reuse scheme as the driving overlay, held in the activity's walkingOverlay
            // field, so only one walking route is on the map at a time.
            if (this.activity.walkingOverlay == null) {
                this.activity.walkingOverlay = new WalkingRouteOverlay(this.activity.baiduMap);
                this.activity.baiduMap.setOnMarkerClickListener(this.activity.walkingOverlay);
            } else {
                this.activity.walkingOverlay.removeFromMap();
            }
            this.activity.walkingOverlay.setData((WalkingRouteLine) result.getRouteLines().get(0));
            this.activity.walkingOverlay.addToMap();
            this.activity.walkingOverlay.zoomToSpan();
        }
        this.routeSearch.destroy();
    }
}
