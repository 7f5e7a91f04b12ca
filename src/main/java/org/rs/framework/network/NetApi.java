package org.rs.framework.network;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

/**
 * One server interface: its address (getPath), the headers sent with it, the CM-WAP proxy and
 * how its reply is read. Subclasses give the path; the reply is read as JSON unless they say
 * otherwise.
 */
public abstract class NetApi {
	/** CM-WAP gateway of China Mobile, used only when RsConst.isCmWap */
	private static final HttpHost CMWAP_PROXY = new HttpHost("10.0.0.172", 80);

	private Map<String, String> extraHeaders = new HashMap<String, String>();

	public abstract String getPath();

	public HttpHost getProxy() {
		return CMWAP_PROXY;
	}

	public Map<String, String> getHeaders() {
		return extraHeaders;
	}

	public void addExtraHeader(String name, String value) {
		extraHeaders.put(name, value);
	}

	public ResponseType getResponseType() {
		return ResponseType.JSON;
	}
}
