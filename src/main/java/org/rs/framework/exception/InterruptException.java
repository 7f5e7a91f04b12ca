/*
 * Unchecked exception carrying a message and an optional cause, so callers can throw it without
 * declaring it.
 */
package org.rs.framework.exception;

/**
 * 在一个部分的处理中，在处理批的过程中如果抛出该异常，则中断该批的处理
 * 
 */
public class InterruptException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InterruptException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public InterruptException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
