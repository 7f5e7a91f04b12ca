/*
 * Turns exceptions raised by background work into either a handler message or user-facing text.
 * sendExceptionMsg posts the throwable to an ExceptionHandler as a message whose what is
 * RsConst.MSG_TYPE_EXCEPTION, and falls back to the log when there is no handler. getErrorInfo and
 * getErrorMsg map a throwable's type to a string resource, with getErrorMsg giving finer
 * distinctions. In both, the first matching instanceof branch decides, and an InterruptException
 * yields null.
 */
package org.rs.framework.util;

import android.content.Context;
import android.os.Message;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.rs.framework.R;
import org.rs.framework.RsConst;
import org.rs.framework.exception.AppException;
import org.rs.framework.exception.ExceptionHandler;
import org.rs.framework.exception.InterruptException;
import org.rs.framework.exception.NetworkException;
import org.rs.framework.exception.NetworkInfoException;
import org.rs.framework.exception.SpaceShortageException;
import org.rs.framework.exception.SystemException;
import org.rs.framework.exception.ValidationException;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.network.converter.ConverterException;

public class ExceptionUtil {
	private static RsLogger log = RsLogger.getLogger();

	public static void sendExceptionMsg(ExceptionHandler exceptionHandler, Throwable ex) {
		
		// Without a handler the throwable goes only to the log, so no caller is told about it.
		if(exceptionHandler == null) {
			log.error("Network invocation error, and ExceptionHandler is null.", ex);
		} else {
			// obtainMessage takes a pooled message already targeted at this handler; the receiver
			// tells exception messages apart by what and reads the throwable from obj.
			Message msg = exceptionHandler.obtainMessage();
			msg.what = RsConst.MSG_TYPE_EXCEPTION;
			msg.obj = ex;
			exceptionHandler.sendMessage(msg);
		}
	}

	/**
	 * Branches are tested top to bottom. Most types, including any type not listed, share
	 * R.string.error; only validation and network-info failures get their own resources.
	 */
	public static String getErrorInfo(Context context, Throwable ex) {
		String result = null;
		if(ex instanceof AppException || ex instanceof SystemException) {
			result = context.getString(R.string.error);
			
		} else if(ex instanceof ValidationException) {
			result = context.getString(R.string.msg_val_error);
			
		} else if(ex instanceof NetworkException) {
			result = context.getString(R.string.error);
			
		} else if(ex instanceof NetworkInfoException) {
			result = context.getString(R.string.server_info);
			
		} else if(ex instanceof ConnectTimeoutException || ex instanceof SocketTimeoutException
				|| ex instanceof ConnectException) {
			result = context.getString(R.string.error);
			
		} else if(ex instanceof InterruptException) {
			// interrupted: no message
			
		} else {
			result = context.getString(R.string.error);
		}
		
		// result stays null only for InterruptException, so callers must handle null before
		// showing it.
		return result;
	}
	
	/**
	 * AppException and ValidationException pass their own getMessage through, which may be null.
	 * Both timeout types share one message, while ConnectException gets another, and unlisted
	 * types fall back to the system-error text.
	 */
	public static String getErrorMsg(Context context, Throwable ex) {
		String result = null;
		if(ex instanceof AppException || ex instanceof ValidationException) {
			result = ex.getMessage();
			
		} else if(ex instanceof SystemException) {
			result = context.getString(R.string.msg_system_error);
			
		} else if(ex instanceof NetworkException) {
			result = context.getString(R.string.msg_network_error);
			
		} else if(ex instanceof NetworkInfoException) {
			result = context.getString(R.string.msg_network_return_error);
			
		} else if(ex instanceof ConnectTimeoutException || ex instanceof SocketTimeoutException) {
			result = context.getString(R.string.msg_network_timeout);
			
		} else if(ex instanceof ConnectException) {
			result = context.getString(R.string.msg_network_unreachable);
			
		} else if(ex instanceof InterruptException) {
			// interrupted: no message
			
		} else if(ex instanceof ConverterException) {
			result = context.getString(R.string.msg_network_data_error);
			
		} else if(ex instanceof SpaceShortageException) {
			result = context.getString(R.string.msg_space_shortage_error);
			
		} else {
			result = context.getString(R.string.msg_system_error);
		}
		
		// As in getErrorInfo, null comes back only for InterruptException.
		return result;
	}
}
