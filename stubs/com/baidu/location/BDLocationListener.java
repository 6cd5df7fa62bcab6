/* Stand-in for Baidu's location SDK (not served here): told each location found. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
