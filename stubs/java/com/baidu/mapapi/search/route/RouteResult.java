// Stand-in for the Baidu map SDK's route search answers (a search server, not rebuilt here): the
// part the driving, walking and transit answers share, an error code and the route lines found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteResult<L> extends SearchResult {
    private final List<L> routeLines = new ArrayList<L>();

    RouteResult() {
    }

    /** A search that found the one route line given. */
    RouteResult(L line) {
        error = ERRORNO.NO_ERROR;
        routeLines.add(line);
    }

    public List<L> getRouteLines() {
        return routeLines;
    }
}
