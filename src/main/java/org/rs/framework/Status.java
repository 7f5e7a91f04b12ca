package org.rs.framework;

/**
 * The status enum for all kind of status.
 * 
 * 
 */
public enum Status {
	/**
	 * A general state value for any operation: in progress, finished, or failed.
	 */
	LOADING, DONE, ERROR
}
