// Stand-in for the Baidu map SDK's walking route line (a search server, not rebuilt here):
// see RouteLine.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
    WalkingRouteLine(PlanNode from, PlanNode to) {
        super(from, to);
    }
}
