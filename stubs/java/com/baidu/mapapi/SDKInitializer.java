// Stand-in for the Baidu map SDK's initializer (a map renderer's library, not rebuilt here):
// nothing to set up for the plain stand-in map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty here, unlike Baidu's, which must set up the SDK before maps are used.
     */
    public static void initialize(Context context) {
    }
}
