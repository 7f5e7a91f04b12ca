package org.rs.framework;

/**
 * The type of when data loaded.
 * 
 * 
 */
public enum LoadType {
	/**
	 * Tells a loader whether this is the initial load, a pull-down refresh from the top, or
	 * appending more items.
	 */
	FIRST_TIME, HEAD_REFRESH, MORE_LOADING
}
