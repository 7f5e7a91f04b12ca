/*
 * Interface with a single cleanup hook that may throw any exception.
 */
package org.rs.framework.exception;

public interface ExceptionCallback {
	public void cleanup() throws Exception ;
}
