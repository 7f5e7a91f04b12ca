/*
 * Builds the HttpClient request for a NetApi call. The request's parameters become name-value
 * pairs, encoded with default.encoding, or UTF-8 when that key is unset. GET appends them to the
 * path as a query string, and POST sends them as a URL-encoded form body. The NetApi's headers are
 * added last to either request.
 */
package org.rs.framework.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.rs.framework.resource.Sys;

/**
 * HTTP method of a call: GET puts the request's parameters in the query string, POST sends them
 * as a form. Both carry the NetApi's headers.
 */
public enum NetMethod {
	GET, POST;

	public HttpUriRequest getHttpUriRequest(NetApi netApi, NetRequest netRequest) throws UnsupportedEncodingException {
		String encoding = Sys.getValue("default.encoding", "UTF-8");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null request sends no parameters, so GET keeps the bare path and POST sends an empty
		// form.
		if (netRequest != null) {
			for (Map.Entry<String, String> entry : netRequest.getHttpParams().entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		HttpUriRequest request;
		if (this == GET) {
			String url = netApi.getPath();
			if (!params.isEmpty()) {
				// Uses & when the path already has a query. For example, /list?a=1 with b=2 gives
				// /list?a=1&b=2.
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, encoding);
			}
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(netApi.getPath());
			post.setEntity(new UrlEncodedFormEntity(params, encoding));
			request = post;
		}
		for (Map.Entry<String, String> entry : netApi.getHeaders().entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());
		}
		return request;
	}
}
