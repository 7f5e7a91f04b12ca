/*
 * Receives the success or failure outcome of a posted network request.
 */
package com.quarefen.network;

public interface ResponseCallBack {
	public void onSuccess(int statusCode, String content);

	public void onFailure(int statusCode, Throwable error, String content);
}
