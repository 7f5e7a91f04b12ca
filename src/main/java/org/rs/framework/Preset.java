package org.rs.framework;

import java.util.HashMap;

/**
 * Preset configuration
 * 
 * 
 */
public interface Preset {
	/**
	 * Get servers configuration
	 * 
	 * @return - String[][] servers
	 */
	String[][] getServers();

	/**
	 * Set activity map used by intent
	 * 
	 * @return - HashMap, key:will be stored in extras, value:class name
	 */
	HashMap<String, String> getActivityEntries();
}
