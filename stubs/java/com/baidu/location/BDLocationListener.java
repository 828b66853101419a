package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (native, not served): receives fixes on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
