package org.rs.framework.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.rs.framework.RsConst;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.util.ExceptionUtil;

/**
 * Receives the exceptions that ExceptionUtil.sendExceptionMsg posts, on the thread that created
 * it (the UI thread): shows ExceptionUtil's message for the exception, then runs the callback's
 * cleanup, if there is a callback.
 */
public class ExceptionHandler extends Handler {
	private static RsLogger log = RsLogger.getLogger();
	private Context context;
	private ExceptionCallback callback;

	public ExceptionHandler(Context context, ExceptionCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != RsConst.MSG_TYPE_EXCEPTION) {
			return;
		}
		Throwable ex = (Throwable) msg.obj;
		log.warn("Exception handled.", ex);
		// InterruptException has no message: nothing is shown
		String errorMsg = ExceptionUtil.getErrorMsg(context, ex);
		if (errorMsg != null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
		}
		if (callback != null) {
			try {
				callback.cleanup();
			} catch (Exception e) {
				log.error("ExceptionCallback.cleanup() error.", e);
			}
		}
	}
}
