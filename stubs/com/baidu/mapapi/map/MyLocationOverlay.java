// Stand-in for Baidu map's own-location layer (com.baidu.mapapi.map.MyLocationOverlay): keeps the
// location it is given; the stand-in map draws no layers.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** There is no compass to follow. */
	public void enableCompass() {
	}
}
