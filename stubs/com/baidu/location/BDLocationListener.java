// Stand-in for the Baidu location SDK's listener: receives each located (or failed) result.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
