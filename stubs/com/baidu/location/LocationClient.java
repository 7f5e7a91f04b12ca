// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a location
// device that never gets a fix: each requestLocation() while started reports, after a device-like
// delay, a location of type BDLocation.TypeCriteriaException, so the app's own failure path runs.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	/** Time a real locator takes before it gives up on a fix. */
	static final long FIX_TIMEOUT_MS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private boolean started;

	private final Runnable noFix = new Runnable() {
		@Override
		public void run() {
			if (started && listener != null) {
				listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException, null));
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(noFix);
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(noFix);
			handler.postDelayed(noFix, FIX_TIMEOUT_MS);
		}
	}
}
