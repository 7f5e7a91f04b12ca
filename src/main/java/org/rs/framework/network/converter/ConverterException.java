/*
 * An unchecked exception for data conversion failures, carrying a message and optionally the
 * underlying cause.
 */
package org.rs.framework.network.converter;

/**
 * 数据转换异常信息类
 * 
 */
public class ConverterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ConverterException(String exceptionMsg) {
		super(exceptionMsg);
	}

	public ConverterException(String exceptionMsg, Throwable throwable) {
		super(exceptionMsg, throwable);
	}
}
