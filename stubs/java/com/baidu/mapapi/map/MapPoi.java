// Stand-in for the Baidu map SDK's point of interest (a map renderer's library, not rebuilt here).
package com.baidu.mapapi.map;

public class MapPoi {
}
