// Stand-in for the Baidu map SDK's driving route search answer (a search server, not rebuilt here):
// see RouteResult.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RouteResult<DrivingRouteLine> {
    DrivingRouteResult(DrivingRouteLine line) {
        super(line);
    }
}
