// Stand-in for the Baidu map SDK's route line (a search server, not rebuilt here): the part the
// driving and walking route lines share, a route from a start node to an end node.
package com.baidu.mapapi.search.route;

public abstract class RouteLine {
    public final PlanNode from;
    public final PlanNode to;

    RouteLine(PlanNode from, PlanNode to) {
        this.from = from;
        this.to = to;
    }
}
