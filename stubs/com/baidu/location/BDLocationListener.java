package com.baidu.location;

/** Stand-in for the Baidu location SDK's listener: receives each located (or failed) result. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
