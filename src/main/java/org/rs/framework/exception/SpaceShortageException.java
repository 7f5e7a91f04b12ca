/*
 * Unchecked exception with a message and optional cause; AsyncNetCall keeps it unwrapped when the
 * background callback throws it.
 */
package org.rs.framework.exception;

/**
 * 空间不足异常信息类
 * 
 */
public class SpaceShortageException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SpaceShortageException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public SpaceShortageException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
