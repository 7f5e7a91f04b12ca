/*
 * Unchecked exception that the network callers below throw for an HTTP 500 reply, carrying a
 * localized message.
 */
package org.rs.framework.exception;

/**
 * 网络异常信息类
 * 
 */
public class NetworkInfoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NetworkInfoException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public NetworkInfoException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
