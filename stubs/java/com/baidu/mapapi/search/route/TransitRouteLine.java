// Stand-in for the Baidu map SDK's transit route line (a search server, not rebuilt here):
// the stand-in search finds no route, so it carries nothing.
package com.baidu.mapapi.search.route;

public class TransitRouteLine {
}
