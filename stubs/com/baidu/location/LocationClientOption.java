// Stand-in for the Baidu location SDK's options; "all" asks for the address (city) with a fix.
package com.baidu.location;

public class LocationClientOption {

	public void setAddrType(String addrType) {
	}
}
