// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), a location
// device that gets a fix only where a run or test hands it a city (system property
// "location.city", as an emulator is handed a position): each requestLocation() while started
// reports, after a device-like delay, a BDLocation.TypeGpsLocation fix in that city, or without
// one a location of type BDLocation.TypeCriteriaException, so the app's own failure path runs.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	/** Time a real locator takes to get a fix or give up on one. */
	static final long FIX_TIMEOUT_MS = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (started && listener != null) {
				String city = System.getProperty("location.city");
				listener.onReceiveLocation(city == null ? new BDLocation(BDLocation.TypeCriteriaException, null)
						: new BDLocation(BDLocation.TypeGpsLocation, city));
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
		handler.removeCallbacks(report);
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.postDelayed(report, FIX_TIMEOUT_MS);
		}
	}
}
