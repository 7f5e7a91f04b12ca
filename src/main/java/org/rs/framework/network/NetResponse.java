package org.rs.framework.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * The outcome of one AsyncNetCall: the parsed body (a stream, an XmlPullParser or a JSON string,
 * by the NetApi's ResponseType), the entity and response, and the failure if there was one.
 */
public class NetResponse {
	public Object result;
	public HttpEntity entity;
	public HttpResponse httpResponse;
	public RuntimeException exception;

	public RuntimeException getException() {
		return exception;
	}
}
