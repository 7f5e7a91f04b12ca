/*
 * Moves task outcomes from worker threads to the thread whose Looper the handler belongs to. Each
 * task method posts the RequestInfo only when it has a listener, so handleMessage never meets a
 * null listener. Success is checked once more before onSucceed, while failure and cancel go
 * straight to the listener.
 */
package ashy.earl.async.core;

import android.os.Handler;
import android.os.Message;

/**
 * 用于将结果回调
 */
class ResultHandle extends Handler {
	/**
	 * Values of msg.what; handleMessage ignores any other value.
	 */
	static final int MSG_LOAD_SUCCEED = 0;
	static final int MSG_LOAD_FAILED = 1;
	static final int MSG_LOAD_CANCEL = 2;

	@Override
	public void handleMessage(Message msg) {
		@SuppressWarnings({ "unchecked" })
		RequestInfo<Object> requestInfo = (RequestInfo<Object>) msg.obj;
		switch (msg.what) {
		case MSG_LOAD_SUCCEED:
			// Checks the latest url again on the handler thread, because the requester may have
			// issued a new request after the worker posted this result. A preload has no
			// requester, so nothing replaces it.
			String lastedUri = AsyncImageLoader.getLastedUrl(requestInfo.requester);
			if (requestInfo.requestCode == AsyncImageLoader.EXTRA_SAME || (lastedUri != null && lastedUri.equals(requestInfo.url))) {
				requestInfo.loadListener.onSucceed(true, requestInfo.requester, requestInfo.url, requestInfo.resultPath, requestInfo.resultBitmap);
			} else {
				requestInfo.loadListener.onCanceled(requestInfo.requester, requestInfo.url);
			}
			break;
		case MSG_LOAD_FAILED:
			requestInfo.loadListener.onFailed(requestInfo.requester, requestInfo.url, requestInfo.resultException);
			break;
		case MSG_LOAD_CANCEL:
			requestInfo.loadListener.onCanceled(requestInfo.requester, requestInfo.url);
			break;
		}
	}

	<Requester> void taskCanceled(RequestInfo<Requester> requestInfo) {
		if (requestInfo.loadListener != null) {
			obtainMessage(MSG_LOAD_CANCEL, requestInfo).sendToTarget();
		}
	}

	<Requester> void taskFailed(RequestInfo<Requester> requestInfo) {
		if (requestInfo.loadListener != null) {
			obtainMessage(MSG_LOAD_FAILED, requestInfo).sendToTarget();
		}
	}
	
	<Requester> void taskSucceed(RequestInfo<Requester> requestInfo) {
		if (requestInfo.loadListener != null) {
			obtainMessage(MSG_LOAD_SUCCEED, requestInfo).sendToTarget();
		}
	}

}
