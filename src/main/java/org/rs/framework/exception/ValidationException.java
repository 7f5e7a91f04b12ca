/*
 * An unchecked exception with a message and an optional cause, adding no behaviour; methods that
 * throw it declare nothing.
 */
package org.rs.framework.exception;

/**
 * 验证异常信息类：消息直接显示给用户
 * 
 */
public class ValidationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValidationException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public ValidationException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
