// Stand-in for the Baidu map SDK's driving route line (a search server, not rebuilt here):
// see RouteLine.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(PlanNode from, PlanNode to) {
        super(from, to);
    }
}
