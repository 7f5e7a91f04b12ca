/*
 * Holds shared string constants; here, the preference key for the default city.
 */
package com.quarefen.util;

public class Const {
	
	
	/** 系统默认的城市 */
	public static final String KEY_CITY = "key_city";
}
