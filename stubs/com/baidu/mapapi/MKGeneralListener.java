// Stand-in for Baidu map's engine listener (com.baidu.mapapi.MKGeneralListener). The stand-in
// engine has no network or key state to report, so it calls nothing on it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
