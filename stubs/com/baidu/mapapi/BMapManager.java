// Stand-in for Baidu map's engine (com.baidu.mapapi.BMapManager). The stand-in MapView needs no
// engine and no key: init succeeds and destroy has nothing to free.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
