// Stand-in for the Baidu map SDK's transit route search answer (a search server, not rebuilt here):
// an error code and the route lines found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    public List<TransitRouteLine> getRouteLines() {
        return new ArrayList<TransitRouteLine>();
    }
}
