/*
 * An unchecked exception that holds only a message and an optional cause; throwing it needs no
 * throws clause.
 */
package org.rs.framework.exception;

/**
 * 网络调用异常信息类
 * 
 */
public class NetworkException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NetworkException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public NetworkException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
