/*
 * An unchecked exception carrying just a message and an optional cause; it adds no behaviour and
 * needs no throws clause.
 */
package org.rs.framework.exception;

/**
 * 系统异常信息类
 * 
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SystemException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public SystemException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
