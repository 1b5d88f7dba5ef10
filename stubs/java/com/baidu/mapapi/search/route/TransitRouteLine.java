// Stand-in for the Baidu map SDK's transit route line (a search server, not rebuilt here):
// the stand-in search makes no transit search, so it carries nothing.
package com.baidu.mapapi.search.route;

public class TransitRouteLine {
}
