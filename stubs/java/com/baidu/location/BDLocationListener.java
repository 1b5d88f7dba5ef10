// Stand-in for the Baidu location SDK's fix callback (a location device's library, not rebuilt here).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
