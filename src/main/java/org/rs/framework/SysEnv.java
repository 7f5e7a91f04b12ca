package org.rs.framework;

/**
 * The system run time environment.
 * 
 * 
 */
public enum SysEnv {
	/**
	 * Constant names must match the stored keySysEnv strings exactly, because initConfiguration
	 * parses them with valueOf.
	 */
	RELEASE, DEBUG, MOCK
}
