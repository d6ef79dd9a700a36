// Stand-in for the Baidu location SDK's BDLocationListener.
package com.baidu.location;

/** Receives positions from a LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
