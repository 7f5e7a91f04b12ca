/*
 * Names the three connection states: Wi-Fi, mobile data, or none.
 */
package org.rs.framework;

public enum NetworkType {
	WIFI, MOBILE,NONE
}
