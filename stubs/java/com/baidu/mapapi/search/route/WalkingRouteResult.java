// Stand-in for the Baidu map SDK's walking route search answer (a search server, not rebuilt here):
// see RouteResult.
package com.baidu.mapapi.search.route;

public class WalkingRouteResult extends RouteResult<WalkingRouteLine> {
    WalkingRouteResult(WalkingRouteLine line) {
        super(line);
    }
}
