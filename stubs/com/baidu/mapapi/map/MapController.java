// Stand-in for Baidu map's controller (com.baidu.mapapi.map.MapController): keeps the map's
// centre and zoom level; moving the centre lays the map out again.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	GeoPoint center;
	int zoom;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.requestLayout();
	}

	/** No animation here: the map moves at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.requestLayout();
	}
}
