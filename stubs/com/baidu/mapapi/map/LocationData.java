// Stand-in for Baidu map's location data (com.baidu.mapapi.map.LocationData).
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** Metres. */
	public float accuracy;
	/** Degrees. */
	public float direction;
}
