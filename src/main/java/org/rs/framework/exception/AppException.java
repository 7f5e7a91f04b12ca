/*
 * An unchecked exception with a message and an optional cause and no behaviour of its own, so no
 * throws clause is needed.
 */
package org.rs.framework.exception;

/**
 * 应用异常信息类：消息直接显示给用户
 * 
 */
public class AppException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AppException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public AppException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
