// Stand-in for the Baidu map SDK's transit route search answer (a search server, not rebuilt here):
// see RouteResult; the stand-in search makes no transit search, so none is found.
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult<TransitRouteLine> {
}
