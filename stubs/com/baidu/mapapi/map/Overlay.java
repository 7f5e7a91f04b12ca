// Stand-in for Baidu map's overlay base class (com.baidu.mapapi.map.Overlay): a layer that the
// MapView holds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
