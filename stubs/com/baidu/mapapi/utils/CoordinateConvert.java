// Stand-in for Baidu map's coordinate conversion (com.baidu.mapapi.utils.CoordinateConvert): the
// stand-in map draws in the coordinates it is given, so the point comes back unchanged.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {

	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		return point;
	}
}
